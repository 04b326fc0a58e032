/*
 * Click handler for the privacy page's back button; a click finishes PrivacyActivity.
 */
package com.bralerio.activities;

import android.view.View;

class PrivacyBackListener implements View.OnClickListener {
    final PrivacyActivity activity;

    PrivacyBackListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
