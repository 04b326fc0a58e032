/*
 * Lists the current user's private message conversations and opens a user's profile when a row's
 * avatar is tapped. Each onResume starts LetterListLoadThread with page 0; requestLetters posts
 * the encrypted uid to get_pmessage_list, and handleLettersResponse replaces the letters field
 * with the parsed array. The inner LetterAdapter reads the letters field directly on every call,
 * so replacing the list and calling notifyDataSetChanged refreshes the rows. Avatars go through
 * loadHeadImage, which shows either a bitmap returned by NetworkImageLoader or a default head.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.bean.LetterEntity;
import com.bralerio.bean.MessageEntity;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.HeadAndFootListView;
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkImageLoader;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LetterListActivity extends Activity {

	public Context context;

	private Button backButton;
	HeadAndFootListView listView;

	/**
	 * Replaced, not refilled, by handleLettersResponse; the adapter keeps no copy and reads this
	 * field each time.
	 */
	List<LetterEntity> letters;
	private LetterAdapter adapter;
	private UserInfo currentUser;
	
	Handler handler = new LetterListHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		currentUser = MiscUtils.getUserInfo(context);
		
		setContentView(R.layout.act_letterlist);
		initViews();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from another screen refreshes the list.
		loadLettersAsync(0);
		
		MobclickAgent.onResume(this);
	}

	public void initViews() {
		backButton = (Button) this.findViewById(R.id.back_btn);
		listView = (HeadAndFootListView) findViewById(R.id.search_listview);
		// Created before the adapter so getCount has a list to size before the first reply
		// arrives.
		letters = new ArrayList<LetterEntity>();
		adapter = new LetterAdapter(this);

		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new LetterListRefreshListener(this));
		listView.setOnItemClickListener(new LetterListItemClickListener(this));
		backButton.setOnClickListener(new View.OnClickListener() {// 返回

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}
	/**
	 * Wraps requestLetters, printing and swallowing any exception from encryption or sending.
	 */
	public void loadLetters(){
		try {
			requestLetters();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void loadLettersAsync(int page) {
		LetterListLoadThread thread = new LetterListLoadThread(this, page);
		thread.start();
	}

	/**
	 * time is in seconds; multiplying by 1000 gives the milliseconds that SimpleDateFormat accepts
	 * as a Number, e.g. 90 becomes 90000 ms. The pattern shows month, day and HH:mm without a
	 * year.
	 */
	public String formatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM" + "月" + "dd" + "日"
				+ " HH:mm");
		return sdf.format(1000 * time);
	}

	/**
	 * Without a network only a toast is shown; otherwise the encrypted uid is the sole body
	 * parameter.
	 */
	public void requestLetters() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {

			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:"
					+ "http://server.example/api/pmessage/get_pmessage_list");

			client.send(HttpRequest.HttpMethod.POST, "http://server.example/api/pmessage/get_pmessage_list", params,
					new LetterListRequestCallback(this));
		}
	}
	/**
	 * 处理获取私信列表的响应
	 * @param result
	 */
	public void handleLettersResponse(String result){
    	JSONObject object = JSONObject.parseObject(result);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		String data = object.getString("data");
		if(10000 == code){
			letters.clear();
			// The cleared list object is dropped and a new one assigned; the adapter sees it
			// because it reads the field rather than holding a reference.
			letters = JSON.parseArray(data, LetterEntity.class);
			adapter.notifyDataSetChanged();
		}else{
			Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
		}
	}
	

	public class LetterAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public LetterAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Sized from the outer letters field, so it follows each reassignment.
			return letters.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its four child views cached in a ViewHolder tag; a
			// recycled row reuses the cached views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.letter_list_item,
						parent, false);
				holder.avatar = (ImageView) convertView.findViewById(R.id.imgiv);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LetterEntity letter = letters.get(position);
			
			final UserInfo user = letter.user;
			// When the entry has no user, the name and avatar views are left as they were.
			if(user != null){
				
				holder.nameView.setText(user.unick+"");
				
				loadHeadImage(user.head, holder.avatar);
			}
			MessageEntity message = letter.message;
			if(message != null){
				holder.titleView.setText(message.message+"");
				
				// message.date is parsed as a decimal count of seconds; Long.parseLong throws on
				// any other text.
				if (message.date != null) {
					// 转换成时间格式
					holder.timeView.setText(formatTime(Long.parseLong(message.date)));
				}	
			}

			// A new listener is attached on each getView call and captures this row's user; a tap
			// does nothing when the entry had no user.
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					if(user != null){
						//跳转到个人页
						Intent intent = new Intent(context,
								PersonaPageActivity.class);
						// The intent is started from Application.appContext rather than this
						// activity, and launching from a non-activity context requires
						// FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("userid", user.uid);
						intent.putExtra("name", user.unick);
						intent.putExtra("pic", user.head);
						Application.appContext.startActivity(intent);
					}
					
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches one row's child views in the row's tag so getView skips findViewById on recycled
	 * rows.
	 */
	public final class ViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView titleView;
		TextView timeView;
	}
	
	/**
	 * Does nothing without a network, or when the URL is null or contains neither "http" nor
	 * "Http"; in those cases the ImageView keeps what it already showed.
	 */
	public void loadHeadImage(String imageUrl, ImageView headView){
		if (NetworkUtils.isNetworkAvailable(context)) {
			if (imageUrl != null
					&& (imageUrl.contains("http") || imageUrl.contains("Http"))) {
		
				// The name cut from the URL after its last slash is passed with
				// AppState.photoDirectory to NetworkImageLoader.
				String imageName = imageUrl.substring(
						imageUrl.lastIndexOf("/") + 1, imageUrl.length() - 1);
		
				NetworkImageLoader imageloader = new NetworkImageLoader();
		
				Bitmap cachedImg = imageloader.loadImage(headView, imageUrl,
						AppState.photoDirectory, imageName,
						new LetterListImageLoadCallback(this));
		
				// A null return from loadImage shows the default head; a bitmap is shown at once.
				if (cachedImg == null) {
					headView.setImageResource(R.drawable.default_user_head);
		
				} else {
					headView.setImageBitmap(cachedImg);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
