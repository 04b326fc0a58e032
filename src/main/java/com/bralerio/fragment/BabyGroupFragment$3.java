/*
 * Moves the fragment's view pager to its second page, index 1, when tapped.
 */
package com.bralerio.fragment;

import android.view.View;

class BabyGroupFragment$3 implements View.OnClickListener {

    final BabyGroupFragment outerClassThis;

    BabyGroupFragment$3(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        outerClassThis.viewPager.setCurrentItem(1);
    }
}
