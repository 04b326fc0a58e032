/*
 * Opens SongricsActivity for a tapped row in SonglyricsListActivity's list. It copies the row's
 * "name" and "content" values into extras of the same names.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class SonglyricsItemClickListener implements AdapterView.OnItemClickListener {
	final SonglyricsListActivity activity;

	SonglyricsItemClickListener(SonglyricsListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each adapter item must be a HashMap, or this cast throws ClassCastException; a missing
		// key only yields a null extra.
		HashMap selectedItem = (HashMap) parent.getItemAtPosition(position);
		String content = (String) selectedItem.get("content");
		String name = (String) selectedItem.get("name");
		Intent intent = new Intent(this.activity, SongricsActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("content", content);
		this.activity.startActivity(intent);
	}
}
