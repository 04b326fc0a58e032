/*
 * Shows a code received in the "vcode" intent extra and lets the user text it to a phone number.
 * Tapping the SMS row opens a dialog where a number is typed or picked from contacts, then
 * validated and sent with the code and the user's nickname. The send reports back through a
 * "SENT_SMS_ACTION" broadcast, which the inner receiver shows as a toast. The dialog must be
 * opened before validation, sending or a contact result, because each of these reads the phone
 * field it creates.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.MiscUtils;
import com.umeng.analytics.MobclickAgent;

public class SendYqmActivity extends Activity{

	private Context context;
	private String vcode;
	private Button backButton;
	private Button smsBackButton;
	private RelativeLayout smsLayout;
	private TextView yqmText;
	private TextView vcodeText;

	private LinearLayout dialogBg; 
	private Button postButton;
	private Button contactsButton;
	private Display display;
	private EditText phoneEdit; 

	private String contactName;
	private String contactPhone;
	private UserInfo userInfo;
	
	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy, so it must not be
	 * replaced in between.
	 */
	private SmsStatusReceiver smsReceiver = new  SmsStatusReceiver();
	private IntentFilter filter = new IntentFilter();
	/**
	 * Key under which the destination number rides on the sent-status intent.
	 */
	private String phoneExtraKey = "To_Phone";
	
	
	/**
	 * Turns the sent-status broadcast into a toast; SmsManager sets the result code, so RESULT_OK
	 * shows success and any other code shows failure.
	 */
	class SmsStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context contxt, Intent intent) {
			intent.getStringExtra(phoneExtraKey);
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(contxt, "短信发送成功", Toast.LENGTH_SHORT).show();
				break;
	         default:
	        	 Toast.makeText(contxt, "短信发送失败", Toast.LENGTH_SHORT).show();
				break;
			} 
		}
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sendyqm);
		context=this;
		vcode=getIntent().getStringExtra("vcode");
		initViews();
		userInfo = MiscUtils.getUserInfo(context);
		// Must match the action of the intent built in sendSms, or the sent-status broadcast never
		// reaches this receiver.
		filter.addAction("SENT_SMS_ACTION");
		registerReceiver(smsReceiver, filter);
	}
	/**
	 * Expects vcode to be read from the intent already, since the code label is filled from it
	 * here.
	 */
	public void initViews(){
		backButton = (Button)findViewById(R.id.back_btn);
		smsBackButton = (Button)findViewById(R.id.back_btn);
		smsLayout = (RelativeLayout)findViewById(R.id.sms_lay);
		yqmText = (TextView)findViewById(R.id.yqm);
		vcodeText = (TextView)findViewById(R.id.vcodetv);
		vcodeText.setText(vcode);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		smsBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		smsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSmsDialog();
			}
		});
	}
	
	//输入验证
	public boolean validateInput() {
		// Checks run in order and only the first failure is toasted, so an empty vcode is reported
		// even when the phone number is valid.
		String phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(vcode))
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(phone))
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		else if (!MiscUtils.isPhoneNumber(phone))
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		else
			return true;
		return false;
	}

	
	/**
	 * Each call builds a new dialog and reassigns the view fields, so phoneEdit always points at
	 * the most recently opened dialog.
	 */
	public void showSmsDialog(){
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		View view = LayoutInflater.from(context).inflate(R.layout.sms_dialog, null);
		dialogBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		postButton = (Button) view.findViewById(R.id.btn_post);
		contactsButton = (Button) view.findViewById(R.id.btn_contants);
		phoneEdit=(EditText)view.findViewById(R.id.phoneedt);
		final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogWindow.setContentView(view);

		// Dialog width is 85% of the display width, e.g. a 1080 px wide screen gives (int) 918.0 =
		// 918 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		dialogBg.setLayoutParams(params);
		
		contactsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
				// onActivityResult does not check request code 0, so any result reaching it is
				// treated as a contact pick.
				startActivityForResult(intent, 0);
			}
		});
		
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On invalid input the dialog stays open so the number can be corrected.
				if(validateInput()){
					sendSms();
					dialog.dismiss();
				}
			}
		});
		
		
	}
	
	
	public void sendSms() {
		
		SmsManager smsManager=SmsManager.getDefault(); 
		String phoneNum = phoneEdit.getText().toString(); 
		Intent intent=new Intent("SENT_SMS_ACTION");
		intent.putExtra(phoneExtraKey, phoneNum);
		// The PendingIntent can fire only once; its broadcast carries the number under
		// phoneExtraKey.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),0,intent, PendingIntent.FLAG_ONE_SHOT);
		// Only a sent intent is passed, so there is a sent report but no delivery report; userInfo
		// comes from onCreate.
		smsManager.sendTextMessage(phoneNum, null, "您的小鹿快跑邀请码为"+vcode+"，输入即可查看用户"+userInfo.unick+"分享的宝宝萌照。", pendingIntent, null);     
		

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the phone field as it was.
		if (resultCode == RESULT_OK) {
			ContentResolver cr = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			// Reads only the first row of the picked contact for its name and id.
			cursor.moveToFirst();
			contactName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			// Every phone row of the contact overwrites the field, so the last one wins: with two
			// numbers the second is shown, and with none the field is unchanged.
			Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
			while (phones.moveToNext()) {
				contactPhone = phones.getString(phones.getColumnIndex(Phone.NUMBER));
				phoneEdit.setText(contactPhone);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session that onPause ends.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

}
