/*
 * Shows the current user's managers in a swipeable list and lets the user add or remove them.
 * onCreate reads the logged-in user, builds the views and calls loadManagers. loadManagers posts
 * the encrypted uid and hands HttpHelper a message from handler. parseManagers turns a reply with
 * code 10000 into the users list that the adapter reads. The plus button opens
 * PrivacyOneListActivity for a result, and a successful return reloads the list, while removal
 * goes through updateAttention, whose reply onRemoveResult applies by deleting the row at
 * selectedPosition.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.SwipeListView;
import com.bralerio.http.HttpHelper;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理员列表
 */
public class MangerActivity extends Activity{

	SwipeListView listView;
	private ResultAdapter adapter;
	/**
	 * Sent as the "pricacycode" extra when adding, and reset to 5 before each launch.
	 */
	public int privacyCode = 5;
	public Context context;
	
	/**
	 * Shared with ResultAdapter, which reads this field on every call, so parseManagers may swap
	 * in a new list object rather than edit the old one in place.
	 */
	List<UserInfo> users = new ArrayList<UserInfo>();
	private UserInfo userInfo;
	
	private Button backButton, plusButton;
	private TextView titleText;
	
	private String firstBabyId;
	
	/**
	 * Index into users that onRemoveResult deletes; it must name the row being removed when that
	 * reply arrives, or a different row is removed.
	 */
	public int selectedPosition;

