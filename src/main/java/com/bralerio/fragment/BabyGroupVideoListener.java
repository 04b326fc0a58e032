/*
 * Button handler on the baby-group screen that opens the video recorder activity and then
 * dismisses the fragment's picPopup, so the picture popup is closed when the user comes back.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.video.FFmpegRecorderActivity;

class BabyGroupVideoListener implements View.OnClickListener {
    final BabyGroupFragment outerClassThis;

    BabyGroupVideoListener(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outerClassThis.context, FFmpegRecorderActivity.class);
        outerClassThis.startActivity(intent);
        outerClassThis.picPopup.dismiss();
    }
}
