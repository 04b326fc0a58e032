/*
 * A second runnable with the same body: it toggles the soft keyboard on BgroupMomentFragment's
 * activity, showing it if hidden and hiding it if shown.
 */
package com.bralerio.fragment;

import android.view.inputmethod.InputMethodManager;

class SoftInputToggleTaskAlt implements Runnable
{
final BgroupMomentFragment owner;

    SoftInputToggleTaskAlt(BgroupMomentFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void run() {
        ((InputMethodManager) owner.getActivity().getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
