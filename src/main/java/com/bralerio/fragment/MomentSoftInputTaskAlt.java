/*
 * Queued by toggleKeyboardDelayed. It flips the soft keyboard between shown and hidden through the
 * input method service, just as MomentSoftInputTask does.
 */
package com.bralerio.fragment;

import android.view.inputmethod.InputMethodManager;

class MomentSoftInputTaskAlt implements Runnable
{
final BgroupMomentFragment2 owner;

    MomentSoftInputTaskAlt(BgroupMomentFragment2 fragment)
    {
        owner = fragment;
    }

    @Override
    public void run() {
        ((InputMethodManager) owner.getActivity().getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
