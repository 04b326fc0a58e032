package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.video.FFmpegRecorderActivity;

/**
 * Opens the FFmpeg video recorder, then closes the picture popup.
 */
class BabyGroupFragment$7 implements View.OnClickListener {
    final BabyGroupFragment outerClassThis;

    BabyGroupFragment$7(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outerClassThis.context, FFmpegRecorderActivity.class);
        outerClassThis.startActivity(intent);
        // The popup is dismissed only after the recorder activity is started.
        outerClassThis.picPopup.dismiss();
    }
}
