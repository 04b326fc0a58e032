/*
 * Moves a slide switch frame by frame: each animated integer becomes currentLeft, alpha follows it
 * as a share of maxLeft, and the view is redrawn.
 */
package com.bralerio.customview;

import android.animation.ValueAnimator;

class SlideSwitchUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    SlideSwitchUpdateListener(SlideSwitch slideSwitch) {
        this.slideSwitch = slideSwitch;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.slideSwitch.currentLeft = ((Integer)animator.getAnimatedValue()).intValue();
        // Float math before truncation: currentLeft 30 with maxLeft 60 gives 127.5, stored as 127.
        this.slideSwitch.alpha = (int)(255.0F * this.slideSwitch.currentLeft / this.slideSwitch.maxLeft);
        this.slideSwitch.invalidateView();
    }

    final SlideSwitch slideSwitch;
}
