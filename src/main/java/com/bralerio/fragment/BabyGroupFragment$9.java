package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.ImageChooseActivity;

/**
 * Opens ImageChooseActivity with "ALL" set to true, then closes the picture popup.
 */
class BabyGroupFragment$9 implements View.OnClickListener {

    final BabyGroupFragment outerClassThis;

    BabyGroupFragment$9(BabyGroupFragment outerClassThis) {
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
