/*
 * Runnable for BabyHomeMomentFragment that toggles the soft keyboard via InputMethodManager; it
 * needs the fragment attached to an activity when run.
 */
package com.bralerio.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final BabyHomeMomentFragment fragment;

    ShowKeyboardRunnable(BabyHomeMomentFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
