/*
 * Entry in the Me fragment's add popup that opens AddBabyActivity and then dismisses addPopup, so
 * the popup is closed when the user returns.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.AddBabyActivity;

class MeAddBabyListener implements View.OnClickListener {
    final MeFragment fragment;

    MeAddBabyListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.context, AddBabyActivity.class);
        this.fragment.startActivity(intent);
        this.fragment.addPopup.dismiss();
    }
}
