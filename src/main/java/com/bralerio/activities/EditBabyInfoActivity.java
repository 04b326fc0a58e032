/*
 * Edits one field of a baby's record, chosen by the editcode extra: 8 for nickname, 9 for birth
 * height, 10 for birth weight. The BabyInfo comes serialized in the babyinfo extra. Confirm copies
 * the text into that object and posts all five fields, encrypted, through EditBabyInfoCallback to
 * handleUpdateResult. On code 10000, handleUpdateResult returns only the edited value as the
 * activity result and finishes; on any other code it toasts the server message.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.BabyInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 编辑宝宝信息界面：包括昵称，身高，体重
 * 
 *
 */
public class EditBabyInfoActivity extends Activity
{

	private Button backButton, confirmButton;
	private TextView titleView;
	EditText editText;
	int editCode = -1;
	BabyInfo babyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.act_editinfo);
		// When the extra is missing the code is 0, so no title or text is set, yet confirm still
		// posts the fields unchanged.
		editCode = getIntent().getIntExtra("editcode", 0);
		babyInfo = (BabyInfo) getIntent().getSerializableExtra("babyinfo");
		// initViews must run before the input setup below, because that is where editText is
		// assigned.
		initViews();
		//设置身高、体重输入文本框的输入为数字

		if (editCode==9 || editCode==10) {
			editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// This listener accepts unsigned decimal input, that is digits and a decimal point,
			// for height and weight.
			editText.setKeyListener(new DigitsKeyListener(false,true));
			MiscUtils.limitDecimalInput(editText);
		}else {
			// The nickname uses plain text input.
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}


	}

	public void initViews()
	{
		backButton = (Button) findViewById(R.id.back_btn);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		editText = (EditText) findViewById(R.id.medit);
		titleView = (TextView) findViewById(R.id.title);

		if (editCode == 8)
		{
			titleView.setText("昵称");
			editText.setText(babyInfo.nick);
		}
		if (editCode == 9)
		{
			titleView.setText("出生身高");
			editText.setText(babyInfo.height);
		}
		if (editCode == 10)
		{
			titleView.setText("出生体重");
			editText.setText(babyInfo.weight);
		}
		confirmButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The soft keyboard is hidden before the request starts.
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				if (editCode == 8)
				{
					// The object is changed before the request. If the server rejects the update,
					// the local copy keeps the new value but nothing is returned to the caller.
					babyInfo.nick = editText.getText().toString();
				}
				if (editCode == 9)
				{
					babyInfo.height = editText.getText().toString();
				}
				if (editCode == 10)
				{
					babyInfo.weight = editText.getText().toString();
				}
				editText.clearFocus();
				
				try {
					requestUpdateBabyInfo();
				} catch (Exception e) {					
					e.printStackTrace();
				}
				
			}
		});

		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				editText.clearFocus();
				finish();

			}
		});

	}

	/**
	 * 向服务器发送用户编辑后的宝宝的信息
	 * 
	 * @throws Exception
	 */
	public void requestUpdateBabyInfo() throws Exception
	{
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			// All fields are sent, not just the edited one, so the server receives the current
			// values of the others as well.
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(babyInfo.uid));
			requestParams.addBodyParameter("babyid", CryptoUtil.encrypt(babyInfo.babyid));
			requestParams.addBodyParameter("nick", CryptoUtil.encrypt(babyInfo.nick));
			requestParams.addBodyParameter("height", CryptoUtil.encrypt(babyInfo.height));
			requestParams.addBodyParameter("weight", CryptoUtil.encrypt(babyInfo.weight));
			
			ProgressDialogHelper.showProgress(this);
			
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://service.example/api/baby/update_babyinfo");
			// The request is asynchronous; the reply reaches handleUpdateResult through the
			// callback.
			httpClient.send(HttpRequest.HttpMethod.POST, "http://service.example/api/baby/update_babyinfo", requestParams, new EditBabyInfoCallback(this));
		}
	}

	/**
	 * 修改信息返回的结果
	 * 
	 * @param json
	 */
	public void handleUpdateResult(String json)
	{
		// A missing "code" reads as 0 and falls into the failure branch.
		JSONObject jsonObject = JSONObject.parseObject(json);
		int errorcode = jsonObject.getIntValue("code");
		String errormsg = jsonObject.getString("msg");
		String data = jsonObject.getString("data");	
		if (errorcode == 10000)
		{
			/*
			 * 请求成功
			 */
			Toast.makeText(this, "" + data, Toast.LENGTH_SHORT).show();		
			
			Intent intent=new Intent();

			// Only the edited key is put on the result; for example, editCode 9 puts "height".
			if (editCode == 8)
			{
				intent.putExtra("nick", babyInfo.nick);
			}
			if (editCode == 9)
			{
				intent.putExtra("height", babyInfo.height);
			}
			if (editCode == 10)
			{
				intent.putExtra("weight", babyInfo.weight);
			}
			// -1 is the value of Activity.RESULT_OK.
			setResult(-1,intent);
			finish();

		}
		else
		{
			/*
			 * 请求失败
			 */
			Toast.makeText(this, "" + errormsg, Toast.LENGTH_SHORT).show();
		}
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
