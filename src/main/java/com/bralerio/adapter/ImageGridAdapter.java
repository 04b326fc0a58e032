/*
 * A grid adapter over several photo URLs. It reuses ImageAdapter's views and makes each image open
 * full screen through ImageGridClickListener.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 动态里多张图片的网格，点击图片全屏查看
 */
public class ImageGridAdapter extends ImageAdapter {

	public ImageGridAdapter(Context context, List<String> photoUrls) {
		super(context, photoUrls);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Relies on the parent's view carrying an ImageHolder tag. The click listener is set on
		// every call, so a recycled view gets the listener for its new position.
		View view = super.getView(position, convertView, parent);
		((ImageHolder) view.getTag()).imageView.setOnClickListener(new ImageGridClickListener(this, position));
		return view;
	}
}
