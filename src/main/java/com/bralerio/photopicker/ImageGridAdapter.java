/*
 * Grid adapter that shows each PhotoItem as a thumbnail with a tick overlay driven by its selected
 * flag. Taps on the tick are passed as a message to the given Handler rather than handled here.
 */
package com.bralerio.photopicker;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralerio.R;

import java.util.List;

/**
 * 图片选择网格；点勾选框向 handler 发 601（arg1 = 位置）
 */
public class ImageGridAdapter extends BaseAdapter
{
	private final Context context;
	private final List<PhotoItem> images;
	private final Handler handler;

	public ImageGridAdapter(Context context, List<PhotoItem> images, Handler handler)
	{
		this.context = context;
		this.images = images;
		this.handler = handler;
	}

	@Override
	public int getCount()
	{
		return images.size();
	}

	@Override
	public Object getItem(int position)
	{
		return images.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_image_grid, null);
		PhotoItem item = images.get(position);
		PhotoLoader.with(context).display((ImageView) convertView.findViewById(R.id.item_grid_image), null, item.path, true);
		ImageView tick = (ImageView) convertView.findViewById(R.id.isselected);
		// The tick and the overlay are both set on every bind because a recycled cell may still
		// show another item's state.
		tick.setImageResource(item.selected ? R.drawable.image_selected : R.drawable.checkbox_bg);
		convertView.findViewById(R.id.image_selected_bg).setVisibility(item.selected ? View.VISIBLE : View.GONE);
		tick.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The adapter never changes selected itself, so the tick changes only after
				// item.selected is updated and the grid rebinds. A new listener is attached on
				// each bind so that the captured position belongs to the current item.
				handler.obtainMessage(601, position, 0).sendToTarget();
			}
		});
		return convertView;
	}
}
