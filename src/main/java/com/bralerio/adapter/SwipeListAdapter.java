/*
 * Shows users in swipeable rows made of a left part that matches the row's size and a right part
 * whose width is passed to the constructor. Each bind sets the layout params of both parts, then
 * fills in the nick, the attention count and an avatar, reset to a placeholder before a thumbnail
 * load is tried. Tapping the left part goes to a SwipeUserListener built with this adapter and the
 * user. Tapping the right part reports the row position to the registered OnItemClickListener, if
 * any.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.NetworkUtils;

import java.util.List;

public class SwipeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageDisplayer imageLoader;
	private List<UserInfo> users;
	/**
	 * Width in pixels given to the right part of every row.
	 */
	private int rightWidth = 0;
	public Context context;
	
	public SwipeListAdapter(Context context,List<UserInfo> users,int rightWidth){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageDisplayer(context,R.drawable.picture);
		this.users = users;
		this.rightWidth = rightWidth;
        }

	@Override
	public int getCount() {
		return this.users.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SwipeViewHolder holder = null;
		if(convertView == null){
        		holder = new SwipeViewHolder();
			convertView = inflater.inflate(R.layout.swip_item, parent,false);
			holder.leftLayout = (RelativeLayout)convertView.findViewById(R.id.item_left);
			holder.rightLayout = (RelativeLayout)convertView.findViewById(R.id.item_right);
			holder.rightText = (TextView)convertView.findViewById(R.id.item_right_txt);
			holder.avatarView = (CircleImageView)convertView.findViewById(R.id.imgiv);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			holder.concernView = (TextView)convertView.findViewById(R.id.concerntv);
			convertView.setTag(holder);
		}else{
			holder = (SwipeViewHolder)convertView.getTag();
		}
		
		// The params are set on every bind, whether the row is new or recycled, so each row gets
		// the current rightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        holder.leftLayout.setLayoutParams(lp1);
	        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(this.rightWidth, LayoutParams.MATCH_PARENT);
	        holder.rightLayout.setLayoutParams(lp2);
		
	        final UserInfo user = users.get(position);
	        // Concatenating with "" turns the fields into text, so a null shows as "null".
	        holder.nameView.setText(user.unick + "");
	        holder.concernView.setText(user.atten + "");
	        // The avatar is reset to the placeholder first, so a recycled view never keeps the
	        // previous user's image when no thumbnail is loaded.
	        holder.avatarView.setImageResource(R.drawable.picture);
	        // Without a head value the placeholder set above stays.
	        if(user.head != null)
	        loadThumbnail(user.head,holder.avatarView);
	        holder.leftLayout.setOnClickListener(new SwipeUserListener(this, user));
	        // A new listener per bind captures this row's position, so a recycled view never
	        // reports the position of the row it showed before; the click does nothing while no
	        // listener is registered.
	        holder.rightLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
	        
	        return convertView;
    	}
	
	/*
    	 * 右侧按钮点击回调
    	 */  
    	public interface OnItemClickListener {  
        	public void onItemClick(View view,int position);   
    	}
	/**
	 * Stays null until setOnItemClickListener is called, and the right-part click checks for that.
	 */
	OnItemClickListener itemClickListener = null;
	public void setOnItemClickListener(OnItemClickListener listener) {
	    this.itemClickListener = listener;
	}  
	
	public final class SwipeViewHolder{
		TextView nameView;
		TextView concernView;
		CircleImageView avatarView;
		TextView rightText;
		RelativeLayout leftLayout;
		RelativeLayout rightLayout;
	}
	
	/**
	 * Loads only when the network is available and the address contains "http" or "Http";
	 * otherwise the image view keeps whatever it already shows.
	 */
	public void loadThumbnail(String originHead,ImageView imageView){
		String string = null;
		if(NetworkUtils.isNetworkAvailable(Application.context) && (originHead.contains("http") || originHead.contains("Http"))){
			// 在扩展名前插入"_thumb"得到缩略图地址
			string = originHead.trim();
			// Splits at the last dot and puts "_thumb" before the extension, so "a/b.jpg" becomes
			// "a/b_thumb.jpg".
			String string1 = string.substring(0,string.lastIndexOf("."));
			String string2 = string.substring(string.lastIndexOf(".")+1,string.length());
			string = string1 + "_thumb." + string2;
			imageLoader.display(imageView,string);
		}
	}

}
