/*
 * Full-screen pager over image URLs from the "urls" extra, opening at the "cposition" index. Each
 * page is an ImageDetailFragment made for one URL. The indicator shows the current page number and
 * the total, and the page change listener receives this activity.
 */
package com.bralerio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.adapter.HackyViewPager;
import com.bralerio.fragment.ImageDetailFragment;

/**
 * 网络图片全屏浏览（extras "urls" 图片地址, "cposition" 当前第几张），长按保存到手机
 */
public class ImagePagerActivity extends FragmentActivity {
	HackyViewPager viewPager;
	TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		final String[] urls = getIntent().getStringArrayExtra("urls");
		int position = getIntent().getIntExtra("cposition", 0);
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
		viewPager.setOnPageChangeListener(new ImagePagerPageChangeListener(this));
		// Set before the indicator text so getCurrentItem returns the start page; the +1 turns the
		// zero-based index into a page number, so cposition 2 of 5 images shows page 3 of 5.
		viewPager.setCurrentItem(position);
		indicator.setText(getString(R.string.viewpager_indicator, viewPager.getCurrentItem() + 1, urls.length));
	}

	/**
	 * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves the state of the
	 * others.
	 */
	static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final String[] urls;

		ImagePagerAdapter(FragmentManager fm, String[] urls) {
			super(fm);
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(urls[position]);
		}
	}
}
