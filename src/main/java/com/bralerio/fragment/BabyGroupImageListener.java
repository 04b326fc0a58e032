package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.ImageChooseActivity;

/**
 * Opens ImageChooseActivity with "ALL" set to true, then closes the picture popup.
 */
class BabyGroupImageListener implements View.OnClickListener {

    final BabyGroupFragment outerClassThis;

    BabyGroupImageListener(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outerClassThis.context, ImageChooseActivity.class);
        intent.putExtra("ALL", true);
        outerClassThis.startActivity(intent);
        // The popup is dismissed after the chooser activity is started.
        outerClassThis.picPopup.dismiss();
    }
}
