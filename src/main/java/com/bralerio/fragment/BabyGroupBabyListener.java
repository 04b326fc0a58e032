package com.bralerio.fragment;

import android.view.View;

import com.bralerio.bean.BabyInfo;
import com.bralerio.state.AppState;

/**
 * One per baby in the chooser; selects that baby globally, closes the chooser and opens the
 * picture popup.
 */
class BabyGroupBabyListener implements View.OnClickListener {

    private final BabyInfo baby;
    final BabyGroupFragment outerClassThis;

    BabyGroupBabyListener(BabyGroupFragment outerClassThis, BabyInfo baby) {
        this.outerClassThis = outerClassThis;
        this.baby = baby;
    }

    @Override
    public void onClick(View view) {
        // AppState.selectedBaby must be set before showPicPopup runs.
        AppState.selectedBaby = baby;
        outerClassThis.babyPopup.dismiss();
        outerClassThis.showPicPopup();
    }
}
