package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.BabyMilepostActivity;
import com.bralerio.bean.BabyInfo;

/**
 * Opens milestones for the baby bound at construction, used by rows of the baby picker popup.
 */
class MeMilepostBabyListener implements View.OnClickListener {
    final MeFragment this$0;
    private final BabyInfo val$babyInfo;

    MeMilepostBabyListener(MeFragment this$0, BabyInfo babyInfo) {
        this.this$0 = this$0;
        this.val$babyInfo = babyInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.getActivity(), BabyMilepostActivity.class);
        // Same "babyinfo" key as the single-baby path in MeMilepostListener, so both routes feed
        // BabyMilepostActivity alike.
        intent.putExtra("babyinfo", this.val$babyInfo);
        this.this$0.startActivity(intent);
        // The picker popup is closed after the launch so it is gone when the user comes back.
        this.this$0.babyPopup.dismiss();
    }
}
