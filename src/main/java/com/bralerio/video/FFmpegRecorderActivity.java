/*
 * Records a short clip from the camera with MediaRecorder, shows the elapsed seconds, and passes
 * the file and a thumbnail to the publish screen. The camera is opened in onResume and released in
 * onPause, after any running recording is stopped. recorder is non-null only while recording, and
 * startRecording and stopRecording pair up around it. tick counts seconds on the main thread and
 * stops the recording at MAX_SECONDS. recorded turns true only when a stop succeeds, so Next
 * refuses to go on without a finished file.
 */
package com.bralerio.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.activities.VideoPublishActivity;
import com.bralerio.util.BitmapUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 录制短视频（相机 + MediaRecorder），完成后交给 VideoPublishActivity（"path"、"imagePath"）
 */
public class FFmpegRecorderActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Length cap for one recording, counted in one-second ticks.
	 */
	private static final int MAX_SECONDS = 10;
	private Camera camera;
	private MediaRecorder recorder;
	private SurfaceView surfaceView;
	private TextView timerText;
	private TextView recordButton;
	/**
	 * Path of the latest recording; each start makes a new file named by the current time in
	 * milliseconds.
	 */
	private String videoPath;
	private boolean recorded;
	private int seconds;
	private final Handler handler = new Handler();
	/**
	 * Runs once a second on the main looper; on its tenth run it stops the recording instead of
	 * rescheduling itself.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			seconds++;
			timerText.setText(seconds + "秒");
			if (seconds >= MAX_SECONDS) {
				stopRecording();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder);
		surfaceView = new SurfaceView(this);
		((FrameLayout) findViewById(R.id.recorder_surface_parent)).addView(surfaceView);
		surfaceView.getHolder().addCallback(this);
		timerText = (TextView) findViewById(R.id.txtTimer);
		recordButton = (TextView) findViewById(R.id.recorder_video);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// recorder doubles as the recording flag, so one button both starts and stops.
				if (recorder == null) {
					startRecording();
				} else {
					stopRecording();
				}
			}
		});
		findViewById(R.id.recorder_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording();
				finish();
			}
		});
		findViewById(R.id.recorder_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping first ends a running clip so its file is complete; a stop that failed
				// leaves recorded false, and only the toast is shown.
				stopRecording();
				if (!recorded) {
					Toast.makeText(FFmpegRecorderActivity.this, "请先录制视频", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(FFmpegRecorderActivity.this, VideoPublishActivity.class);
				intent.putExtra("path", videoPath);
				intent.putExtra("imagePath", saveThumbnail());
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			// If opening or previewing fails, camera is left null, and startRecording then does
			// nothing.
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Must run before the camera is released, because stopRecording locks the camera again.
		stopRecording();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startRecording() {
		if (camera == null)
			return;
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/deerimgs/");
		dir.mkdirs();
		videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
		recorded = false;
		// MediaRecorder can use the camera only while it is unlocked; every way out of recording
		// locks it again.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		// MediaRecorder needs its sources before the output format, and the format before the
		// output file and encoders.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setOutputFile(videoPath);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// A failed prepare or start returns the recorder and camera to their earlier state, so
			// the button can try again.
			recorder.release();
			recorder = null;
			camera.lock();
			Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
			return;
		}
		seconds = 0;
		timerText.setText("0秒");
		recordButton.setText("停止");
		// The first tick comes one second after start, while the label still reads 0.
		handler.postDelayed(tick, 1000);
	}

	private void stopRecording() {
		if (recorder == null)
			return;
		// Cancels a pending tick so the timer stops advancing after a manual stop.
		handler.removeCallbacks(tick);
		try {
			// stop throws when no valid data was recorded, for example right after start; the
			// unusable file is deleted and recorded stays false.
			recorder.stop();
			recorded = true;
		} catch (RuntimeException e) {
			new File(videoPath).delete();
		}
		recorder.release();
		recorder = null;
		camera.lock();
		recordButton.setText("录制");
	}

	/** 视频第一帧存为 jpg，取不到时为 "" */
	private String saveThumbnail() {
		// MINI_KIND gives a small frame; null comes back when no frame can be read.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		return thumb == null ? "" : BitmapUtil.saveToJpegFile(thumb);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				// The surface may become ready only after onResume opened the camera, so the
				// preview is attached again here.
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
