/*
 * Sends POST requests through xUtils and routes the decrypted JSON replies back to the caller as
 * an Android Message. postRequest checks connectivity, then registers a ResponseCallback that
 * later calls handleResponse with the decrypted text. On success the raw text becomes message.obj
 * and the Message goes to its target Handler; otherwise the server's msg is toasted and the
 * Message is not sent.
 */
package com.bralerio.http;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.util.NetworkUtils;

public class HttpHelper{

	public void postRequest(String api, RequestParams params, Message message) throws Exception {
		// With no network a toast is shown and the method returns without sending, so the Message
		// is never delivered.
		if (!NetworkUtils.isNetworkAvailable(Application.context)) {
			Toast.makeText(Application.context, Application.context.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return ;
		}
 
		HttpUtils http = new HttpUtils();
		Log.d("Http", "Response:" + api);
		http.send(HttpRequest.HttpMethod.POST, api, params, new ResponseCallback(this, message));
	}

	public void handleResponse(String data, Message message) {
		 
		JSONObject response = JSONObject.parseObject(data);

		// fastjson's getIntValue yields 0 when code is absent, which leads to the error branch.
		int code = response.getIntValue("code");
		String msg = response.getString("msg");


		// 10000 is the server's success code
		if (code == 10000) {		 
			message.obj = data;
			message.sendToTarget();

		}else if(!msg.equals("没有权限查看baby记录")){

			Toast.makeText(Application.context, msg + "", Toast.LENGTH_SHORT).show();

		}

	} 
}
