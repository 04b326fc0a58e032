/*
 * Feeds a sticky-header list of RecodEntity records, grouped by month for the headers and the
 * section index, and by day for the inline title rows. Grouping relies on adjacent records: a new
 * group starts wherever a month or day differs from the record before it. The constructor and
 * refresh() scan the list once to record where each run starts. getView, getHeaderId and the
 * SectionIndexer methods all read those arrays, so the arrays must be rebuilt whenever the list
 * changes. The mode string picks which columns a row and its header show, and a long press on a
 * row posts a message to the supplied Handler.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.bean.RecodEntity;
import com.bralerio.stickylistview.StickyHeaderAdapter;
import com.bralerio.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter implements
		SectionIndexer, StickyHeaderAdapter {

	private List<RecodEntity> records;
	/**
	 * Start index of each month run; after a build this is the same array as monthPositions, and
	 * it drives the SectionIndexer methods.
	 */
	private int[] sectionPositions;
	private String[] sectionTitles;
	private int[] monthPositions;
	/**
	 * These start empty rather than null, so getHeaderId can run before any build and returns 0
	 * for every row.
	 */
	private String[] monthTitles = new String[] {};
	/**
	 * Header ids parallel to monthTitles: the n-th month run gets 10000 + n.
	 */
	private long[] monthIds = new long[] {};
	private LayoutInflater inflater;
	Handler handler;
	/**
	 * Start index of each day run; getView shows the title part of a row only at these positions.
	 */
	private int[] dayPositions;
	/**
	 * Selects the row and header layout. 1 and 4 share one layout; other values outside 1 to 8 set
	 * only the day, weekday and count.
	 */
	public String mode = "1";
	
	/**
	 * Labels for mode 6, picked by the varieties value modulo 6.
	 */
	private String[] foodTypes = new String[] { "\u7c73\u7c89", "\u852c\u83dc\u6c41", "\u6c34\u679c\u6ce5", "\u9762\u6761", "\u86cb\u9ec4", "\u5176\u5b83" };
	final Context context;
	/**
	 * Turns the resource-id img sources built in mode 3 into drawables.
	 */
	Html.ImageGetter imageGetter = new ResourceImageGetter(this);
	PopupWindow popupWindow;

	/**
	 * Keeps the caller's list by reference, so later edits to that list are seen here; refresh()
	 * must then be called to rebuild the run indexes.
	 */
	public RecordListAdapter(Context context, Handler handler,
			List<RecodEntity> records, String mode) {
		
		this.handler = handler;
		this.context = context;
		
		inflater = LayoutInflater.from(context);	

		this.mode = mode;

		this.records = records;
		
		sectionPositions = new int[] {};
		sectionTitles = new String[] {};
		monthPositions = new int[] {};
		dayPositions = new int[] {};
		
		// Each build reads records.get(0), so an empty list keeps the empty arrays and every index
		// lookup falls back to its empty case.
		if (this.records.size() > 0) {
			sectionPositions = buildMonthIndex(); // mark down lists of sections
			sectionTitles = buildSectionTitles(); // pre-build array of titles
			dayPositions = buildDayIndex();
		}
	}

	/**
	 * This only stores the value; visible rows keep their old layout until the list is redrawn,
	 * for example by refresh().
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Walks the list once and starts a new run wherever month differs from the previous record.
	 * Example: months A, A, B, B, B, C give positions [0, 2, 5], titles [A, B, C] and ids [10000,
	 * 10001, 10002]. It fills monthPositions, monthTitles and monthIds together and returns
	 * monthPositions.
	 */
	private int[] buildMonthIndex() {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		String lastMonth = records.get(0).month;
		positions.add(0);
		Log.d("AAA", "lastFirstChar:" + lastMonth);
		for (int i = 1; i < records.size(); i++) {
			if (!records.get(i).month.equals(lastMonth)) {
				lastMonth = records.get(i).month;
				positions.add(i);
			}
		}
		monthPositions = new int[positions.size()];
		monthTitles = new String[positions.size()];
		monthIds = new long[positions.size()];
		for (int i = 0; i < positions.size(); i++) {
			monthPositions[i] = positions.get(i);
			monthTitles[i] = records.get(positions.get(i)).month;
			monthIds[i] = 10000 + i;
		}
		return monthPositions;
	}

	/**
	 * Uses the same run detection on the day field and keeps only the positions: days D1, D1, D2
	 * give [0, 2].
	 */
	private int[] buildDayIndex() {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		String lastFirstChar = records.get(0).day;
		positions.add(0);
		Log.d("AAA", "lastFirstChar = " + lastFirstChar);
		Log.d("AAA", "titleday = 0");
		for (int i = 1; i < records.size(); i++) {
			if (!records.get(i).day.equals(lastFirstChar)) {
				lastFirstChar = records.get(i).day;
				positions.add(i);
				Log.d("AAA", "lastFirstChar) = " + lastFirstChar);
				Log.d("AAA", "titleday = " + i);
			}
		}
		int[] positionsa = new int[positions.size()];
		for (int i = 0; i < positions.size(); i++) {
			positionsa[i] = positions.get(i);
		}
		return positionsa;
	}

	/**
	 * Views of one record row, looked up once per inflated row and stored in its tag.
	 */
	class ItemViewHolder {

		RelativeLayout titleLayout, itemLayout;
		TextView weekItemView, dayItemView, dayView, weekView, countView,
				timeView, value1View, value2View, value3View, totalTimeView,
				totalMeasureView;

	}

	class HeaderViewHolder {
		TextView dateView, firstTileView, secondTileView, thirdTileView;
	}

	/**
	 * Reads the month at each run start in sectionPositions, so it must run after buildMonthIndex;
	 * the result has the same contents as monthTitles.
	 */
	private String[] buildSectionTitles() {

		String[] titles = new String[sectionPositions.length];
		for (int i = 0; i < sectionPositions.length; i++)
			titles[i] = records.get(sectionPositions[i]).month;
		return titles;

	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row has a title part shown at the start of each day run, followed by columns filled
	 * according to mode. Each branch sets visibility as well as text because a recycled row may
	 * still carry another row's state.
	 */
	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean isNewMonth = false;
		ItemViewHolder holder;

		// Linear search of the day run starts; the flag ends up true only when position equals one
		// of them.
		if (null != dayPositions) {
			for (int i = 0; i < dayPositions.length; i++) {
				if (position == dayPositions[i]) {
					isNewMonth = true;
					break;
				} else {
					isNewMonth = false;
				}
			}
		}
		Log.d("AAA", "position =" + position);
		if (convertView == null) {
			holder = new ItemViewHolder();

			convertView = inflater.inflate(R.layout.data_list_item, parent,
					false);

			holder.titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.tlay);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.itemlay);
			holder.dayView = (TextView) convertView.findViewById(R.id.day);
			holder.weekView = (TextView) convertView.findViewById(R.id.weak);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.value1View = (TextView) convertView.findViewById(R.id.value1);
			holder.value2View = (TextView) convertView.findViewById(R.id.value2);
			holder.value3View = (TextView) convertView.findViewById(R.id.value3);
			holder.totalTimeView = (TextView) convertView
					.findViewById(R.id.totaltime);
			holder.totalMeasureView = (TextView) convertView
					.findViewById(R.id.totalmeasure);

			holder.dayItemView = (TextView) convertView
					.findViewById(R.id.day_item);
			holder.weekItemView = (TextView) convertView
					.findViewById(R.id.weak_item);
			convertView.setTag(holder);

		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		
		// The listener is bound again on every call because a recycled row now stands for a
		// different position.
		holder.itemLayout.setOnLongClickListener(new ItemLongClickListener(position));
		
		if (isNewMonth)
			holder.titleLayout.setVisibility(View.VISIBLE);
		else
			holder.titleLayout.setVisibility(View.GONE);

		RecodEntity record = records.get(position);

		
		
		holder.dayView.setText(DateUtil.formatDayOfMonth(record.day));
		holder.countView.setText("\u5171" + record.count + "\u6b21");
		holder.weekView.setText(DateUtil.formatWeekday(record.day));

		// Hidden by default and shown again only by modes 7 and 8, so a recycled row never keeps
		// them by mistake.
		holder.dayItemView.setVisibility(View.GONE);
		holder.weekItemView.setVisibility(View.GONE);

		// Modes 1 and 4 show a start~end time range, one duration column and the total time.
		if (mode.equals("1") || mode.equals("4")) {
			holder.totalTimeView.setVisibility(View.VISIBLE);
			holder.totalMeasureView.setVisibility(View.GONE);

			holder.value1View.setVisibility(View.VISIBLE);
			holder.value2View.setVisibility(View.GONE);
			holder.value3View.setVisibility(View.GONE);
			// When the record has no start or end time, that part is shown as the text null.
			String startTimeString = "null";
			String endTimeString = "null";
			if (!TextUtils.isEmpty(record.startime)) {
				startTimeString = DateUtil.formatTimeOfDay(Long
						.valueOf(record.startime));
			}
			if (!TextUtils.isEmpty(record.endtime)) {
				endTimeString = DateUtil.formatTimeOfDay(Long
						.valueOf(record.endtime));
			}
			holder.timeView.setText(startTimeString + "~" + endTimeString);
			// duration and totaltime are divided by 60 with integer truncation before being shown
			// with min: a duration of "150" gives 2min.
			int value1 = 0;
			if (record.duration != null) {
				value1 = (int) (Long.parseLong(record.duration) / 60);
			}
			holder.value1View.setText(value1 + "min");
			int t = (int) (record.totaltime / 60);
			holder.totalTimeView.setText(t + "min");
		}
		// Mode 2 shows only the start time, the duration and measure columns, and both totals.
		if (mode.equals("2")) {
			holder.totalTimeView.setVisibility(View.VISIBLE);
			holder.totalMeasureView.setVisibility(View.VISIBLE);

			holder.value1View.setVisibility(View.VISIBLE);
			holder.value2View.setVisibility(View.VISIBLE);
			holder.value3View.setVisibility(View.GONE);
			String startTimeString = "null";
			if (!TextUtils.isEmpty(record.startime)) {
				startTimeString = DateUtil.formatTimeOfDay(Long
						.valueOf(record.startime));
			}
			holder.timeView.setText(startTimeString);

			int value1 = 0;
			if (record.duration != null) {
				value1 = (int) (Long.parseLong(record.duration) / 60);
			}
			holder.value1View.setText(value1 + "min");
			holder.value2View.setText(record.measure + "ml");
			holder.totalMeasureView.setText(record.totalmeasure + "ml");

			int t = (int) (record.totaltime / 60);
			holder.totalTimeView.setText(t + "min");
		}
		// 大便
		if (mode.equals("3")) {
			// Mode 3 hides both totals and fills all three columns with a trait label, a valve
			// label and a colour swatch.
			holder.totalTimeView.setVisibility(View.GONE);
			holder.totalMeasureView.setVisibility(View.GONE);
			holder.value1View.setVisibility(View.VISIBLE);
			holder.value2View.setVisibility(View.VISIBLE);
			holder.value3View.setVisibility(View.VISIBLE);
			String startTimeString = "null";
			if (!TextUtils.isEmpty(record.startime)) {
				startTimeString = DateUtil.formatTimeOfDay(Long
						.valueOf(record.startime));
			}
			holder.timeView.setText(startTimeString);

			// Codes 1 to 3 each pick a label; any other code keeps this default.
			String traitString = "\u9002\u4e2d";
			if (record.traits.equals("1")) {
				traitString = "\u7a00";
			} else if (record.traits.equals("2")) {
				traitString = "\u7a20";
			} else if (record.traits.equals("3")) {
				traitString = "\u9002\u4e2d";
			}
			String valveString = "\u65e0";
			if (record.valve.equals("1")) {
				valveString = "\u591a";
			} else if (record.valve.equals("2")) {
				valveString = "\u5c11";
			} else if (record.valve.equals("3")) {
				valveString = "\u65e0";
			}
			// Colour codes 1 to 5 pick one of five round shapes; any other code falls back to the
			// first.
			int drawable = R.drawable.round_shape_s1_n;
			if (record.colour.equals("1")) {
				drawable = R.drawable.round_shape_s1_n;
			} else if (record.colour.equals("2")) {
				drawable = R.drawable.round_shape_s2_n;
			} else if (record.colour.equals("3")) {
				drawable = R.drawable.round_shape_s3_n;
			} else if (record.colour.equals("4")) {
				drawable = R.drawable.round_shape_s4_n;
			} else if (record.colour.equals("5")) {
				drawable = R.drawable.round_shape_s5_n;
			}

			holder.value1View.setText(traitString);
			holder.value2View.setText(valveString);
			// The drawable's resource id is passed as the img source text, and ResourceImageGetter
			// parses it back into an id to draw the image inline.
			holder.value3View.setText(Html.fromHtml("<img src='" + drawable
					+ "'/>", imageGetter, null));
		}
		if (mode.equals("5")) {
			// Mode 5 shows only the measure column and the total measure.
			holder.totalTimeView.setVisibility(View.GONE);
			holder.totalMeasureView.setVisibility(View.VISIBLE);

			holder.value1View.setVisibility(View.GONE);
			holder.value2View.setVisibility(View.VISIBLE);
			holder.value3View.setVisibility(View.GONE);
			String startTimeString = "null";
			if (!TextUtils.isEmpty(record.startime)) {
				startTimeString = DateUtil.formatTimeOfDay(Long
						.valueOf(record.startime));
			}
			holder.timeView.setText(startTimeString);

			holder.value2View.setText(record.measure + "ml");
			holder.totalMeasureView.setText(record.totalmeasure + "ml");
		}
		// 辅食
		if (mode.equals("6")) {
			// Mode 6 shows the food label and measure, and the total measure; the total time view
			// stays visible but is emptied.
			holder.totalTimeView.setVisibility(View.VISIBLE);
			holder.totalMeasureView.setVisibility(View.VISIBLE);

			holder.value1View.setVisibility(View.VISIBLE);
			holder.value2View.setVisibility(View.VISIBLE);
			holder.value3View.setVisibility(View.GONE);

			String startTimeString = "null";
			if (!TextUtils.isEmpty(record.startime)) {
				startTimeString = DateUtil.formatTimeOfDay(Long
						.valueOf(record.startime));
			}
			holder.timeView.setText(startTimeString);

			String foodString = "";
			if (!TextUtils.isEmpty(record.varieties)) {
				// The remainder keeps the index inside the six labels: varieties "7" selects index
				// 1.
				int varieties = Integer.parseInt(record.varieties) % 6;
				foodString = foodString + foodTypes[varieties];
			}
			holder.value1View.setText(foodString);
			holder.value2View.setText(record.measure + "ml");
			holder.totalMeasureView.setText(record.totalmeasure + "ml");
			holder.totalTimeView.setText("");
		}
		
		//宝宝档案
		if (mode.equals("7")) {
			// Modes 7 and 8 hide the title part even at the start of a day run, and show the day
			// and weekday inside each row instead.
			holder.titleLayout.setVisibility(View.GONE);
			
			holder.value1View.setVisibility(View.VISIBLE);
			holder.value2View.setVisibility(View.VISIBLE);
			holder.value3View.setVisibility(View.VISIBLE);
			
			holder.dayItemView.setVisibility(View.VISIBLE);
			holder.weekItemView.setVisibility(View.VISIBLE);
			
			holder.dayItemView.setText(DateUtil.formatDayOfMonth(record.day));
			holder.weekItemView.setText(DateUtil.formatWeekday(record.day));
			
			
			String startTimeString = "null";
			if (!TextUtils.isEmpty(record.startime)) {
				startTimeString = DateUtil.formatTimeOfDay(Long
						.valueOf(record.startime));
			}
			holder.timeView.setText(startTimeString);

			holder.value1View.setText(record.height + "cm");
			holder.value2View.setText(record.weight + "kg");
			holder.value3View.setText(record.circum + "cm");
		}
		//疾病记录
		if (mode.equals("8")) {
			
			// Same inline day layout as mode 7, with two columns instead of three.
			holder.titleLayout.setVisibility(View.GONE);
			
			holder.value1View.setVisibility(View.VISIBLE);
			holder.value2View.setVisibility(View.VISIBLE);
			holder.value3View.setVisibility(View.GONE);
			
			
			holder.dayItemView.setVisibility(View.VISIBLE);
			holder.weekItemView.setVisibility(View.VISIBLE);
			
			holder.dayItemView.setText(DateUtil.formatDayOfMonth(record.day));
			holder.weekItemView.setText(DateUtil.formatWeekday(record.day));
			
			String startTimeString = "null";
			if (!TextUtils.isEmpty(record.startime)) {
				startTimeString = DateUtil.formatTimeOfDay(Long
						.valueOf(record.startime));
			}
			holder.timeView.setText(startTimeString);

			holder.value1View.setText(record.disease);
			holder.value2View.setText(record.days);
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.header, parent, false);

			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.firstTileView = (TextView) convertView
					.findViewById(R.id.tile1);
			holder.secondTileView = (TextView) convertView
					.findViewById(R.id.tile2);
			holder.thirdTileView = (TextView) convertView
					.findViewById(R.id.tile3);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// The header shows the month of the record at position, and its column captions match the
		// columns getView shows in the same mode.
		String month = records.get(position).month;

		holder.dateView.setText(month);
		if (mode.equals("1") || mode.equals("4")) {
			holder.firstTileView.setVisibility(View.VISIBLE);
			holder.secondTileView.setVisibility(View.GONE);
			holder.thirdTileView.setVisibility(View.GONE);

			holder.firstTileView.setText("\u65f6\u957f");
		}
		if (mode.equals("2")) {
			holder.firstTileView.setVisibility(View.VISIBLE);
			holder.secondTileView.setVisibility(View.VISIBLE);
			holder.thirdTileView.setVisibility(View.GONE);

			holder.firstTileView.setText("\u65f6\u957f");
			holder.secondTileView.setText("\u91cf");
		}
		// 大便
		if (mode.equals("3")) {
			holder.firstTileView.setVisibility(View.VISIBLE);
			holder.secondTileView.setVisibility(View.VISIBLE);
			holder.thirdTileView.setVisibility(View.VISIBLE);

			holder.firstTileView.setText("\u5f62\u72b6");
			holder.secondTileView.setText("\u5976\u74e3");
			holder.thirdTileView.setText("\u989c\u8272");
		}
		if (mode.equals("5")) {
			holder.firstTileView.setVisibility(View.GONE);
			holder.secondTileView.setVisibility(View.VISIBLE);
			holder.thirdTileView.setVisibility(View.GONE);

			holder.secondTileView.setText("\u91cf");
		}
		// 辅食
		if (mode.equals("6")) {
			holder.firstTileView.setVisibility(View.VISIBLE);
			holder.secondTileView.setVisibility(View.VISIBLE);
			holder.thirdTileView.setVisibility(View.GONE);

			holder.firstTileView.setText("\u54c1\u79cd");
			holder.secondTileView.setText("\u91cf");
		}
		
		//宝宝档案
		if (mode.equals("7")) {
			holder.firstTileView.setVisibility(View.VISIBLE);
			holder.secondTileView.setVisibility(View.VISIBLE);
			holder.thirdTileView.setVisibility(View.VISIBLE);

			holder.firstTileView.setText("\u8eab\u9ad8");
			holder.secondTileView.setText("\u4f53\u91cd");
			holder.thirdTileView.setText("\u5934\u56f4");
		}
		
		//疾病记录
		if (mode.equals("8")) {
			holder.firstTileView.setVisibility(View.VISIBLE);
			holder.secondTileView.setVisibility(View.VISIBLE);
			holder.thirdTileView.setVisibility(View.GONE);

			holder.firstTileView.setText("\u75c5\u79cd");
			holder.secondTileView.setText("\u9636\u6bb5");
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		// Rows in the same month share an id, so the sticky list shows one header per month. A
		// null month, or one not found in monthTitles, gets 0. The loop does not stop at a match,
		// so if a month appears in more than one run, the last run's id wins.
		String month = records.get(position).month;
		long id = 0l;

		if (month == null || monthTitles == null) {
			return id;
		}
		for (int i = 0; i < monthTitles.length; i++) {
			if (month.equals(monthTitles[i])) {
				id = monthIds[i];
			}
		}
		return id;
	}

	@Override
	public int getPositionForSection(int section) {
		// With no index built, every section maps to position 0.
		if (sectionPositions.length == 0)
			return 0;

		// clamp the section into the valid range
		if (section >= sectionPositions.length) {
			section = sectionPositions.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		// With run starts [0, 2, 5], section 7 is clamped to 2 and returns 5.
		return sectionPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first run start beyond position and returns the section before it: with [0, 2,
		// 5], position 3 stops at index 2 and returns 1. Positions from 5 onwards fall through to
		// the last section.
		for (int i = 0; i < sectionPositions.length; i++) {
			if (position < sectionPositions[i]) {
				return i - 1;
			}
		}
		return sectionPositions.length - 1;
	}

	@Override
	public Object[] getSections() {
		// Month titles of the sections, in run order.
		return sectionTitles;
	}

	/**
	 * Rebuilds all three indexes from the current list and then redraws. The order matters because
	 * buildSectionTitles reads sectionPositions.
	 */
	public void refresh() {
		if (this.records.size() > 0) {
			sectionPositions = buildMonthIndex(); // mark down lists of sections
			sectionTitles = buildSectionTitles(); // pre-build array of titles
			dayPositions = buildDayIndex();
		}
		notifyDataSetChanged();
	}

	class ItemLongClickListener implements View.OnLongClickListener {
		int position = 0;
		
		public ItemLongClickListener(int position) {
			this.position = position;
		}
		
		
		@Override
		public boolean onLongClick(View v) {
			// Sends message 710 to the Handler given to the constructor, with the row position as
			// both arg1 and arg2. Returning true consumes the long press.
			handler.obtainMessage(710, position, position).sendToTarget();
			return true;
		}
	}
	
}
