package com.bralerio.bean;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;

/**
 * 评论里可点击的用户名，点击打开该用户的个人主页
 */
public class UserClickSpan extends ClickableSpan {
	private final Context context;
	private final String userId;
	private final String nickname;

	public UserClickSpan(Context context, String userId, String nickname) {
		this.context = context;
		this.userId = userId;
		this.nickname = nickname;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(context, PersonaPageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("userid", userId);
		intent.putExtra("name", nickname);
		context.startActivity(intent);
	}
}
