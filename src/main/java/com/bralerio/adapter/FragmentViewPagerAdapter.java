/*
 * Drives a ViewPager directly from a list of fragments: each page is the fragment's own view,
 * added to the pager once and kept there. The constructor registers the adapter and its
 * page-change listener on the pager. Page changes call onPause on the fragment left and onResume
 * on the one reached, and scroll events go to an optional PageListener.
 */
package com.bralerio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentViewPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private int currentPosition = 0;
	private PageListener listener;

	public FragmentViewPagerAdapter(FragmentManager fm, ViewPager pager,
			List<Fragment> fmlist) {
		fragments = fmlist;
		fragmentManager = fm;
		viewPager = pager;
		// The fields are assigned first because setAdapter asks the adapter for getCount straight
		// away.
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The body is empty, so the view stays in the container and the fragment stays added;
	 * instantiateItem later finds it still parented and reuses it.
	 */
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) { // 如果fragment还没有added
			FragmentTransaction ft = fragmentManager.beginTransaction();	
			// Added without a container id; executePendingTransactions runs the add now so the
			// fragment's view exists by the next line.
			ft.add(fragment, fragment.getClass().getSimpleName());	
			ft.commit();
			// 立即执行等待中的事务
			fragmentManager.executePendingTransactions();		}
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}
		return fragment.getView();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.notifyScrolled(position, positionOffset, positionOffsetPixels);
		}

	}

	@Override
	public void onPageSelected(int position) {
		// currentPosition starts at 0, so the first selection pauses fragment 0.
		fragments.get(currentPosition).onPause();
		if (fragments.get(position).isAdded()) {
			fragments.get(position).onResume();
		}
		currentPosition = position;
		if (listener != null) {
			listener.notifySelected(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.notifyScrollState(state);
		}

	}

	/**
	 * Each callback has an empty body, so a subclass overrides only the events it needs.
	 */
	public static class PageListener {
		public void notifyScrolled(int index, float offset, int offsetPixels) {
		}

		public void notifySelected(int index) {
		}

		public void notifyScrollState(int arg) {
		}
	}

}
