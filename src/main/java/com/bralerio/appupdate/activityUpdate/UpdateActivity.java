/*
 * Shows the release notes passed as "desc" and downloads the file at the "url" extra into
 * update.apk under the app's external files directory. The download runs on a background thread
 * and reports through a Handler on the main thread. Message 1 moves the progress bar, message 2
 * hands the finished file to the system installer and closes the screen, and any other message
 * shows a failure toast.
 */
package com.bralerio.appupdate.activityUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerio.R;

/**
 * 版本更新：显示更新说明，下载新版本安装包后交给系统安装
 */
public class UpdateActivity extends Activity
{
	private ProgressBar downloadBar;
	private File apkFile;

	/**
	 * Created on the UI thread, so it runs on the main looper. The download thread updates views
	 * only by sending messages here.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				downloadBar.setProgress(msg.arg1);
			} else if (msg.what == 2)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else
			{
				Toast.makeText(UpdateActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_view);
		((TextView) findViewById(R.id.desc_tv)).setText(getIntent().getStringExtra("desc"));
		downloadBar = (ProgressBar) findViewById(R.id.downloadbar);
		// Progress is sent as a percentage, so the maximum is 100.
		downloadBar.setMax(100);
		apkFile = new File(getExternalFilesDir(null), "update.apk");
		final String url = getIntent().getStringExtra("url");
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// This can be -1 when the server sends no length. In that case progress
					// messages are skipped, but the download still completes.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					int len, done = 0;
					while ((len = in.read(buf)) != -1)
					{
						out.write(buf, 0, len);
						done += len;
						if (total > 0)
							handler.obtainMessage(1, done * 100 / total, 0).sendToTarget();
					}
					out.close();
					in.close();
					handler.sendEmptyMessage(2);
				} catch (Exception e)
				{
					// Any failure, including a connection or write error, sends 3, which lands in
					// the failure branch. The screen stays open.
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}
}
