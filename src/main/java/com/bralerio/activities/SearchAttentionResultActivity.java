/*
 * Shows the users passed in by SearchAttentionActivity, and lets the user open a profile or go to
 * SendAttentionActivity from any row. onCreate reads the friendslist and ifturn extras. initViews
 * replaces a missing list with an empty one and binds it to a ListView through myListAdapter. On
 * every getView call the adapter fills a row through a ViewHolder, sets the name and avatar, and
 * attaches new click listeners for the row and its button.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SearchAttentionResultActivity 
 */
public class SearchAttentionResultActivity extends Activity {
	private Button backBtn;
	private ListView listView;
	private myListAdapter adapter;
	public int ifTurn=0;
	private List<UserInfo> friends;
	private UserInfo currentUser;
	public Context appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_searchattentionresult);
		appContext=getApplicationContext();
		currentUser=MiscUtils.getUserInfo(appContext);
		// This is null when the extra is missing, and initViews then substitutes an empty list so
		// getCount never sees null.
		friends=(List<UserInfo>) getIntent().getSerializableExtra("friendslist");
		// Defaults to 0 when the extra is absent, and SearchAttentionActivity sends 1.
		ifTurn=getIntent().getIntExtra("ifturn", 0);
		initViews();
	}
	private void initViews(){
		backBtn = (Button) findViewById(R.id.back_btn);
		listView=(ListView) findViewById(R.id.search_listview);
		if (friends==null) {
			friends=new ArrayList<UserInfo>();
		}
		// Built with the application context, so row inflation and the row click's intent use it
		// rather than the activity.
		adapter=new myListAdapter(appContext,friends);
		listView.setAdapter(adapter);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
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
	/**
	 * Adapts a fixed list of UserInfo. getView reads rows straight from the list, while getItem
	 * returns null and getItemId returns 0 for every position.
	 */
	class myListAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private List<UserInfo> users;
		public Context context;
	    public myListAdapter(Context context,List<UserInfo> users){
	    	this.context=context;
	    	this.inflater=LayoutInflater.from(context);
	    	this.users=users;
	    }
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// A recycled row already carries its ViewHolder as its tag, so views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.result_item, viewGroup, false);
				viewHolder.avatar=(CircleImageView)convertView.findViewById(R.id.imgiv);
				viewHolder.nameTv=(TextView)convertView.findViewById(R.id.name);
				viewHolder.attentBtn=(Button)convertView.findViewById(R.id.attent_btn);
				viewHolder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.itemlay);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the listeners below capture this row's user. They are replaced on
			// every bind, so a recycled row never keeps the previous user's listener.
			final UserInfo info=users.get(i);
			// String.valueOf turns a null nickname into the text null instead of throwing.
			viewHolder.nameTv.setText(new StringBuilder(String.valueOf(info.unick)).toString());
			// The avatar is loaded only when head is non-null.
			if (info.head != null) {
				ImageLoadHelper.loadImage(info.head, viewHolder.avatar);
			}
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, PersonaPageActivity.class);
					// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
					// context that is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", info.uid);
					intent.putExtra("name", info.unick);
					intent.putExtra("pic", info.head);
					Application.a.startActivity(intent);
				}
			});
			viewHolder.attentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A row with an empty or null uid ignores the button. Otherwise
					// SendAttentionActivity is started from this activity with attentid and ifturn
					// 1.
					if (!TextUtils.isEmpty(info.uid)) {
						Intent intent=new Intent(SearchAttentionResultActivity.this, SendAttentionActivity.class);
						intent.putExtra("attentid", info.uid);
						intent.putExtra("ifturn", 1);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		/**
		 * Holds the four views of one row so getView can reuse them without repeated findViewById
		 * calls.
		 */
		public final class ViewHolder {
			CircleImageView avatar;
			TextView nameTv;
			Button attentBtn;
			RelativeLayout itemLayout;
		}
	}
}
