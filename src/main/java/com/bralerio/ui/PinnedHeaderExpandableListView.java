/*
 * Draws a header view over the top of an expandable list, showing the group that the first visible
 * row belongs to. The listener creates the header once and fills it on every refresh. onMeasure
 * and onLayout size and place it, refreshHeader picks the group and vertical offset, and
 * dispatchDraw paints it after the rows so it lies on top. The list is its own scroll listener, so
 * each scroll re-runs refreshHeader and repaints.
 */
package com.bralerio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/** An expandable list whose first visible group's header stays pinned at the top, pushed up by the next group. */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Supplies the header view once, then rebinds it with the current group index on each refresh.
	 */
	public interface OnHeaderUpdateListener {
		View createHeaderView();

		void updateHeader(View headerView, int firstVisibleGroupPos);
	}

	private View headerView;
	private OnHeaderUpdateListener headerUpdateListener;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A caller that sets another scroll listener replaces this one, and the header then stops
		// following the list.
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		headerUpdateListener = listener;
		// The header is created once per listener; passing null removes it, which turns off header
		// measuring, layout and drawing.
		headerView = listener == null ? null : listener.createHeaderView();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header is never added as a child, so the list measures it here with its own specs,
		// giving it a size for layout and drawing.
		if (headerView != null)
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
			refreshHeader();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so it covers them; skipped when refreshHeader hid it or the list
		// shows no rows.
		if (headerView != null && headerView.getVisibility() == View.VISIBLE && getChildCount() > 0)
			drawChild(canvas, headerView, getDrawingTime());
	}

	/** Shows the first visible group in the header, moved up while the next group's row reaches it. */
	private void refreshHeader() {
		if (headerView == null || getExpandableListAdapter() == null)
			return;
		// Maps the first visible flat position to a packed position and takes its group; a child
		// row yields its parent group.
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		// A position that belongs to no group hides the header instead of binding it.
		if (group < 0 || group >= getExpandableListAdapter().getGroupCount()) {
			headerView.setVisibility(View.GONE);
			return;
		}
		headerView.setVisibility(View.VISIBLE);
		headerUpdateListener.updateHeader(headerView, group);
		int height = headerView.getMeasuredHeight();
		int top = 0;
		// Child index of the next group's row among the shown rows: first visible flat position 10
		// and next group at flat 14 give child 4; only a row inside the shown children can push.
		int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - getFirstVisiblePosition();
		View nextView = next > 0 && next < getChildCount() ? getChildAt(next) : null;
		// Once the next group's row comes within the header's height of the top, the header moves
		// up by the overlap: height 60 and row top 45 give top -15, so its bottom meets the row.
		if (nextView != null && nextView.getTop() < height)
			top = nextView.getTop() - height;
		headerView.layout(0, top, headerView.getMeasuredWidth(), top + height);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			// invalidate is needed because the header is drawn in dispatchDraw rather than as a
			// child.
			refreshHeader();
			invalidate();
		}
	}
}
