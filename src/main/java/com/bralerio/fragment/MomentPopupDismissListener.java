/*
 * Dismiss callback for the comment popup; it does nothing, so closing the popup changes no
 * fragment state.
 */
package com.bralerio.fragment;

import android.widget.PopupWindow;

class MomentPopupDismissListener implements PopupWindow.OnDismissListener
{
final BgroupMomentFragment2 owner;

    MomentPopupDismissListener(BgroupMomentFragment2 fragment)
    {
        owner = fragment;
    }

    @Override
    public void onDismiss() {
    }
}
