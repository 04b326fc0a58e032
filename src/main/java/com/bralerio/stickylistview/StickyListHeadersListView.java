/*
 * ListView that wraps a StickyHeaderAdapter in AdapterWrapper so rows carry their section headers,
 * and after drawing its children paints the current section's header over the top. The pinned
 * header is only drawn on the canvas, never added as a child, so it gets no touch events of its
 * own. Any other adapter is used unchanged.
 */
package com.bralerio.stickylistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：适配器是StickyHeaderAdapter时，每组带头部，当前组的头部停在列表顶端
 */
public class StickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	OnHeaderClickListener onHeaderClickListener;
	private AdapterWrapper wrapper;
	private View stickyHeader;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		onHeaderClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		wrapper = null;
		// Cleared so that a header view built by the previous adapter is not passed back to the
		// new one for reuse.
		stickyHeader = null;
		if (adapter instanceof StickyHeaderAdapter) {
			wrapper = new AdapterWrapper(getContext(), (StickyHeaderAdapter) adapter);
			wrapper.onHeaderClickListener = new HeaderClickDelegate(this);
			adapter = wrapper;
		}
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Subtracting the ListView header views gives a position in the adapter's data.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (wrapper == null || first < 0 || first >= wrapper.getCount() || getChildCount() == 0)
			return;
		// When the first row is fully visible and starts its own section, its own header is
		// already showing, so nothing is pinned.
		if (getChildAt(0).getTop() >= 0 && wrapper.isSectionStart(first))
			return;// 该组头部本身已在顶端
		stickyHeader = wrapper.adapter.getHeaderView(first, stickyHeader, this);
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		stickyHeader.layout(0, 0, getWidth(), stickyHeader.getMeasuredHeight());
		int offset = 0;
		if (getChildCount() > 1 && first + 1 < wrapper.getCount() && wrapper.isSectionStart(first + 1)) {
			// Example: a 60 px header with the next section's row at top 40 gives an offset of
			// -20, so the pinned header slides up as the next header arrives.
			offset = Math.min(0, getChildAt(1).getTop() - stickyHeader.getMeasuredHeight());// 下一组把它顶上去
		}
		canvas.save();
		canvas.translate(0, offset);
		stickyHeader.draw(canvas);
		canvas.restore();
	}
}
