/*
 * Toggles the soft keyboard with no show flags and HIDE_NOT_ALWAYS; showKeyboard posts it right
 * after the comment popup appears.
 */
package com.bralerio.fragment;

import android.view.inputmethod.InputMethodManager;

class ShowInputRunnable implements Runnable
{
    final BabyRecordFragment owner;

    ShowInputRunnable(BabyRecordFragment homeLayFragmentBase)
    {
        this.owner = homeLayFragmentBase;
    }

    public void run()
    {
        ((InputMethodManager)this.owner.getActivity().getSystemService("input_method")).toggleSoftInput(0, 2);
    }
}
