package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PureTextActivity;

/**
 * Opens PureTextActivity with "ALL" set to true, then closes the picture popup.
 */
class BabyGroupTextListener implements View.OnClickListener {

    final BabyGroupFragment outerClassThis;

    BabyGroupTextListener(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outerClassThis.context, PureTextActivity.class);
        intent.putExtra("ALL", true);
        outerClassThis.startActivity(intent);
        // The popup is dismissed after startActivity.
        outerClassThis.picPopup.dismiss();
    }
}
