/*
 * Click handler for the moment row. It sets listType to 0 and opens PrivacyListActivity, with that
 * code in the pricacycode extra and the current lookMeMomentUsers list, cast to Serializable, as
 * the datalist extra.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class PrivacyMomentListListener implements View.OnClickListener {
    final PrivacyActivity activity;

    PrivacyMomentListListener(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.listType = 0;
        Intent maIntent = new Intent(this.activity, PrivacyListActivity.class);
        maIntent.putExtra("pricacycode", this.activity.listType);
        maIntent.putExtra("datalist", (Serializable) this.activity.lookMeMomentUsers);
        this.activity.startActivity(maIntent);
    }
}
