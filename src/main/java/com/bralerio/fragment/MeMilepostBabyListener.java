/*
 * Baby-picker entry for milestones: it holds the BabyInfo it was built with, opens
 * BabyMilepostActivity for that baby, then closes the fragment's babyPopup.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.BabyMilepostActivity;
import com.bralerio.bean.BabyInfo;

class MeMilepostBabyListener implements View.OnClickListener {
    final MeFragment fragment;
    private final BabyInfo val$babyInfo;

    MeMilepostBabyListener(MeFragment fragment, BabyInfo babyInfo) {
        this.fragment = fragment;
        this.val$babyInfo = babyInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), BabyMilepostActivity.class);
        // Same "babyinfo" key as the single-baby path in MeMilepostListener, so both routes feed
        // BabyMilepostActivity alike.
        intent.putExtra("babyinfo", this.val$babyInfo);
        this.fragment.startActivity(intent);
        // Dismissed after the activity is started so the picker is gone when the user comes back.
        this.fragment.babyPopup.dismiss();
    }
}
