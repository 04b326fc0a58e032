/*
 * Backs a picture grid from a list of image URLs, loading into each cell a thumbnail URL derived
 * from the original through ImageDisplayer, and reusing cells through a holder in the view tag.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片的适配器
 *
 */
public class ImageAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> imageUrls;
	private ImageDisplayer imageLoader;
	
	public ImageAdapter(Context context, List<String> values) {
		this.context = context;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		this.imageUrls = (ArrayList<String>) values;
		imageLoader = new ImageDisplayer(context, R.drawable.picture);
	}
	
	class ImageHolder {
		ImageView imageView;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.picgrid_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.itempic);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		loadThumbnail(imageUrls.get(position), holder.imageView);
		holder.imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * 加载缩略图
	 * 
	 * @param url
	 * @param imageView
	 */
	public void loadThumbnail(String url, ImageView imageView) {
		// Loads only when a network is available and the URL contains "http" or "Http"; otherwise
		// nothing is loaded into the cell.
		if (NetworkUtils.isNetworkAvailable(Application.context) && (url.contains("http") || url.contains("Http"))) {
			url = url.trim();
			// Inserts _thumb before the last dot, turning .../photo.png into .../photo_thumb.png;
			// the URL must contain a dot, since lastIndexOf would return -1 and substring(0, -1)
			// throws.
			int breakPoint = url.lastIndexOf(".");
			String preName = url.substring(0, breakPoint);
			String posName = url.substring(breakPoint + 1, url.length());
			String s = preName + "_thumb." + posName;
			imageLoader.display(imageView, s);
		}
	}
}
