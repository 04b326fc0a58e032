package com.bralerio.activities;

import android.view.View;

class PrivacyActivity$2 implements View.OnClickListener {
    final PrivacyActivity activity;

    PrivacyActivity$2(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
