/*
 * Opens a baby's home page when an avatar is clicked. The listener keeps the adapter, for its
 * Context, and one record, and sends that record's id as the "babyid" extra.
 */
package com.bralerio.adapter;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.BabyHomePageActivity;
import com.bralerio.app.Application;
import com.bralerio.bean.BpRecordEntity;

class BgroupRecordAdapter$1 implements View.OnClickListener { // 头像点击的监听
	final BgroupRecordAdapter adapter;

	private final BpRecordEntity entity;

	BgroupRecordAdapter$1(BgroupRecordAdapter bgrecord,BpRecordEntity bpRecordEntity) {
		
		adapter = bgrecord;
		entity = bpRecordEntity;
		
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(adapter.context,
				BabyHomePageActivity.class);

		// The activity is started through Application.instance rather than an Activity, and
		// Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("babyid", entity.id); // 传递对象的id到下一个界面
		// 页面跳转

		Application.instance.startActivity(intent);
	}

}
