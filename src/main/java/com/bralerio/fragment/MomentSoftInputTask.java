/*
 * Queued by toggleKeyboard. toggleSoftInput shows the keyboard if it is hidden and hides it if it
 * is shown; "input_method" is the input method service name.
 */
package com.bralerio.fragment;

import android.view.inputmethod.InputMethodManager;

class MomentSoftInputTask implements Runnable
{
final BgroupMomentFragment2 owner;

    MomentSoftInputTask(BgroupMomentFragment2 fragment)
    {
        owner = fragment;
    }

    @Override
    public void run() {
        ((InputMethodManager) owner.getActivity().getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
