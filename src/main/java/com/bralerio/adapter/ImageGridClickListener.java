/*
 * Opens the full-screen image viewer for a grid of pictures. On click it copies the adapter's
 * imageUrls list into a String array for the "urls" extra and passes the clicked index as
 * "cposition".
 */
package com.bralerio.adapter;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.ImgShowActivity;
import com.bralerio.app.Application;

class ImageGridClickListener implements View.OnClickListener {
	final ImageGridAdapter holder;
	private final int position;
	
	ImageGridClickListener(
			ImageGridAdapter imageGridAdapter, int position) {
		this.holder = imageGridAdapter ;
		this.position = position;
		
	}

	@Override
	public void onClick(View v) {
		//1.将Arraylist转成arary
		int size = holder.imageUrls.size();
		// toArray fills the presized array in list order, so cposition points at the same image in
		// the viewer.
		String[] str = holder.imageUrls.toArray(new String[size]);
		//2.启动页面
		Intent intent = new Intent(holder.context , ImgShowActivity.class) ;
		intent.putExtra("urls", str) ; //大图url
		intent.putExtra("cposition", position) ; //当前点击的图片
		// Needed because the activity is started via Application.instance rather than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
		Application.instance.startActivity(intent) ;
	}
	
}
