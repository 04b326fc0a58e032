/*
 * Draws a simple line chart on a canvas: a baseline with every fifth bottom label, then data
 * points sorted by their "index" and joined in order. Each point is a map with an integer "index"
 * (its X slot, spaced like the labels) and "value" (its Y; the top label shows the scale divided
 * by 100). Both setters replace their list and call invalidate, so onDraw runs again with the new
 * data.
 */
package com.bralerio.aandroidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 趋势折线图：X轴每天一个标签，数据点为 index(X位置) 和 value(Y值×100)
 */
public class ChartLineView extends View {

	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private List<Map<String, Integer>> dataList = new ArrayList<Map<String, Integer>>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Screen density; sizes written in dp are multiplied by it to get pixels.
	 */
	private final float density;

	public ChartLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		linePaint.setColor(Color.rgb(255, 120, 150));
		linePaint.setStrokeWidth(2 * density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(10 * density);
	}

	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;
		invalidate();
	}

	public void setDataList(List<Map<String, Integer>> dataList) {
		this.dataList = dataList;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the exact height the parent asks for; for wrap_content or unspecified it falls back
		// to 180dp.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : (int) (180 * density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float pad = 20 * density;
		float bottom = getHeight() - pad;
		// Pixel gap between label slots; the divisor is clamped to 1, so 0 or 1 labels never
		// divide by zero or a negative. Width 1000px, pad 40px and 11 labels give (1000-80)/10 =
		// 92px.
		float step = (getWidth() - 2 * pad) / Math.max(1, bottomTextList.size() - 1);
		canvas.drawLine(pad, bottom, getWidth() - pad, bottom, textPaint);
		// Only labels 0, 5, 10, ... are drawn, each shifted 10dp left of its slot.
		for (int i = 0; i < bottomTextList.size(); i += 5) {
			canvas.drawText(bottomTextList.get(i), pad + i * step - 10 * density, bottom + 14 * density, textPaint);
		}
		// Sorts a copy, so the caller's list keeps its order while segments are joined left to
		// right.
		List<Map<String, Integer>> points = new ArrayList<Map<String, Integer>>(dataList);
		Collections.sort(points, new Comparator<Map<String, Integer>>() {
			public int compare(Map<String, Integer> a, Map<String, Integer> b) {
				return a.get("index") - b.get("index");
			}
		});
		// The scale starts at 100, so small values never stretch to full height. Values 50 and 80
		// keep max 100; a value of 250 raises max to 250 and the top label reads 2.5.
		int max = 100;
		for (Map<String, Integer> p : points) {
			max = Math.max(max, p.get("value"));
		}
		canvas.drawText(String.valueOf(max / 100f), 0, pad, textPaint);
		float lastX = 0, lastY = 0;
		for (int i = 0; i < points.size(); i++) {
			float x = pad + points.get(i).get("index") * step;
			// Value 0 lands on the baseline and max lands at pad. With bottom 300, pad 40, max 200
			// and value 100: y = 300 - 260*100/200 = 170.
			float y = bottom - (bottom - pad) * points.get(i).get("value") / max;
			canvas.drawCircle(x, y, 3 * density, linePaint);
			// The first point has no predecessor, so segments start at the second point.
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, linePaint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
