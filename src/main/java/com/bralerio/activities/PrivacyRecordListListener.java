/*
 * Click handler for the record row. It sets listType to 1 and opens PrivacyListActivity, with that
 * code in the pricacycode extra and the current lookMeRecordUsers list, cast to Serializable, as
 * the datalist extra.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class PrivacyRecordListListener implements View.OnClickListener {
    final PrivacyActivity activity;

    PrivacyRecordListListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.listType = 1;
        Intent maIntent = new Intent(this.activity, PrivacyListActivity.class);
        maIntent.putExtra("pricacycode", this.activity.listType);
        maIntent.putExtra("datalist", (Serializable) this.activity.lookMeRecordUsers);
        this.activity.startActivity(maIntent);
    }
}
