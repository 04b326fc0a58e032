/*
 * Starts choosing a baby for a picture. With exactly one baby it stores that baby in
 * AppState.selectedBaby and opens the picture popup at once. With several it shows a chooser popup
 * at the tapped view's screen position, and with none it does nothing.
 */
package com.bralerio.fragment;

import android.view.View;

import com.bralerio.bean.BabyInfo;
import com.bralerio.state.AppState;

class BabyGroupFragment$1 implements View.OnClickListener {
    final BabyGroupFragment outerClassThis;

    BabyGroupFragment$1(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        int[] location = new int[2];
        // Fills location with the view's x and y on screen, which are used only by the chooser
        // popup.
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (outerClassThis.babies.size() == 1) {
            AppState.selectedBaby = (BabyInfo) outerClassThis.babies.get(0);
            outerClassThis.showPicPopup();
        }
        if (outerClassThis.babies.size() > 1) {
            outerClassThis.showBabyPopup(v, x, y, 0);
        }
    }
}
