/*
 * Opens a user's personal page when a like avatar is clicked. The captured Assist supplies uid,
 * name and pic as the "userid", "name" and "pic" extras, and the adapter supplies the Context for
 * the Intent.
 */
package com.bralerio.adapter;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;
import com.bralerio.bean.Assist;

class BgroupRecordAdapter$2 implements View.OnClickListener {

	BgroupRecordAdapter$2(BgroupRecordAdapter bgroupRecordAdapter2, Assist assist) {
		this.adapter = bgroupRecordAdapter2 ;
		this.assist = assist ;
	}
	final BgroupRecordAdapter adapter ;
	
	private final Assist assist ;
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context , PersonaPageActivity.class) ;
		
		// Needed because startActivity is called on Application.instance, not on an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
		
		intent.putExtra("userid", assist.uid) ;
		
		intent.putExtra("name", assist.name) ;
		
		intent.putExtra("pic", assist.pic) ;
		
		Application.instance.startActivity(intent) ;
	}

}
