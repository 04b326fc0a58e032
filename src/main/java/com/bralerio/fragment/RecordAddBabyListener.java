/*
 * Add-baby entry in the record fragment's top add popup: it opens AddBabyActivity and then
 * dismisses topAddPopup, matching the same entry on the Me fragment.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.AddBabyActivity;

class RecordAddBabyListener implements View.OnClickListener {
    final RecordFragment2 fragment;

    RecordAddBabyListener(RecordFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.context, AddBabyActivity.class);
        this.fragment.startActivity(intent);
        this.fragment.topAddPopup.dismiss();
    }
}
