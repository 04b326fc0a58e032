/*
 * Lists IndexItem entries under letter headers. Each row shows its title, and the catalog label
 * shows the sort key only on the first row whose sort key starts with the same uppercase letter.
 * Sections are that letter's char code, found by a linear scan, so each letter gets one header
 * above its whole group only when items are ordered by sort key.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.customview.IndexItem;

import java.util.List;

public class SectionAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<IndexItem> items = null;

	public SectionAdapter(Context con,List<IndexItem> items) {
		this.items = items;
		this.context = con;
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so the ListView rebinds its rows from the
	 * new data.
	 */
	public void setItems(List<IndexItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static final class SectionViewHolder {
		TextView titleView;
		TextView catalogView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final IndexItem mContent = items.get(position);
		SectionViewHolder holder = null;
		
		// 获取section的首字母
                int section = getSectionForPosition(position);
                if (convertView == null) {
                        holder = new SectionViewHolder();
                        LayoutInflater factory = LayoutInflater.from(context);
                        convertView = factory.inflate(R.layout.equip_sort_item, null);
                        holder.titleView = (TextView) convertView.findViewById(R.id.title);
                        holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);

                        convertView.setTag(holder);
                } else {
                        holder = (SectionViewHolder) convertView.getTag();
                }
 
                // 判断当前首字母是否是第一次出现
                if (position == getPositionForSection(section)) {
                        holder.catalogView.setVisibility(View.VISIBLE);
                        holder.catalogView.setText(mContent.getSortKey());

                } else {
                        holder.catalogView.setVisibility(View.GONE);
                }
                holder.titleView.setText(this.items.get(position).getTitle());
                
                return convertView;
	}

	/**
	 * Returns the uppercase first character as an int, so "beta" gives 'B', which is 66.
	 */
	public int getSectionForPosition(int position) {
		return items.get(position).getSortKey().toUpperCase().charAt(0);
	}
	/**
	 * Scans from the top and returns the first matching index, or -1 if no item starts with that
	 * letter; getView calls this once per row, so each bind costs time linear in the list size.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
                        if (items.get(i).getSortKey().toUpperCase().charAt(0) == section) {
                                return i;
                        }
                }
		return -1;
	}
	public Object[] getSections() {
		return null;
	}

}
