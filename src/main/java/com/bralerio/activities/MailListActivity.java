/*
 * Contact list screen with two pages, follows and fans, held in a NoScrollViewPager and switched
 * by two radio-button tabs. onCreate makes the fragment list, then initViews finds the views and
 * wires the back, add-friend and tab buttons. After that, setupViewPager fills the list and
 * attaches the adapter. The add button opens the add-friends screen, and back closes this one.
 */
package com.bralerio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bralerio.R;
import com.bralerio.adapter.FragmentListPagerAdapter;
import com.bralerio.customview.NoScrollViewPager;
import com.bralerio.fragment.MailFensiFragment;
import com.bralerio.fragment.MailGuanzuFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MailListActivity extends FragmentActivity {

    // 返回
    private Button backButton;

    // 加好友
    private Button addButton;

    // 分组
    private RadioGroup tabGroup;

    // 关注
    private RadioButton followTab;

    // 粉丝
    private RadioButton fansTab;

    // tab资源
    private int[] tabIds = {R.id.guanzu_rb, R.id.fensi_rb};

    public Context appContext;

    // view分页
    NoScrollViewPager viewPager;

    // Fragments
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // The list must exist before setupViewPager, which clears and refills it.
        fragments = new ArrayList<Fragment>();
        setContentView(R.layout.act_maillist);
        initViews();
        // This must come after initViews, which assigns viewPager; in the other order the pager
        // would still be null here.
        setupViewPager();
    }

    public void initViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        addButton = (Button) findViewById(R.id.plus_btn);
        tabGroup = (RadioGroup) findViewById(R.id.radiogroup);
        followTab = (RadioButton) findViewById(R.id.guanzu_rb);
        fansTab = (RadioButton) findViewById(R.id.fensi_rb);

        viewPager = (NoScrollViewPager) findViewById(R.id.mlpager);
        // Within this class, page changes come from the tab clicks calling setCurrentItem.
        viewPager.setNoScroll(true);

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MailListActivity.this,
                        AddFriendsActivity.class);
                startActivity(intent);
            }
        });

        followTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 0 is the follows fragment because setupViewPager adds it first; reordering
                // that list would swap what each tab shows.
                viewPager.setCurrentItem(0);
            }
        });

        fansTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        // Clearing first keeps a repeated call from adding a second pair of fragments.
        fragments.clear();

        MailGuanzuFragment attentionFragment = new MailGuanzuFragment();
        MailFensiFragment fansFragment = new MailFensiFragment();

        fragments.add(attentionFragment);
        fragments.add(fansFragment);

        // The adapter receives the list with the follows page at index 0 and the fans page at
        // index 1.
        viewPager.setAdapter(new FragmentListPagerAdapter(
                getSupportFragmentManager(), this.fragments));
        // Starts on the follows page; the radio buttons' checked state is not changed here.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics library sees when this screen
        // is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
