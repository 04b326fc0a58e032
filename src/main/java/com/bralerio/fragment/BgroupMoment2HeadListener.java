/*
 * Avatar click handler for the second moment fragment: opens PersonaPageActivity for the
 * fragment's userInfo, with its uid, nickname and head as "userid", "name" and "pic", started from
 * the application context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;

class BgroupMoment2HeadListener implements View.OnClickListener {

    final BgroupMomentFragment2 fragment;

    BgroupMoment2HeadListener(BgroupMomentFragment2 fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context,PersonaPageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("userid", fragment.userInfo.uid );
		intent.putExtra("name", fragment.userInfo.unick);
		intent.putExtra("pic", fragment.userInfo.head);
		Application.instance.startActivity(intent);
	}
    
}
