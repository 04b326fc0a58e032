/*
 * Reads the "urls" string array and the "cposition" start index from the intent, wraps the URLs in
 * a GalleryUrlAdapter inside a GalleryViewPager, and opens the pager at that index. After the
 * first formatting, the page indicator text is updated by GalleryUrlIndicatorListener.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.touchgallery.GalleryWidget.GalleryUrlAdapter;
import com.bralerio.touchgallery.GalleryWidget.GalleryViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gallery activity showing images from the URLs passed in the intent extras.
 */
public class GalleryUrlActivity extends Activity {

    GalleryViewPager viewPager;
    TextView indicator;
    private Button backButton;
    private int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gallery);

        indicator = (TextView) findViewById(R.id.indicator);
        backButton = (Button) findViewById(R.id.back_btn);
        // Defaults to 0 when the extra is missing.
        currentPosition = getIntent().getIntExtra("cposition", 0);
        String[] bPhotos = getIntent().getStringArrayExtra("urls");
        final List<String> urlArray = new ArrayList<String>();
        // Precondition: the intent must carry "urls"; Collections.addAll throws on a null array.
        Collections.addAll(urlArray, bPhotos);

        GalleryUrlAdapter urlAdapter = new GalleryUrlAdapter(GalleryUrlActivity.this, urlArray);

        urlAdapter.setOnPageIndicatorListener(new GalleryUrlIndicatorListener(this));

        // setOffscreenPageLimit(3) keeps up to three pages on each side of the current one in
        // memory.
        viewPager = (GalleryViewPager) findViewById(R.id.viewer);
        //limit cache for viewpager
        viewPager.setOffscreenPageLimit(3);
        //get custom adapter i.e urlAdapter
        viewPager.setAdapter(urlAdapter);

        // Formatted with page 1 and the number of URLs, for example 1 and 5 for five images, even
        // when cposition points elsewhere.
        String textToSet = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicator.setText(textToSet);

        viewPager.setCurrentItem(currentPosition);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
