/*
 * Opens the commenter's personal page when a comment avatar is clicked. The captured Comment's
 * uid, name and pic go out under the same "userid", "name" and "pic" keys the like-avatar listener
 * uses.
 */
package com.bralerio.adapter;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;
import com.bralerio.bean.Comment;

class BgroupRecordAdapter$3 implements View.OnClickListener { // 评论头像的点击监听
	BgroupRecordAdapter$3(BgroupRecordAdapter bgroupRecordAdapter,
			Comment comment) {
		this.adapter = bgroupRecordAdapter ;
		this.comment = comment ;
	}

	final BgroupRecordAdapter adapter ;

	private final Comment comment ;
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context , PersonaPageActivity.class) ;
		
		// Required since the launch goes through Application.instance rather than an Activity
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
		
		intent.putExtra("userid", comment.uid) ;
		
		intent.putExtra("name", comment.name) ;
		
		intent.putExtra("pic", comment.pic) ;
		
		Application.instance.startActivity(intent) ;
	}

}
