/*
 * Grid adapter for chosen photos that adds one trailing add cell while there are fewer than nine
 * photos. Photo cells load sourcePath through PhotoLoader, and the add cell shows a fixed icon.
 */
package com.bralerio.photopicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralerio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布页的图片网格，最后一格是“添加”（最多 9 张）
 */
public class PhotoGridAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<PhotoItem> photos;

	public PhotoGridAdapter(Context context, ArrayList<PhotoItem> photos)
	{
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount()
	{
		// For example, 3 photos give 4 cells, the last being the add cell; 9 or more give exactly
		// 9 cells, with no add cell and only the first nine photos shown.
		return photos.size() < 9 ? photos.size() + 1 : 9;
	}

	@Override
	public Object getItem(int position)
	{
		return position < photos.size() ? photos.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_published_grida, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		if (position < photos.size())
			PhotoLoader.with(context).display(image, null, photos.get(position).sourcePath, true);
		else
		{
			// Cancelling any pending load on the recycled ImageView stops an earlier photo from
			// replacing the add icon afterwards.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageResource(R.drawable.icon_addpic_unfocused);
		}
		return convertView;
	}
}
