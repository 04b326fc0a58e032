/*
 * A ListAdapter that also supplies, for each item position, a header view and the id of the header
 * group that position belongs to.
 */
package com.bralerio.stickylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyHeaderAdapter extends ListAdapter {

	public abstract View getHeaderView(int position, View convertView,
			ViewGroup parent);

	public abstract long getHeaderId(int position);
}
