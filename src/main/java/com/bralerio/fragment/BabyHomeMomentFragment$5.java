/*
 * Opens PersonaPageActivity for the first entry in parents, passing its uid, unick and head as the
 * userid, name and pic extras.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;

class BabyHomeMomentFragment$5 implements View.OnClickListener {
	final BabyHomeMomentFragment context;

	BabyHomeMomentFragment$5(BabyHomeMomentFragment babyHomeMomentFragment) {
		this.context = babyHomeMomentFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context.context, PersonaPageActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the start goes through Application.instance, a
		// non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("userid", context.parents.get(0).uid);
		intent.putExtra("name", context.parents.get(0).unick);
		intent.putExtra("pic", context.parents.get(0).head);
		Application.instance.startActivity(intent);
	}
}
