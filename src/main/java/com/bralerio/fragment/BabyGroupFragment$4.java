/*
 * Moves the fragment's view pager to its third page, index 2, when tapped.
 */
package com.bralerio.fragment;

import android.view.View;

class BabyGroupFragment$4 implements View.OnClickListener {
    final BabyGroupFragment outerClassThis;

    BabyGroupFragment$4(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        outerClassThis.viewPager.setCurrentItem(2);
    }
}
