/*
 * Shows and edits the signed-in user's profile: photo, nickname, signature, gender and area. One
 * UserInfo object in userInfo is the working copy. It starts from the intent or the stored
 * profile, and the server copy from loadInfo replaces it. The popups and returned edit screens
 * change it, and showInfo redraws from it. Gender, area and photo changes are sent at once by
 * saveInfo, while nickname and signature are only copied from the edit screen's result. Replies
 * come back through callbacks to handleInfoResponse or handleSaveResponse, and the uploading flag
 * tells an upload reply apart from a profile reply.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.bralerio.wheelview.datepicker.OnWheelChangedListener;
import com.bralerio.wheelview.datepicker.WheelView;
import com.bralerio.wheelview.datepicker.adapters.ArrayWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 我的资料：头像、昵称、签名、性别、地区
 */
public class MyInfoActivity extends Activity
{
	/**
	 * Entry i here pairs with row i of CITIES, so both arrays must keep the same length and order.
	 * For example, index 2 pairs "广东" with {"广州","深圳","珠海"}.
	 */
	static final String[] PROVINCES = { "北京", "上海", "广东", "浙江", "江苏" };
	static final String[][] CITIES = { { "东城区", "西城区", "朝阳区", "海淀区" }, { "黄浦区", "徐汇区", "浦东新区" },
			{ "广州", "深圳", "珠海" }, { "杭州", "宁波", "温州" }, { "南京", "苏州", "无锡" } };

