/*
 * Previews a recorded video on a TextureView and publishes it in two requests. First, the file
 * named by the "path" extra is posted to the upload endpoint through UploadClient as "myFile".
 * Then the "mid" read from the upload reply's data is posted to moment/add with the uid, the
 * selected baby's id, a title, the typed message and a mark flag. Playback is prepared once the
 * texture's surface exists; tapping the play icon starts it and tapping the video pauses it. A
 * title can come back from MilepostActivity under request code 12. Pressing back stops playback,
 * opens FFmpegRecorderActivity and finishes.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.upload.http.core.UploadClient;
import com.upload.http.core.UploadParams;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.UserInfo;
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.bralerio.video.FFmpegRecorderActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class VideoPublishActivity extends Activity implements OnCompletionListener, SurfaceTextureListener, OnClickListener {
	private TextureView previewVideo;
	private RelativeLayout milepostLayout;
	/**
	 * Created in onCreate, prepared in playVideo and released in onDestroy; it must not be touched
	 * after onDestroy.
	 */
	private MediaPlayer player;
	private TextView backView,titleView,sendButton;
	private ImageView playButton;
	/**
	 * Both videoPath and sourcePath are read from the "path" extra; videoPath feeds playback,
	 * sourcePath feeds the upload.
	 */
	private String videoPath;
	private Context context;
	private BabyInfo babyInfo;
	private UserInfo userInfo;
	private ImageView previewBg;
	/**
	 * imagePath is an optional still shown behind the video until play is pressed. momentId holds
	 * the mid from the latest upload reply.
	 */
	private String imagePath, momentId;
	String sourcePath;
	
	/**
	 * Starts as "0" and becomes "1" in publishMoment when the title is non-empty; nothing sets it
	 * back to "0".
	 */
	private String isMark = "0";
	
	EditText contentEdit;
	/**
	 * Each upload reply with code 10000 appends its mid here.
	 */
	private List<String> midList = new ArrayList<String>();
	
	Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_videopalyer);

		context = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		// Taken once at creation; its babyid is sent by publishMoment, so a baby must be selected
		// before this screen opens.
		babyInfo = AppState.selectedBaby;

		// Keeps the display on while the preview is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕亮
		
		sourcePath = this.getIntent().getStringExtra("path");
		imagePath = this.getIntent().getStringExtra("imagePath");
		
		backView = (TextView)findViewById(R.id.back);
		sendButton = (TextView)findViewById(R.id.send);
		titleView = (TextView)findViewById(R.id.mtitle);
		contentEdit = (EditText)findViewById(R.id.mcontent);
		milepostLayout = (RelativeLayout)findViewById(R.id.milepost_lay);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		previewVideo = (TextureView) findViewById(R.id.preview_video);
		RelativeLayout re = (RelativeLayout) findViewById(R.id.preview_video_parent);
		previewBg = (ImageView) findViewById(R.id.previre_bg);

		// playVideo only runs when the surface becomes available, so the player has no output
		// until then.
		previewVideo.setSurfaceTextureListener(this);
		previewVideo.setOnClickListener(this);
		
		this.videoPath = this.getIntent().getStringExtra("path");
		this.imagePath = this.getIntent().getStringExtra("imagePath");
		playButton = (ImageView) findViewById(R.id.previre_play);
		playButton.setOnClickListener(this);
		// The player is created here, before any surface exists. playVideo resets it before
		// configuring it.
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		
		milepostLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(VideoPublishActivity.this, MilepostActivity.class);
				// Request code 12 is the one onActivityResult checks to take the returned title.
				VideoPublishActivity.this.startActivityForResult(intent, 12);
			}
		});
		
		backView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				VideoPublishActivity.this.finish();
			}
		});
		
		sendButton.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				contentEdit.clearFocus();
				
				try {
					// Uploads sourcePath; failures are printed and the screen stays open.
					uploadVideo(sourcePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The play icon is shown on every resume. The preview still is decoded again each time
		// imagePath is non-empty.
		playButton.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(imagePath)){
			Bitmap bitmap = decodeBitmap(imagePath);
			previewBg.setImageBitmap(bitmap);
		}
	}
	
	@Override
	protected void onStop() {
		// Pauses only while playing and hides the play icon; onResume shows the icon again.
		if (player.isPlaying()) {
			player.pause();
			playButton.setVisibility(View.GONE);
		}
		super.onStop();
	}
	
	/**
	 * reset returns the player to idle so a new data source and surface can be set each time a
	 * texture appears. prepare runs synchronously, and looping restarts the clip at its end. Any
	 * exception is silently dropped, leaving the player unprepared.
	 */
	private void playVideo(Surface sur) {
		try {
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(videoPath);
			player.setSurface(sur);
			player.setLooping(true);
			player.prepare();
			player.seekTo(0);
		} catch (Exception e) {
		}
	}
	
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		Surface sur = new Surface(surface);
		playVideo(sur);
	}

	/**
	 * Returning false means the view does not release the SurfaceTexture on its own.
	 */
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.preview_video:
			// A tap on the video only pauses when playing and brings back the play icon.
			if (player.isPlaying()) {
				player.pause();
				playButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.previre_play:
			// Starts only when not already playing. The icon and the still are hidden either way.
			if (!player.isPlaying()) {
					player.start();
			}
			playButton.setVisibility(View.GONE);
			previewBg.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Stops playback before leaving, so no audio continues while the recorder screen opens.
	 */
	private void restartActivity() {
		player.stop();
		Intent intent = new Intent(this, FFmpegRecorderActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		restartActivity();
	}

	public void onCompletion(MediaPlayer mp) {
		playButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * resultCode is not checked: any non-null data for request 12 sets the title. A missing
	 * "MileText" shows as "null".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case 12:
			if (data != null) {
				String text = data.getExtras().getString("MileText");
				titleView.setText(""+text);
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Returns with no upload when offline or when the path is empty. When the file does not exist,
	 * nothing is sent and no message appears. The id is fixed at "0" and the type at "moment".
	 */
	public void uploadVideo(String path) throws Exception {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(TextUtils.isEmpty(path))
			return;
		
		UploadParams params = new UploadParams();
		
		params.put("id", CryptoUtil.encrypt("0"));
		params.put("type", CryptoUtil.encrypt("moment"));
		params.put("uid", CryptoUtil.encrypt(userInfo.uid));
		
		File file = new File(path);
		if(file.exists()){
			try {
				params.putFile("myFile", file);
			} catch (Exception e) {
				// Only prints the message; the progress dialog and the post still go ahead.
				System.out.println("文件不存在");
			}
			
			ProgressDialogHelper.showProgressWithText(this,"瞬间上传中。。。");

			UploadClient fh = new UploadClient();
			
			fh.post("https://app.example/api/upload/", params, new VideoPublishResponseHandler(this));
		}
		
	}
	
	/**
	 * On code 10000, the "data" string is parsed again as JSON and its "mid" is stored and
	 * appended to midList before publishMoment runs. Any other code shows the server message.
	 */
	public void onUploadResult(String response) {
		JSONObject jsonObject = JSONObject.parseObject(response);
		int code = jsonObject.getIntValue("code");
		String message = jsonObject.getString("msg");
		String data = jsonObject.getString("data");

		if (code == 10000) {
			JSONObject jsonData = JSONObject.parseObject(data);
			momentId = jsonData.getString("mid");
			midList.add(momentId);
			try {
				publishMoment();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * When offline, only a toast is shown and nothing is posted.
	 */
	public void publishMoment() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}else{
			
			RequestParams params = new RequestParams();
			
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyInfo.babyid));
			
			// A non-empty title, for example one set from MilepostActivity, switches the mark flag
			// to "1".
			if(!TextUtils.isEmpty(titleView.getText().toString())){
				isMark = "1";
			}
			
			params.addBodyParameter("is_mark", CryptoUtil.encrypt(isMark));
			params.addBodyParameter("title", CryptoUtil.encrypt(titleView.getText().toString()));
			params.addBodyParameter("message", CryptoUtil.encrypt(contentEdit.getText().toString()));
			String midStr = "";
			for(int i=0;i < midList.size(); i++){
				if(i == 0){
					midStr = midList.get(i);
				}else{
					midStr = midStr + "," + midList.get(i);
				}
			}
			
			// Only the latest momentId is sent, not the whole list.
			params.addBodyParameter("mid", CryptoUtil.encrypt(momentId));
			
			ProgressDialogHelper.showProgress(this);
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:https://app.example/api/moment/add");
			client.send(HttpRequest.HttpMethod.POST,
					"https://app.example/api/moment/add",
					params,
					new VideoPublishCallback(VideoPublishActivity.this));
		}
	}
	
	
	/**
	 * On code 10000 it toasts and finishes; otherwise it shows the server message and stays, so
	 * the user can press send again.
	 */
	public void onPublishResult(String response) {
		JSONObject jsonObject = JSONObject.parseObject(response);
		int code = jsonObject.getIntValue("code");
		String message = jsonObject.getString("msg");
		String data = jsonObject.getString("data");

		if (code == 10000) {
			Toast.makeText(this, "瞬间发布成功", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Decodes the whole file at full size. Returns null when the file is missing or cannot be
	 * decoded, and setImageBitmap then shows nothing.
	 */
	public static Bitmap decodeBitmap(String path) {
		Bitmap bit = null;
		try {
			bit = BitmapFactory.decodeStream(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bit;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the native player before the activity is torn down.
		player.release();
		super.onDestroy();
	}

}
