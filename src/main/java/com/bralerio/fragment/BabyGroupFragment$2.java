/*
 * Moves the fragment's view pager to its first page, index 0, when tapped.
 */
package com.bralerio.fragment;

import android.view.View;

class BabyGroupFragment$2 implements View.OnClickListener {

    final BabyGroupFragment outerClassThis;

    BabyGroupFragment$2(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        outerClassThis.viewPager.setCurrentItem(0);
    }
}
