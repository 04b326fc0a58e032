/*
 * Toggles the soft keyboard through BabyRecordFragment.hideKeyboard whenever the comment popup is
 * dismissed.
 */
package com.bralerio.fragment;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener
{
    final BabyRecordFragment owner;

    DismissListener(BabyRecordFragment homeLayFragmentBase)
    {
        this.owner = homeLayFragmentBase;
    }

    public void onDismiss()
    {
        this.owner.hideKeyboard();
    }
}
