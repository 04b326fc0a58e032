/*
 * Collects one line of text and hands it back to the caller as the activity result under the key
 * "MileText". The back button closes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bralerio.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义里程碑文字，以 "MileText" 返回
 */
public class MilePostEditActivity extends Activity {

	private EditText mileEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_milepostedit);
		mileEdit = (EditText) findViewById(R.id.editText);
		((Button) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.save_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed first, so text made only of spaces counts as empty and is
				// rejected with a toast while the screen stays open.
				String text = mileEdit.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(MilePostEditActivity.this, getResources().getString(R.string.no_content),
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = new Intent();
				data.putExtra("MileText", text);
				// The result has to be set before finish() so that the caller's onActivityResult
				// receives the text.
				setResult(RESULT_OK, data);
				finish();
			}
		});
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
