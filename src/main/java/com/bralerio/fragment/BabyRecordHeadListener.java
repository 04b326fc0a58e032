/*
 * Click handler on a record's avatar that opens PersonaPageActivity for the fragment's user,
 * passing uid, nickname and head as "userid", "name" and "pic", launched from the application
 * context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;

class BabyRecordHeadListener implements View.OnClickListener {
	final BabyRecordFragment fragment;

	BabyRecordHeadListener(BabyRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context,PersonaPageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("userid", fragment.user.uid );
		intent.putExtra("name", fragment.user.unick);
		intent.putExtra("pic", fragment.user.head);
		Application.instance.startActivity(intent);
	}
}
