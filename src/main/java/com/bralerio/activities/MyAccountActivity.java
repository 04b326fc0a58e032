/*
 * An account screen where the back button closes it and the nickname row opens EditInfoActivity.
 * The phone row is found in the layout but gets no click handler. As on the other screens, Umeng
 * session tracking is split between onResume and onPause.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bralerio.R;
import com.umeng.analytics.MobclickAgent;

public class MyAccountActivity extends Activity {

    private Button backBtn;
    private RelativeLayout nickLayout, phoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myaccount);
        initViews();
    }

    public void initViews() {
        backBtn = (Button) findViewById(R.id.back_btn);
        nickLayout = (RelativeLayout) findViewById(R.id.nick_lay);
        // phoneLayout is only looked up here, so tapping the phone row does nothing.
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_lay);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses plain startActivity, so this screen gets nothing back and does not refresh
                // after the edit.
                Intent intent = new Intent(MyAccountActivity.this, EditInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 友盟统计
     **/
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
