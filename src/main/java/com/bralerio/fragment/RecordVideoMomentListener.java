/*
 * Click handler that opens FFmpegRecorderActivity from the fragment's context and then dismisses
 * the fragment's momentPicPopup, reaching both through the fragment it was given.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.video.FFmpegRecorderActivity;

class RecordVideoMomentListener implements View.OnClickListener {
    final RecordFragment2 fragment;

    RecordVideoMomentListener(RecordFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.context, FFmpegRecorderActivity.class);
        this.fragment.startActivity(intent);
        this.fragment.momentPicPopup.dismiss();
    }
}
