package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.BabyInfoActivity;
import com.bralerio.bean.BabyInfo;

/**
 * Opens the baby info screen for the one baby captured when this listener was built.
 */
class MeBabyInfoListener implements View.OnClickListener {
    final MeFragment this$0;
    private final BabyInfo val$babyInfo;

    MeBabyInfoListener(MeFragment this$0, BabyInfo babyInfo) {
        this.this$0 = this$0;
        this.val$babyInfo = babyInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.getActivity(), BabyInfoActivity.class);
        // The extra key "babyinfo" must match what BabyInfoActivity reads back.
        intent.putExtra("babyinfo", this.val$babyInfo);
        this.this$0.startActivity(intent);
    }
}
