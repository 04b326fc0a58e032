/*
 * Click listener that opens ImgShowActivity with every URL from the list it was given, starting at
 * index 0, through Application.instance with FLAG_ACTIVITY_NEW_TASK.
 */
package com.bralerio.adapter;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.ImgShowActivity;
import com.bralerio.app.Application;

import java.util.List;

class MomentImagesListener implements android.view.View.OnClickListener {
	final BabyMomentAdapter holder;
	private final List val$urls;

	MomentImagesListener(BabyMomentAdapter holder, List g) {
		this.holder = holder;
		val$urls = g;
	}

	@Override
	public void onClick(View v) {
		int size = val$urls.size();
		// Copies the raw List into a String array for the "urls" extra; an element that is not a
		// String makes toArray throw ArrayStoreException.
		String list[] = (String[]) val$urls.toArray(new String[size]);
		Intent mIntent = new Intent(holder.context, ImgShowActivity.class);
		mIntent.putExtra("urls", list);
		mIntent.putExtra("cposition", 0);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Application.instance.startActivity(mIntent);
	}
}