	/**
	 * The working copy of the profile. The popups and result handlers write into it before
	 * saveInfo or showInfo reads it.
	 */
	UserInfo userInfo;
	private ImageView headImage;
	private TextView nickText, signText, genderText, areaText;
	private PopupWindow photoPopup, genderPopup, areaPopup;
	private WheelView provinceWheel, cityWheel;
	/**
	 * Set just before a head upload is sent and cleared on the next info reply. Both kinds of
	 * reply go through MyInfoHttpCallback to handleInfoResponse, and this flag is the only thing
	 * that tells them apart.
	 */
	boolean uploading;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myinfo);
		// A profile passed by the caller takes priority, otherwise the locally stored one is used.
		// Either way, loadInfo replaces it with the server copy once the server answers.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		if (userInfo == null)
			userInfo = MiscUtils.getUserInfo(getApplicationContext());
		headImage = (ImageView) findViewById(R.id.iv_user_photo);
		nickText = (TextView) findViewById(R.id.nick_tv);
		signText = (TextView) findViewById(R.id.signature_tv);
		genderText = (TextView) findViewById(R.id.gender_tv);
		areaText = (TextView) findViewById(R.id.area_tv);
		initPopups();
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.nick_lay).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyInfoActivity.this, EditInfoActivity.class);
				intent.putExtra("userinfo", userInfo);
				intent.putExtra("editcode", 1);
				startActivityForResult(intent, 1005);
			}
		});
		findViewById(R.id.signature_lay).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MyInfoActivity.this, EditInfoActivity.class);
				intent.putExtra("userinfo", userInfo);
				intent.putExtra("editcode", 2);
				startActivityForResult(intent, 1006);
			}
		});
		findViewById(R.id.photolay).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				photoPopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM, 0, 0);
			}
		});
		findViewById(R.id.gender_lay).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				genderPopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM, 0, 0);
			}
		});
		findViewById(R.id.area_lay).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				areaPopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM, 0, 0);
			}
		});
		// Local data is drawn first so the screen is filled while the server request is still in
		// flight.
		showInfo();
		try {
			loadInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPopups()
	{
		photoPopup = MiscUtils.photoPopup(this);

		View genderView = getLayoutInflater().inflate(R.layout.pop_gender, null);
		genderView.findViewById(R.id.boy_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				genderPopup.dismiss();
				// Gender is stored as "1" for male and "2" for female. These are the same codes
				// that showInfo maps back to 男 and 女.
				userInfo.gender = "1";
				saveInfo();
			}
		});
		genderView.findViewById(R.id.girl_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				genderPopup.dismiss();
				userInfo.gender = "2";
				saveInfo();
			}
		});
		genderView.findViewById(R.id.gcancle_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				genderPopup.dismiss();
			}
		});
		// The window is focusable so it receives touches and keys. A background drawable is set so
		// that touching outside it can dismiss it.
		genderPopup = new PopupWindow(genderView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		genderPopup.setBackgroundDrawable(new ColorDrawable(0));

		View areaView = getLayoutInflater().inflate(R.layout.pop_areachoose, null);
		provinceWheel = (WheelView) areaView.findViewById(R.id.id_province);
		cityWheel = (WheelView) areaView.findViewById(R.id.id_district);
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, PROVINCES));
		// The city wheel starts with the cities of province index 0, matching the province wheel's
		// first entry.
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, CITIES[0]));
		provinceWheel.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Each province change swaps in that province's cities and resets the wheel to the
				// first one. This keeps the city index inside the new list. For example, moving
				// from 海淀区 (index 3) to 上海, which has three cities, lands on index 0.
				cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(MyInfoActivity.this, CITIES[newValue]));
				cityWheel.setCurrentItem(0);
			}
		});
		areaView.findViewById(R.id.areapop_cancle).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				areaPopup.dismiss();
			}
		});
		areaView.findViewById(R.id.areapop_done).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				areaPopup.dismiss();
				// Both names are read from the wheel positions at the moment Done is pressed,
				// using the same index pairing as CITIES.
				userInfo.province = PROVINCES[provinceWheel.getCurrentItem()];
				userInfo.city = CITIES[provinceWheel.getCurrentItem()][cityWheel.getCurrentItem()];
				saveInfo();
			}
		});
		areaPopup = new PopupWindow(areaView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		areaPopup.setBackgroundDrawable(new ColorDrawable(0));
	}

	void showInfo()
	{
		// An empty string is passed instead of null when there is no head URL.
		ImageLoadHelper.loadImage(userInfo.head == null ? "" : userInfo.head, headImage);
		nickText.setText(userInfo.unick);
		signText.setText(userInfo.sign);
		// Any gender value other than "1" or "2", including null, shows as blank.
		genderText.setText("1".equals(userInfo.gender) ? "男" : "2".equals(userInfo.gender) ? "女" : "");
		// A missing part shows as empty, so with neither province nor city set the label is a
		// single space.
		areaText.setText((userInfo.province == null ? "" : userInfo.province) + " " + (userInfo.city == null ? "" : userInfo.city));
	}

	/**
	 * Fetches the server copy of the profile. The reply reaches handleInfoResponse through
	 * MyInfoHttpCallback. Without a network only a toast is shown, and the local copy stays.
	 */
	public void loadInfo() throws Exception
	{
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			// Every body field is passed through CryptoUtil.encrypt before sending, as in every
			// request in this class.
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			ProgressDialogHelper.showProgress(this);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://service.example/api/user/get_userinfo", requestParams, new MyInfoHttpCallback(this));
		}
	}

	/** 头像经 /api/upload/ 上传，返回的地址再随资料保存 */
	public void uploadHead(File file) throws Exception
	{
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			// The fixed id "0" and type "head" are sent together with the file under the field
			// name "myFile".
			requestParams.addBodyParameter("id", CryptoUtil.encrypt("0"));
			requestParams.addBodyParameter("type", CryptoUtil.encrypt("head"));
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			requestParams.addBodyParameter("myFile", file);
			// Set only when the request is actually sent, and before sending, so that
			// handleInfoResponse reads this reply as an upload.
			uploading = true;
			ProgressDialogHelper.showProgress(this);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://service.example/api/upload/", requestParams, new MyInfoHttpCallback(this));
		}
	}

	public void handleInfoResponse(String json)
	{
		JSONObject jsonObject = JSONObject.parseObject(json);
		// The flag is copied and cleared whatever the reply code is, so a failed upload doesn't
		// cause the next profile reply to be read as an upload.
		boolean upload = uploading;
		uploading = false;
		if (jsonObject.getIntValue("code") == 10000)
		{
			JSONObject data = jsonObject.getJSONObject("data");
			// An upload reply only supplies the new head URL, which is then saved with the rest of
			// the profile. A profile reply rebuilds the whole UserInfo from data and replaces the
			// current object.
			if (upload)
			{
				userInfo.head = data.getString("url");
				saveInfo();
			}
			else
			{
				userInfo = JSON.parseObject(data.toJSONString(), UserInfo.class);
				showInfo();
			}
		}
		else
		{
			// Prefixing "" turns a missing msg into the text "null" rather than passing null to
			// the toast.
			Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends gender, area and head together, with null fields sent as empty strings. Nickname and
	 * signature are not part of this request. The reply goes to handleSaveResponse through
	 * MyInfoSaveHttpCallback.
	 */
	void saveInfo()
	{
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			requestParams.addBodyParameter("gender", CryptoUtil.encrypt(userInfo.gender == null ? "" : userInfo.gender));
			requestParams.addBodyParameter("province", CryptoUtil.encrypt(userInfo.province == null ? "" : userInfo.province));
			requestParams.addBodyParameter("city", CryptoUtil.encrypt(userInfo.city == null ? "" : userInfo.city));
			requestParams.addBodyParameter("head", CryptoUtil.encrypt(userInfo.head == null ? "" : userInfo.head));
			ProgressDialogHelper.showProgress(this);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://service.example/api/user/updateinfo", requestParams, new MyInfoSaveHttpCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleSaveResponse(String json)
	{
		JSONObject jsonObject = JSONObject.parseObject(json);
		if (jsonObject.getIntValue("code") == 10000)
		{
			Toast.makeText(this, "" + jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
			// On success, the saved fields are mirrored into the private "UserInfo" preferences.
			// commit() writes them synchronously before the view is redrawn.
			getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString("gender", userInfo.gender)
					.putString("province", userInfo.province).putString("city", userInfo.city)
					.putString("head", userInfo.head).commit();
			showInfo();
		}
		else
		{
			Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result changes nothing and skips the redraw below.
		if (resultCode != RESULT_OK)
			return;
		try {
			// Request codes 1005 and 1006 match the nickname and signature editors started above.
			// They only update the local copy, from the "nick" and "sign" extras.
			if (requestCode == 1005)
				userInfo.unick = data.getStringExtra("nick");
			if (requestCode == 1006)
				userInfo.sign = data.getStringExtra("sign");
			// Code 11 uploads the picture at the temp path held in AppState. Code 12 first saves
			// the picked content Uri to a file through MiscUtils, then uploads it.
			if (requestCode == 11)
				uploadHead(new File(AppState.photoTempFile));
			if (requestCode == 12)
				uploadHead(MiscUtils.savePickedPhoto(this, data.getData()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if an upload threw, so a nickname or signature change still shows.
		showInfo();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
