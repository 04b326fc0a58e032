/*
 * A runnable that flips the soft keyboard between shown and hidden for BgroupMomentFragment's
 * activity via the input method service.
 */
package com.bralerio.fragment;

import android.view.inputmethod.InputMethodManager;

class SoftInputToggleTask implements Runnable
{
final BgroupMomentFragment owner;

    SoftInputToggleTask(BgroupMomentFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void run() {
        ((InputMethodManager) owner.getActivity().getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
