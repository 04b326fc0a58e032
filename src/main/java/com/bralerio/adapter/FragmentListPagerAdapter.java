/*
 * Pages a fixed list of fragments by index in a ViewPager, with every page treated as replaceable
 * on a data change.
 */
package com.bralerio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter{

	private ArrayList<Fragment> fragments;
	private FragmentManager fragmentManager;
	public FragmentListPagerAdapter(FragmentManager fm , ArrayList<Fragment> fmlist) {
		super(fm);
		fragmentManager = fm;
		fragments = fmlist;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	//重写该方法返回值为POSITION_NONE
	@Override
	public int getItemPosition(Object object){
		// POSITION_NONE tells ViewPager that each current page is gone after notifyDataSetChanged,
		// so it tears them down and instantiates them again.
		return PagerAdapter.POSITION_NONE;
		
	}
	

}
