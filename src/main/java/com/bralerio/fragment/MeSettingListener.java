package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.SettingActivity;

/**
 * Opens the settings screen; no extras are passed.
 */
class MeSettingListener implements View.OnClickListener {
    final MeFragment this$0;

    MeSettingListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.getActivity(), SettingActivity.class);
        this.this$0.startActivity(intent);
    }
}