	public boolean isAddBaby = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_parents);
		// Application context, reused for toasts, the network check and the avatar intent.
		context = MangerActivity.this.getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		firstBabyId = getIntent().getStringExtra("firstbabyid");
		isAddBaby = getIntent().getBooleanExtra("isAddBaby", false);
		initViews();
		loadManagers();
	}

	/**
	 * 初始化控件 
	 */
	public void initViews() {
		backButton = (Button) findViewById(R.id.back_btn);
		plusButton = (Button) findViewById(R.id.plus_btn);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("管理员");
		listView = (SwipeListView) findViewById(R.id.search_listview);
		// The adapter gets the list's right-view width so each row's right panel is sized to the
		// width the list reports.
		adapter = new ResultAdapter(this, listView.getRightViewWidth());

		MangerItemClickListener listener = new MangerItemClickListener(this);

		adapter.setOnItemClickListener(listener);
		listView.setAdapter(adapter);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyCode = 5;
				Intent intent = new Intent(MangerActivity.this, PrivacyOneListActivity.class);
				intent.putExtra("pricacycode", privacyCode);
				// Request code 2009 is the one onActivityResult checks before reloading the list.
				startActivityForResult(intent, 2009);
			}
		});
	}
	
	/**
	 * 启动子页面返回的数据对象
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BBBC", "requestCode ： " + requestCode);
		// Only a RESULT_OK return with request code 2009 triggers a reload; cancelled returns
		// leave the list as it is.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 2009:
				loadManagers();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 加载管理员
	 */
	public void loadManagers() {
		try {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			// The handler field is set when the activity is constructed, before onCreate runs, so
			// it already exists here; the message carries code 2010.
			Message message = handler.obtainMessage(2010);
			new HttpHelper().postRequest("http://server.example/api/attention/get_manager", params, message);
		} catch (Exception e) {
			// Failures while building the request, for example during encryption, are only
			// printed, and the list stays unchanged.
			e.printStackTrace();
		}
	}
	
	/**
	 * 消息
	 */
	private Handler handler = new MangerHandler(this);
	
	/**
	 * 解析管理员列表数据
	 */
	public void parseManagers(String resultData){
		// A null reply is ignored, and any code other than 10000 also leaves the list untouched.
		if (resultData != null) {
			JSONObject jsonObject = JSONObject.parseObject(resultData);
			int code = jsonObject.getIntValue("code");
			String msg = jsonObject.getString("msg");
			String data = jsonObject.getString("data");
			if(code == 10000) {
				users.clear();
				// Replaces the list object; if the data field parses to null, an empty list takes
				// its place so getCount still returns 0.
				users = (ArrayList<UserInfo>) JSON.parseArray(data, UserInfo.class);
				if (users != null) {
					adapter.notifyDataSetChanged();
				} else {
					users = new ArrayList<UserInfo>();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 移除管理员
	 * 
	 * @param userId
	 * @throws Exception
	 */
	public void updateAttention(String userId) throws Exception {
		boolean flag = NetworkUtils.isNetworkAvailable(context);
		// Without a network only a toast is shown and no request is sent.
		if (!flag){
			Toast.makeText(context, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			// The manager's id goes in uid and the current user's id goes in attention, each
			// encrypted, together with group id "4", which is also encrypted.
			params.addBodyParameter("uid", CryptoUtil.encrypt(userId));
			params.addBodyParameter("attention", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("groupid", CryptoUtil.encrypt("4"));
			
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://server.example/api/attention/update");
			httpClient.send(HttpRequest.HttpMethod.POST, "http://server.example/api/attention/update", params, new MangerHttpCallback(this));
		}
	}
	
	/**
	 * 移除管理员返回结果
	 * 
	 * @param resultData
	 */
	public void onRemoveResult(String resultData){
		JSONObject jsonObject = JSONObject.parseObject(resultData);
		int code = jsonObject.getIntValue("code");
		String msg = jsonObject.getString("msg");
		String data = jsonObject.getString("data");
		// On success the open right panel is hidden before users[selectedPosition] is removed, so
		// the list redraws without a swiped row.
		if(code == 10000) {
			listView.hideRightView();
			users.remove(selectedPosition);
			adapter.notifyDataSetChanged();
		} else {
			// On failure the server's msg is shown; concatenating with an empty string turns a
			// missing msg into the text null instead of passing null.
			Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receives clicks on a row's right panel together with that row's position.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Binds users into message_item rows, each split into a full-width left part and a right panel
	 * of fixed width.
	 */
	public class ResultAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int rightViewWidth = 0;
		OnItemClickListener listener = null;

		public ResultAdapter(Context context, int rightViewWidth) {
			inflater = LayoutInflater.from(context);
			this.rightViewWidth = rightViewWidth;
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: a view is inflated and its children cached in a ViewHolder only
			// once, and later binds read that holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.message_item, parent, false);
				holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.item_left);
				holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.item_right);
				holder.rightText = (TextView) convertView.findViewById(R.id.item_right_txt);
				holder.headImage = (ImageView) convertView.findViewById(R.id.imgiv);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.descText = (TextView) convertView.findViewById(R.id.desctv);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.attentionButton = (Button) convertView.findViewById(R.id.attent_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Layout params are reapplied on every bind, giving the left part the full width and
			// the right panel exactly rightViewWidth, for example 0 if the list reports no width.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.leftLayout.setLayoutParams(layoutParams);
			layoutParams = new LinearLayout.LayoutParams(rightViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.rightLayout.setLayoutParams(layoutParams);

			final UserInfo user = users.get(position);
			holder.nameText.setText(user.unick+"");
			if(user.head != null) {
				ImageLoadHelper.loadImage(user.head, holder.headImage);
			}
			// Title, attention button and description in the shared layout are hidden for manager
			// rows.
			holder.titleText.setVisibility(View.GONE);
			holder.attentionButton.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			
			holder.headImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MangerActivity.this.context, PersonaPageActivity.class);
					// The intent is started from the application object rather than from an
					// activity, which requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", user.uid);
					intent.putExtra("name", user.unick);
					intent.putExtra("pic", user.head);
					Application.instance.startActivity(intent);
				}
			});
			
			// position is captured as final, so the click reports the row this view was last bound
			// to.
			holder.rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, position);
					}
				}
			});

			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views so getView avoids repeated findViewById lookups.
	 */
	public final class ViewHolder {
		RelativeLayout leftLayout, rightLayout;
		TextView rightText, nameText, descText, titleText;
		ImageView headImage;
		Button attentionButton;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can track the time this screen
		// is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
