/*
 * Binds a list of UserInfo to list rows, one per user, showing the nickname, the atten value and a
 * circular avatar. Each row also gets a FollowUserListener for that user. Row views are reused
 * through a holder kept in the row's tag. Avatars are loaded from a thumbnail address derived from
 * the user's head URL, and only while the network is available.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.NetworkUtils;

import java.util.List;

public class FollowListAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater inflater;
	private List<UserInfo> users;
	private ImageDisplayer imageLoader;

	public FollowListAdapter(Context context, List<UserInfo> users) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageDisplayer(context, R.drawable.picture);
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowViewHolder viewHolder = null;
		// Only a newly inflated row needs its views looked up; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			viewHolder = new FollowViewHolder();
			convertView = inflater.inflate(R.layout.guanzu_item, parent, false);
			viewHolder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.imgiv);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.concernView = (TextView) convertView
					.findViewById(R.id.concerntv);
			viewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.itemlay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FollowViewHolder) convertView.getTag();
		}

		final UserInfo user = users.get(position);

		// Concatenating with "" turns a null field into the text null instead of throwing.
		viewHolder.nameView.setText(user.unick + "");
		viewHolder.concernView.setText(user.atten + "");
		// Reset the recycled avatar view so a row without a loaded head shows the placeholder.
		viewHolder.avatarView.setImageResource(R.drawable.picture);
		// With no head the placeholder set just above stays, so a recycled row never keeps the
		// previous user's avatar.
		if (user.head != null) {
			loadAvatar(user.head, viewHolder.avatarView);
		}

		// The listener is bound again on every call because a recycled row now shows a different
		// user.
		viewHolder.itemLayout
				.setOnClickListener(new FollowUserListener(this, user));
		return convertView;
	}

	/**
	 * Loads nothing unless the network is up and the address contains http or Http, leaving the
	 * current image in place. Otherwise it inserts _thumb before the last dot: an address ending
	 * in a.jpg is loaded as a_thumb.jpg.
	 */
	public void loadAvatar(String url, ImageView imageView) {
		if (NetworkUtils.isNetworkAvailable(Application.instance)
				&& (url.contains("http") || url.contains("Http"))) {
			String thumbImage = url.trim();
			int end = thumbImage.lastIndexOf(".");

			String thumbImage1 = thumbImage.substring(0, end);
			String thumbImage2 = thumbImage.substring(end + 1,
					thumbImage.length());

			StringBuilder thumbBuilder = new StringBuilder();
			thumbBuilder.append(thumbImage1).append("_thumb.")
					.append(thumbImage2);

			imageLoader.display(imageView, thumbBuilder.toString());
		}
	}

	public final class FollowViewHolder {
		CircleImageView avatarView;
		RelativeLayout itemLayout;
		TextView nameView;
		TextView concernView;
	}
}
