/*
 * Hosts two fragment pages for one baby, a BabyHomeMomentFragment and a BabyMomentFragment, in a
 * CustomViewPager switched by two radio buttons. The baby id comes from the launching intent's
 * "babyid" extra. It is kept in a static field, so getBabyId can return it without an instance.
 * currentPage records the visible page; the radio clicks set it, and a BabyHomePageChangeListener
 * also receives this activity. The "more" button uses currentPage to toggle edit mode on the
 * matching fragment's adapter.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bralerio.R;
import com.bralerio.adapter.FragmentListPagerAdapter;
import com.bralerio.customview.CustomViewPager;
import com.bralerio.fragment.BabyHomeMomentFragment;
import com.bralerio.fragment.BabyMomentFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class BabyHomePageActivity extends FragmentActivity {
	
	public Context context ;
	private Button backBtn , moreBtn ;
	RadioGroup radioGroup;
	/**
	 * Radio ids in page order: index 0 is moments and index 1 is records.
	 */
	int[] radioButtonIds = { R.id.button_moment , R.id.button_record };
	CustomViewPager viewPager ;
	ArrayList<Fragment> fragments ;
	private RadioButton momentRadio , recordRadio ;
	/**
	 * Must match the fragments index (0 or 1); any other value makes the more button do nothing.
	 */
	public int currentPage = 0 ;
	/**
	 * Static, so every onCreate overwrites it and getBabyId returns the id from the most recently
	 * created instance.
	 */
	private static String babyId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this ;
		fragments = new ArrayList<Fragment>();
		setContentView(R.layout.act_babyhome);
		// This is null when the extra is absent.
		babyId = getIntent().getStringExtra("babyid");
		// initViews must run first, because initPages uses the viewPager it looks up.
		initViews();
		initPages();
	}
	
	public static String getBabyId(){
		return babyId ;
	}
	
	private void initViews(){
		backBtn = (Button) findViewById(R.id.back_btn);
		moreBtn = (Button) findViewById(R.id.more_btn);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		momentRadio = (RadioButton) findViewById(R.id.button_moment);
		recordRadio = (RadioButton) findViewById(R.id.button_record);
		viewPager = (CustomViewPager) findViewById(R.id.groupager);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(currentPage == 0){
					// The casts depend on the order in initPages: a BabyHomeMomentFragment at
					// index 0 and a BabyMomentFragment at index 1. Swapping them would throw
					// ClassCastException.
					BabyHomeMomentFragment momentFrag = (BabyHomeMomentFragment)fragments.get(0);
					momentFrag.adapter.toggleEditMode();
				}
				if(currentPage == 1){
					BabyMomentFragment brFrag = (BabyMomentFragment)fragments.get(1);
					brFrag.adapter.toggleEditMode();
				}
			}
		});
		momentRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);
				currentPage = 0 ;
			}
		});
		recordRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
				currentPage = 1 ;
			}
		});
	}
	
	private void initPages(){
		// Clearing first keeps the list at exactly two entries if this method runs again.
		fragments.clear();
		BabyHomeMomentFragment momentFrag = new BabyHomeMomentFragment();
		BabyMomentFragment brFrag = new BabyMomentFragment();
		fragments.add(momentFrag);
		fragments.add(brFrag);
		viewPager.setAdapter(new FragmentListPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new BabyHomePageChangeListener(this));
		// 设置默认页
		viewPager.setCurrentItem(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu stays empty.
		return true;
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
