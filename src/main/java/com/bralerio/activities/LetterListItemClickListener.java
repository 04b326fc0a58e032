/*
 * Opens LetterChatActivity for a tapped letter in LetterListActivity, passing that letter's user
 * nickname and uid as extras.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralerio.bean.LetterEntity;

class LetterListItemClickListener implements AdapterView.OnItemClickListener{

	final LetterListActivity activity;
	
	LetterListItemClickListener(final LetterListActivity activity){
		this.activity = activity;
	}
	/**
	 * Row 0 is the list header, so tapping row 3 reads letters index 2; a tap on the header itself
	 * would ask for index -1.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// position is shifted by the list header
		LetterEntity letter = activity.letters.get(arg2 - 1);
		Intent intent = new Intent(activity, LetterChatActivity.class);
		intent.putExtra("mname", letter.user.unick);
		intent.putExtra("uid", letter.user.uid);
		activity.startActivity(intent);
	}

}
