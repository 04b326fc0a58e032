/*
 * Settles a slide switch when its slide animation ends, using the target state given at
 * construction. A checked target marks the switch open, calls onOpen if a listener is set and
 * parks restLeft at maxLeft; otherwise it marks it closed, calls onClose and parks at minLeft.
 */
package com.bralerio.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideSwitchAnimationListener extends AnimatorListenerAdapter {
    SlideSwitchAnimationListener(SlideSwitch slideSwitch, boolean checked) {
        this.slideSwitch = slideSwitch;
        this.checked = checked;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if(this.checked) {
            this.slideSwitch.isOpen = true;
            if(this.slideSwitch.slideListener != null) {
                this.slideSwitch.slideListener.onOpen();
            }

            this.slideSwitch.restLeft = this.slideSwitch.maxLeft;
        } else {
            this.slideSwitch.isOpen = false;
            if(this.slideSwitch.slideListener != null) {
                this.slideSwitch.slideListener.onClose();
            }

            this.slideSwitch.restLeft = this.slideSwitch.minLeft;
        }

    }

    final SlideSwitch slideSwitch;
    private final boolean checked;
}
