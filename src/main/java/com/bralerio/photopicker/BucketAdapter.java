/*
 * Adapter that shows one list row per ImageBucket, with its name, its image count and a thumbnail
 * of its first image loaded through PhotoLoader. Rows are recycled through convertView, so each
 * bind overwrites the text of the reused row.
 */
package com.bralerio.photopicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerio.R;

import java.util.List;

/**
 * 相册列表：封面、名称、张数
 */
public class BucketAdapter extends BaseAdapter
{
	private final Context context;
	private final List<ImageBucket> buckets;

	public BucketAdapter(Context context, List<ImageBucket> buckets)
	{
		this.context = context;
		this.buckets = buckets;
	}

	@Override
	public int getCount()
	{
		return buckets.size();
	}

	@Override
	public Object getItem(int position)
	{
		return buckets.get(position);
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
			convertView = View.inflate(context, R.layout.item_bucket_list, null);
		ImageBucket bucket = buckets.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(bucket.images.size() + "");
		// Only buckets with at least one image get a cover; when the list comes from
		// ImageDataSource the first entry is the newest, since that query sorts by date added
		// descending.
		if (bucket.images.size() > 0)
			PhotoLoader.with(context).display((ImageView) convertView.findViewById(R.id.image), null, bucket.images.get(0).path, true);
		return convertView;
	}
}
