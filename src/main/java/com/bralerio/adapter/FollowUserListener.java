/*
 * Opens the personal page of one user from a follow list. The captured UserInfo supplies uid,
 * unick and head under the same "userid", "name" and "pic" keys the record adapter's avatar
 * listeners use, and the FollowListAdapter provides the Context.
 */
package com.bralerio.adapter;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;
import com.bralerio.bean.UserInfo;

class FollowUserListener implements View.OnClickListener {
	final FollowListAdapter holder;

	FollowUserListener(FollowListAdapter adapter2,
			UserInfo user) {
		this.holder = adapter2 ;
		
		this.user = user ;
	}

	private final UserInfo user ;
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(holder.context , PersonaPageActivity.class) ;
		
		// Required because startActivity is called on Application.instance, not on an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
		
		intent.putExtra("userid", user.uid) ;
		
		intent.putExtra("name", user.unick) ;
		
		intent.putExtra("pic", user.head) ;
		
		Application.instance.startActivity(intent) ;
	}

}
