/*
 * Shows one song's lyrics: the title and the lyric text come from the launching intent's "name"
 * and "content" extras, and each comma-separated fragment becomes its own centred TextView stacked
 * in the lyrics layout.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.umeng.analytics.MobclickAgent;

public class SongricsActivity extends Activity {
	public String content;
	public String name;
	private Button backButton;
	private TextView titleView;
	private LinearLayout lyricsLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_songrics);
		// content must be present, since setupViews calls replace on it straight away.
		content=getIntent().getStringExtra("content");
		name=getIntent().getStringExtra("name");
		
		setupViews();
	}
	@SuppressLint("ResourceAsColor")
	public void setupViews(){
		backButton=(Button) findViewById(R.id.back_btn);
		titleView=(TextView)findViewById(R.id.titlelay);
		lyricsLayout=(LinearLayout) findViewById(R.id.ricstlay);
		
		// Full-width commas become ASCII commas and quotes are removed, so either kind of comma
		// ends a line. Example: "a","b，c" becomes a,b,c, which gives three lines: a, b and c.
		String lyricsText=content.replace("，",",");
		lyricsText=lyricsText.replace("\"","");
		String[] sonLyrics=lyricsText.split(",");
		titleView.setText(name);
		Log.d("AAA", name);
		Log.d("AAA", sonLyrics.toString());
		for(int i=0;i<sonLyrics.length;i++){
			TextView tv = new TextView(this);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			LinearLayout.LayoutParams  params=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so these margins do not scale with screen density, unlike
			// the 19sp text size.
			params.setMargins(5, 15, 5, 15);
			params.gravity=Gravity.CENTER;
			tv.setLayoutParams(params);
			tv.setTextColor(R.color.item_cont_text_color);
			tv.getPaint().setFakeBoldText(false);
			tv.setText(sonLyrics[i]);
			lyricsLayout.addView(tv);
		}
	
	backButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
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
