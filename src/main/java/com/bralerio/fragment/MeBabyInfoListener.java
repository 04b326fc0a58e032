/*
 * Holds the BabyInfo given at construction and, on click, opens BabyInfoActivity with that object
 * under the "babyinfo" extra, so each baby shown needs its own instance.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.BabyInfoActivity;
import com.bralerio.bean.BabyInfo;

class MeBabyInfoListener implements View.OnClickListener {
    final MeFragment fragment;
    private final BabyInfo val$babyInfo;

    MeBabyInfoListener(MeFragment fragment, BabyInfo babyInfo) {
        this.fragment = fragment;
        this.val$babyInfo = babyInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), BabyInfoActivity.class);
        intent.putExtra("babyinfo", this.val$babyInfo);
        this.fragment.startActivity(intent);
    }
}
