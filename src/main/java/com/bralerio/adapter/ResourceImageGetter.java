/*
 * Resolves the img sources that RecordListAdapter builds, which are resource ids written in
 * decimal, into drawables from the adapter's context, sized to their intrinsic bounds.
 */
package com.bralerio.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ResourceImageGetter implements Html.ImageGetter {

	final RecordListAdapter adapter;

	ResourceImageGetter(RecordListAdapter recordListAdapter) {
		adapter = recordListAdapter;
	}

	@Override
	public Drawable getDrawable(String source) {
		int id;
		id = Integer.parseInt(source);
		Drawable d = adapter.context.getResources().getDrawable(id);
		// Html draws an image from a getter only within the bounds set on it, so they are set to
		// the drawable's natural size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

}
