/*
 * Click handler on the Me fragment that opens SettingActivity from the host activity; no extras
 * are passed and no popup is involved.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.SettingActivity;

class MeSettingListener implements View.OnClickListener {
    final MeFragment fragment;

    MeSettingListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), SettingActivity.class);
        this.fragment.startActivity(intent);
    }
}
