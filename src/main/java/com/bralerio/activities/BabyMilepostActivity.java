/*
 * Shows a paged list of a baby's marked moments below a header with the baby's avatar and
 * nickname. onCreate reads a BabyInfo from the "babyinfo" extra, builds the list, and requests
 * page 1. requestMoments posts encrypted parameters through HttpHelper along with a handler
 * Message whose what is 2002. parseMoments turns the JSON reply into BpMomentEntity objects
 * appended to momentList, which BabyMomentAdapter displays. page and reachedEnd carry state
 * between requests: a full page of 10 advances page, and a shorter one marks the end.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.adapter.BabyMomentAdapter;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.BpMomentEntity;
import com.bralerio.bean.Medias;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.CommonListView;
import com.bralerio.http.HttpHelper;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyMilepostActivity extends Activity {

	public Context context;
	private Button backBtn;
	private UserInfo userInfo;
	private BabyInfo babyInfo ; 
	CommonListView listView;
	List<BpMomentEntity> momentList;
	BabyMomentAdapter momentAdapter;
	private TextView headName ;
	private CircleImageView headImage ;
	/**
	 * The 1-based page sent by requestMoments; only parseMoments advances it, and only after a
	 * reply of exactly 10 items.
	 */
	int page = 1;
	/**
	 * Set true after a short page; while it is true, parsed items for later pages are not
	 * appended.
	 */
	private Boolean reachedEnd = false;
	/**
	 * A MilepostHandler holding this activity; the adapter gets the same handler, and it is the
	 * target of the 2002 request message.
	 */
	Handler handler = new MilepostHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_babymilepost);
		context = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		// Must be present: initViews and requestMoments both read its fields without a null check.
		babyInfo = (BabyInfo) getIntent().getSerializableExtra("babyinfo");
		initViews();
		page = 1;
		requestMoments();
	}

	public void initViews() {
		listView = (CommonListView) findViewById(R.id.babymile_listview);
		backBtn = (Button) findViewById(R.id.back_btn);
		// Inflated with a null parent, so the layout parameters on the header XML's root are not
		// applied.
		View headView = LayoutInflater.from(context).inflate(R.layout.babymile_headview, null);
		headImage = (CircleImageView) headView.findViewById(R.id.himg);
		headName = (TextView) headView.findViewById(R.id.hname);
		ImageLoadHelper.loadImage(babyInfo.head, headImage);
		headName.setText(babyInfo.nick);
		momentList = new ArrayList<BpMomentEntity>();
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		listView.setTime(getCurrentTime());
		momentAdapter = new BabyMomentAdapter(context, handler, momentList);
		listView.setAdapter(momentAdapter);
		listView.setOnRefreshListener(new MilepostRefreshListener(this)); // 下拉刷新
		listView.setOnLoadListener(new MilepostLoadMoreListener(this)); // 上拉加载更多
		listView.setFocusableInTouchMode(true);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Each call starts a new MilepostLoadThread that receives this activity and the taskId.
	 */
	public void loadMoments(int taskId) {
		MilepostLoadThread loadThread = new MilepostLoadThread(this, taskId);
		loadThread.start();
	}

	public void requestMoments() {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("page", CryptoUtil.encrypt(""+page));
			// fuid, sid and date are sent as encrypted empty strings, is_mark as "1" and type as
			// "0".
			params.addBodyParameter("fuid", CryptoUtil.encrypt(""));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyInfo.babyid));
			params.addBodyParameter("is_mark", CryptoUtil.encrypt("1")); // 里程碑
			params.addBodyParameter("sid", CryptoUtil.encrypt(""));
			params.addBodyParameter("date", CryptoUtil.encrypt(""));
			params.addBodyParameter("type", CryptoUtil.encrypt("0"));
			// HttpHelper carries this Message, whose what is 2002, back to the handler; the reply
			// is dispatched in MilepostHandler.
			Message msg = handler.obtainMessage(2002);
			new HttpHelper().postRequest("http://app-server.example/api/moment/get2", params, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseMoments(String t) {
		// A null reply is ignored without a message to the user.
		if (t != null) {
			List<BpMomentEntity> tempList = new ArrayList<BpMomentEntity>();
			JSONObject jObject = JSONObject.parseObject(t);
			int code = jObject.getIntValue("code");
			String msg = jObject.getString("msg");
			if (code == 10000) {
				JSONArray data = jObject.getJSONArray("data");
				// Page 1 is a fresh load: the list and the end flag are reset, so a refresh
				// replaces the items instead of appending to them.
				if (page == 1) {
					momentList.clear();
					reachedEnd = false;
				}
				for (int i = 0; i < data.size(); i++) {
					JSONObject mobj = data.getJSONObject(i);
					BpMomentEntity momentEntity = new BpMomentEntity();
					momentEntity.type = mobj.getString("type");
					momentEntity.sid = mobj.getString("sid");
					momentEntity.id = mobj.getString("id");
					momentEntity.message = mobj.getString("message");
					momentEntity.title = mobj.getString("title");
					momentEntity.is_mark = mobj.getString("is_mark");
					momentEntity.date = mobj.getString("date");
					momentEntity.name = mobj.getString("name");
					momentEntity.pic = mobj.getString("pic");
					// getInteger yields a boxed Integer, which is null when the key is absent.
					momentEntity.isassist = mobj.getInteger("isassist");
					// The medias field is taken back as JSON text and parsed again into a list of
					// Medias.
					momentEntity.medias = JSON.parseArray(mobj.getString("medias"), Medias.class);
					tempList.add(momentEntity);
				}
				// Example: page 2 returns 10 items, which are appended, page becomes 3 and
				// reachedEnd stays false. Page 3 then returns 4 items, which are appended, and
				// reachedEnd becomes true. Another request for page 3 returns the same 4 items,
				// which are skipped, so nothing is duplicated.
				if (!reachedEnd)
					momentList.addAll(tempList);
				// A reply of more than 10 items neither advances page nor sets reachedEnd.
				if(tempList.size() == 10){
					page++ ;
				}
				if(tempList.size() < 10){
					reachedEnd = true ;
				}else{
					reachedEnd = false ;
				}
			} else {
				// A code other than 10000 shows the server's msg and leaves page, reachedEnd and
				// the list unchanged.
				Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public String getCurrentTime() {
		// Produces year, month and day with Chinese unit characters, then a 24-hour time, in the
		// default locale and time zone; a new formatter is built on each call.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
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
