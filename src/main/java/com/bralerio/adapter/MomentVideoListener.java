/*
 * Click listener that hands a video URL to whatever app handles ACTION_VIEW for video/mp4.
 */
package com.bralerio.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bralerio.app.Application;
import com.bralerio.bean.Medias;

class MomentVideoListener implements android.view.View.OnClickListener {
	final BabyMomentAdapter holder;
	private final Medias val$medias;

	MomentVideoListener(BabyMomentAdapter holder,
			Medias medias) {
		this.holder = holder;
		val$medias = medias;
	}

	@Override
	public void onClick(View v) {
		// Acts only when video is non-empty and contains "http" or "Http"; otherwise the click
		// does nothing.
		if (!TextUtils.isEmpty(val$medias.video)
				&& (val$medias.video.contains("http") || val$medias.video
						.contains("Http"))) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Sets the data and the type together, because setting them one at a time would clear
			// the value set first.
			intent.setDataAndType(Uri.parse(val$medias.video), "video/mp4");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Application.instance.startActivity(intent);
		}
	}
}
