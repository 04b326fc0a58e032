/*
 * Dismiss callback for a popup of BgroupMomentFragment; onDismiss is empty, so dismissal triggers
 * no extra work.
 */
package com.bralerio.fragment;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener
{
final BgroupMomentFragment owner;

    PopupDismissListener2(BgroupMomentFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onDismiss() {
    }
}
