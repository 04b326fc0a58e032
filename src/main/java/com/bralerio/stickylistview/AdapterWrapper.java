/*
 * Wraps a StickyHeaderAdapter so that each list row is a vertical LinearLayout holding the item
 * view, preceded by the header view when the row starts a section. Section starts are found by
 * comparing the header ids of neighbouring positions. Headers removed from rows that no longer
 * start a section wait in headerCache until another row needs one.
 */
package com.bralerio.stickylistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装带分组头的适配器：每组第一行的上方放该组的头部
 */
class AdapterWrapper extends BaseAdapter {

	interface OnHeaderClickListener {
		void onHeaderClick(View header, int itemPosition, long headerId);
	}

	final StickyHeaderAdapter adapter;
	final List<View> headerCache = new ArrayList<View>();
	OnHeaderClickListener onHeaderClickListener;
	private final Context context;

	AdapterWrapper(Context context, StickyHeaderAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		adapter.registerDataSetObserver(new AdapterDataSetObserver(this));
	}

	void invalidateHeaders() {
		notifyDataSetInvalidated();
	}

	void updateHeaders() {
		notifyDataSetChanged();
	}

	boolean isSectionStart(int position) {
		// Position 0 always starts a section, and a later position starts one when its header id
		// differs from the previous row's, so ids 5, 5, 7 make positions 0 and 2 section starts.
		return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled wrapper with two children holds a header and then the item; with one child it
		// holds only the item, so the last child is always the item.
		LinearLayout wrapperView = (LinearLayout) convertView;
		View header = null;
		View item = null;
		if (wrapperView == null) {
			wrapperView = new LinearLayout(context);
			wrapperView.setOrientation(LinearLayout.VERTICAL);
		} else {
			if (wrapperView.getChildCount() == 2) {
				header = wrapperView.getChildAt(0);
			}
			item = wrapperView.getChildAt(wrapperView.getChildCount() - 1);
			wrapperView.removeAllViews();
		}
		if (isSectionStart(position)) {
			if (header == null && !headerCache.isEmpty()) {
				header = headerCache.remove(0);
			}
			header = adapter.getHeaderView(position, header, wrapperView);
			header.setOnClickListener(new HeaderClickListener(this, position));
			wrapperView.addView(header);
		} else if (header != null) {
			headerCache.add(header);
		}
		// View types pass straight through, so the list recycles only wrappers of the same type
		// and the reused item view suits the inner adapter.
		wrapperView.addView(adapter.getView(position, item, wrapperView));
		return wrapperView;
	}
}
