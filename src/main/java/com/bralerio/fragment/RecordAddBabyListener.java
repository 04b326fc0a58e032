package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.AddBabyActivity;

/**
 * Add-baby entry in the top add popup of RecordFragment2; the popup is dismissed after launching.
 */
class RecordAddBabyListener implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordAddBabyListener(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.context, AddBabyActivity.class);
        this.this$0.startActivity(intent);
        this.this$0.topAddPopup.dismiss();
    }
}
