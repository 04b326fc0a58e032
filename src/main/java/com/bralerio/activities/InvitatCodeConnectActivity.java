/*
 * Previews who a new user will be linked to after registering with an invitation code. It receives
 * the inviter's uid, group and group id as intent extras, which InvitatCodeInputActivity puts
 * there. It posts the encrypted uid to the user-info endpoint. handleUserInfo turns a code 10000
 * reply into a UserInfo and a list of BabyInfo, and showMembers writes a title naming the inviter,
 * the babies and the group. It then lays out the inviter's avatar followed by one avatar per baby.
 * The next button opens RegistActivity whether or not the request has completed.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InvitatCodeConnectActivity extends Activity {
	
	private Button backButton;
	private Button nextButton;
	private LinearLayout membersLayout;
	private UserInfo userInfo;
	private List<BabyInfo> babies;
	private TextView titleText;
	private String inviterUid;
	private String group;
	private String groupId;
	private Context context;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getApplicationContext();
		
		// The extras are read before the layout is set. A missing or empty uid means no request is
		// sent, and the screen keeps its layout defaults.
		inviterUid = getIntent().getStringExtra("uid");
		group = getIntent().getStringExtra("group");
		groupId = getIntent().getStringExtra("groupid");
		babies = new ArrayList<BabyInfo>();
		setContentView(R.layout.act_invitatcodeconnect2);
		// Views are bound before the request, so titleText and membersLayout exist when
		// showMembers runs.
		bindViews();
		
		if(!TextUtils.isEmpty(inviterUid)){
			try {
				requestUserInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void bindViews(){
		backButton = (Button) findViewById(R.id.back_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		membersLayout = (LinearLayout) findViewById(R.id.midhslay);
		titleText = (TextView) findViewById(R.id.text_title);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				InvitatCodeConnectActivity.this.finish();
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Registration opens without finishing this screen, so back returns here.
				Intent intent = new Intent(InvitatCodeConnectActivity.this, RegistActivity.class);
				InvitatCodeConnectActivity.this.startActivity(intent);
			}
		});
		
		
	}
	
	public void showMembers(){
		// Baby nicknames are joined with a full-width comma: nicks A, B, C give "A，B，C", and no
		// babies give an empty string.
		String baby = "";
		for(int i=0; i<babies.size(); i++){
			if(i==0){
				baby = babies.get(i).nick;
			}else{
				baby += "，" + babies.get(i).nick;
			}
		}
		// Reads userInfo, so this runs only after handleUserInfo has set it.
		String title = "完成注册后，你将关注" + userInfo.unick + "并成为宝宝" + baby + "的" + group;
		titleText.setText(title);//显示标题
		// Cleared first, so a repeated call does not add the avatars twice.
		membersLayout.removeAllViews();
		// Inflated with no parent, so the wrap-content, centered params are set here in code.
		View itemMom = LayoutInflater.from(this).inflate(R.layout.mom_item, null);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		itemMom.setLayoutParams(p);
		CircleImageView mHead = (CircleImageView) itemMom.findViewById(R.id.m_img);
		TextView mName = (TextView) itemMom.findViewById(R.id.m_name);
		ImageLoadHelper.loadImage(userInfo.head, mHead);
		mName.setText(userInfo.unick);
		
		membersLayout.addView(itemMom);
		// One avatar item per baby, in list order, after the inviter's.
		for(int i=0; i<babies.size(); i++){
			BabyInfo baby2 = babies.get(i);
			View itemBaby = LayoutInflater.from(this).inflate(R.layout.baby_item, null);
			p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			p.gravity = Gravity.CENTER;
			itemBaby.setLayoutParams(p);
			CircleImageView bHead = (CircleImageView) itemBaby.findViewById(R.id.bb_img);
			TextView bName = (TextView) itemBaby.findViewById(R.id.bb_name);
			ImageLoadHelper.loadImage(baby2.head, bHead);
			bName.setText(baby2.nick);
			membersLayout.addView(itemBaby);
			bHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu has no entries.
		return true;
	}
	
	public void requestUserInfo() throws Exception{
		// Without a network it shows a toast and sends nothing; the title and avatars are never
		// filled.
		if (!NetworkUtils.isNetworkAvailable(context)){
			Toast.makeText(context,getResources().getString(R.string.net_not_ailable) , Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", CryptoUtil.encrypt(inviterUid));

		HttpUtils client = new HttpUtils();
		Log.d("Http", "Response:http://service.example/api/user/get_userinfo");
		client.send(HttpRequest.HttpMethod.POST,
				"http://service.example/api/user/get_userinfo", params,
				new InvitatCodeConnectRequestCallback(
						InvitatCodeConnectActivity.this));
	}
	
	public void handleUserInfo(String response){
		JSONObject userObj = JSONObject.parseObject(response);
		int status = userObj.getIntValue("code");
		userObj.getString("msg");
		String resp = userObj.getString("data");

		// Any other code is ignored silently, and the screen keeps its current content.
		if(status == 10000){
			JSONObject data = JSONObject.parseObject(resp);
			// The same data string is parsed twice: once as a UserInfo bean, and once as a raw
			// object to pull out the "babys" array.
			userInfo = JSON.parseObject(resp, UserInfo.class);
			String babyString = data.getString("babys");
			babies.clear();
			babies = JSON.parseArray(babyString, BabyInfo.class);
			showMembers();
		}
	}
	
	@Override
	public void onResume() { 
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
