package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.video.FFmpegRecorderActivity;

/**
 * Starts video recording from the moment popup, then closes that popup.
 */
class RecordVideoMomentListener implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordVideoMomentListener(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.context, FFmpegRecorderActivity.class);
        this.this$0.startActivity(intent);
        this.this$0.momentPicPopup.dismiss();
    }
}
