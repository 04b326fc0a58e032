/*
 * Shows a one-to-one private message conversation with the user whose nick and uid arrive as the
 * intent extras "mname" and "uid". onCreate reads the stored current user, builds the views, then
 * calls loadMessages, which posts the encrypted page number, both user ids, the current time in
 * seconds and the sort order to get_pmessage. handleMessagesResponse takes the raw JSON reply and
 * appends a page to the shared messages list that ChatMessageAdapter renders. Sending goes through
 * sendIfNotEmpty and sendMessage, and handleSendResponse adds the sent text to the list only after
 * the server answers with code 10000.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.adapter.ChatMessageAdapter;
import com.bralerio.bean.MessageEntity;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.TopRefeshListview;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LetterChatActivity extends Activity implements View.OnClickListener{
	
	public Context context;
    private Button backButton;
    
    private EditText messageInput;
	private TextView nameView;
	private TextView sendButton;
	TopRefeshListview listView;
	private ChatMessageAdapter adapter;
	private String friendName;
	private String friendUid;
	/**
	 * Unix time in seconds, taken when the last load request was built and sent as its date
	 * parameter.
	 */
	private long sendTime;// 发送时间
	/**
	 * Shared with the adapter by reference, so appending here and calling notifyDataSetChanged
	 * updates the list on screen.
	 */
	private List<MessageEntity> messages = new ArrayList<MessageEntity>();
	/**
	 * Next page number to request; starts at 1 and advances only when a full page of 10 messages
	 * comes back.
	 */
	private int page = 1;// 记录加载的页数
	
	/**
	 * Set once a reply holds fewer than 10 messages; from then on, parsed replies are no longer
	 * appended to messages.
	 */
	private Boolean noMoreData = false;//标记是否还有更多消息可加载
	
	private UserInfo currentUser;
	
	Handler handler = new LetterChatHandler(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();
		// Must run before initViews, which passes currentUser.uid and currentUser.unick to the
		// adapter.
		currentUser = MiscUtils.getUserInfo(context);
		
		friendName = getIntent().getStringExtra("mname");
		friendUid = getIntent().getStringExtra("uid");
		setContentView(R.layout.letterchat);
		initViews();
		// Any exception from building or encrypting the request is printed and swallowed, so the
		// screen still opens with an empty list.
		try {
			loadMessages();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void initViews() {
		nameView = (TextView) findViewById(R.id.name);
		listView = (TopRefeshListview) findViewById(R.id.listview);
		backButton = (Button) findViewById(R.id.back_btn);
		sendButton = (TextView)findViewById(R.id.btn_send);
		messageInput = (EditText) findViewById(R.id.et_sendmessage);
		adapter = new ChatMessageAdapter(this, currentUser.uid, currentUser.unick, friendName, messages);
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new LetterChatRefreshListener(this));
		// Concatenating an empty string turns a missing name into the text "null" instead of
		// passing null to setText.
		nameView.setText(friendName + "");
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}
	/**
	 * Starts a fresh LetterChatLoadThread with this activity and the given page on every call.
	 */
	public void loadMessagesAsync(int page){
		LetterChatLoadThread thread = new LetterChatLoadThread(this, page);
		thread.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_send:
			sendIfNotEmpty();
			break;
		case R.id.back_btn:
			finish();
			break;
		}

	}
	/**
	 * Only non-empty input is sent; whitespace-only text counts as non-empty, and sendMessage
	 * reads the input box again itself.
	 */
	private void sendIfNotEmpty() {
		String content = messageInput.getText().toString();
		if (content.length() > 0) {
			try {
				sendMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context,
					getResources().getString(R.string.no_editcontent), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Without a network only a toast is shown and no request is made; otherwise every parameter,
	 * including the page number and the sort order "asc", is sent as a string passed through
	 * CryptoUtil.encrypt.
	 */
	public void loadMessages() throws Exception{
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}else{
			// Milliseconds divided by 1000 in integer arithmetic gives whole seconds, e.g. 5999 ms
			// becomes 5.
			sendTime = new Date().getTime() / 1000;
			RequestParams params = new RequestParams();
			params.addBodyParameter("page", CryptoUtil.encrypt(Integer.toString(page)));
			params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
			params.addBodyParameter("fuid", CryptoUtil.encrypt(friendUid));
			params.addBodyParameter("date", CryptoUtil.encrypt(Long.toString(sendTime)));
			params.addBodyParameter("type", CryptoUtil.encrypt("asc"));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:"
					+ "http://server.example/api/pmessage/get_pmessage");
			
			client.send(HttpRequest.HttpMethod.POST, "http://server.example/api/pmessage/get_pmessage", params,
					new LetterChatRequestCallback(this));
		}
	}
	
	/**
	 * Expects a JSON object with code, msg and data; only code 10000 counts as success, and any
	 * other code shows msg in a toast.
	 */
	public void handleMessagesResponse(String result){
		JSONObject object = JSONObject.parseObject(result);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		String data = object.getString("data");
		if(code == 10000){
			List<MessageEntity> list = JSON.parseArray(data, MessageEntity.class);
			// Once noMoreData is set, later pages are still parsed but not appended.
			if(noMoreData == false)
				messages.addAll(list);
			adapter.notifyDataSetChanged();
			Log.d("AAA", "mDataArrays" + messages.size()+"");
			// Page size is taken as 10: a reply of exactly 10 items moves page forward, e.g. from
			// 1 to 2, while 0 to 9 items leave page unchanged and set noMoreData.
			if (list.size() == 10) {//判断是否有更多数据了
				page ++;
			}
			if (list.size() < 10) {
				noMoreData = true;
			}
		}else{
			Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * mid is sent as an encrypted empty string alongside the two uids and the message text.
	 */
	public void sendMessage() throws Exception{
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
	
		} else {
			String content = messageInput.getText().toString();
	
			RequestParams params = new RequestParams();
	
			params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
			params.addBodyParameter("fuid", CryptoUtil.encrypt(friendUid));
			params.addBodyParameter("message", CryptoUtil.encrypt(content));
			params.addBodyParameter("mid", CryptoUtil.encrypt(""));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:"
					+ "http://server.example/api/pmessage/send_pmessage");
			
			client.send(HttpRequest.HttpMethod.POST, "http://server.example/api/pmessage/send_pmessage", params,
					new LetterChatSendCallback(this));
		}
		
	}
	
	/**
	 * On success the sent message is built locally instead of reloading the conversation, with
	 * date set to the current time in seconds.
	 */
	public void handleSendResponse(String result){
		JSONObject object = JSONObject.parseObject(result);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		object.getString("data");
		if(code == 10000){			
			MessageEntity message = new MessageEntity();
			message.date = Long.toString(new Date().getTime() / 1000);
			message.sender = currentUser.uid;
			message.senderhead = currentUser.head;
			message.receiver = friendUid;
			// The input box still holds the sent text here because it is cleared only after this
			// append.
			message.message = messageInput.getText().toString();
			messages.add(message);
			adapter.notifyDataSetChanged();
			
			messageInput.setText("");//清空编辑框数据
            
            //发送成功后滚动到底部
			listView.setSelection(listView.getCount() - 1);
		}else{
			Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	/**
	 * Formats the current local time as year, month and day with Chinese unit characters, followed
	 * by 24-hour HH:mm.
	 */
	public String currentTimeText(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + "年" + "MM" + "月"
				 + "dd" + "日" + " HH:mm");
		return sdf.format(new Date(System.currentTimeMillis()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports resume to Umeng analytics; it pairs with the MobclickAgent.onPause call in
		// onPause.
		MobclickAgent.onResume(this);
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
