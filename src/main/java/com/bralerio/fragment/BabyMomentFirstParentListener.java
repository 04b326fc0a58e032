/*
 * Click handler that opens the personal page of the first parent in the moment fragment's
 * parentsList, passing that parent's uid, nickname and head picture as the "userid", "name" and
 * "pic" extras.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;

class BabyMomentFirstParentListener implements View.OnClickListener {
	final BabyMomentFragment context;

	BabyMomentFirstParentListener(BabyMomentFragment context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context.context, PersonaPageActivity.class);
		// The activity is started through the application-wide instance rather than an activity,
		// which needs the new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("userid", context.parentsList.get(0).uid);
		intent.putExtra("name", context.parentsList.get(0).unick);
		intent.putExtra("pic", context.parentsList.get(0).head);
		Application.instance.startActivity(intent);
	}
}
