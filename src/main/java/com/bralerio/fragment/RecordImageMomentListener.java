package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.ImageChooseActivity;

/**
 * Opens the image chooser with the "ALL" flag set, then closes the moment popup.
 */
class RecordImageMomentListener implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordImageMomentListener(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.context, ImageChooseActivity.class);
        intent.putExtra("ALL", true);
        this.this$0.startActivity(intent);
        this.this$0.momentPicPopup.dismiss();
    }
}
