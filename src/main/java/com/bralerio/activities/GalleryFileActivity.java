/*
 * Copies every asset at the assets root whose name ends in ".jpg" into the app's files directory
 * and pages through the copies full screen. The file paths feed a GalleryFileAdapter inside a
 * GalleryViewPager, and page changes reach GalleryFileIndicatorListener to update the indicator
 * text.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.touchgallery.GalleryWidget.GalleryFileAdapter;
import com.bralerio.touchgallery.GalleryWidget.GalleryViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryFileActivity extends Activity {

	GalleryViewPager viewPager;
	TextView indicator;
	private Button backButton;
	/**
	 * Starting page; nothing here changes it from 0, so the pager opens on the first image.
	 */
	private int currentPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gallery);

		//copy files from assets folder to app files folder
		List<String> fileArray = new ArrayList<String>();
		try {
			// An IOException ends the whole loop; images copied before it stay in the list and are
			// still shown.
			for (String assetFile : this.getAssets().list("")) {
                // matches needs the whole name to fit and is case-sensitive: "a.jpg" passes, while
                // "a.JPG" and ".jpg" do not, because .+ needs at least one character before the
                // dot.
                if (assetFile.matches(".+\\.jpg")) {
                    String filePath = getFilesDir() + "/" + assetFile;
                    // Each launch writes the file again, so an existing copy with the same name is
                    // overwritten.
                    copyStream(getAssets().open(assetFile), new File(filePath));
                    fileArray.add(filePath);
                }

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		//create file adapter for pager view
		GalleryFileAdapter fileAdapter = new GalleryFileAdapter(GalleryFileActivity.this,fileArray);

		//listener for page indicator updates
		fileAdapter.setOnPageIndicatorListener(new GalleryFileIndicatorListener(GalleryFileActivity.this));

		viewPager = (GalleryViewPager) findViewById(R.id.viewer);
		//limit cache for viewpager
		viewPager.setOffscreenPageLimit(3);
		//get custom adapter i.e FileAdapter
		viewPager.setAdapter(fileAdapter);

		indicator = (TextView) findViewById(R.id.indicator);

		// The indicator starts at page 1 of the adapter's count, which matches the starting
		// position 0.
		String textToSet = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		indicator.setText(textToSet);

		//set defined current position to scroll to
		viewPager.setCurrentItem(currentPosition);
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads up to 1024 bytes at a time until read returns -1 at end of stream, writes each chunk,
	 * and then closes both streams. The caller passes in an asset stream it has just opened, and
	 * this method closes it.
	 */
	public void copyStream(InputStream is, File f) throws IOException {
		OutputStream out = new FileOutputStream(f);
		byte buf[] = new byte[1024];
		int len;
		while ((len = is.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		is.close();
		out.close();

	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
