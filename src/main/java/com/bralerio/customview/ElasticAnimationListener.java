/*
 * Restores an elastic scroll view after its bounce-back animation: elastic stretching is off while
 * it runs, and on end the content is laid out at the saved originalRect, which is emptied before
 * stretching is re-enabled.
 */
package com.bralerio.customview;

import android.view.animation.Animation;

class ElasticAnimationListener implements Animation.AnimationListener {

	ElasticAnimationListener(ElasticScrollView scrollView) {
		this.view = scrollView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.contentView.clearAnimation();
		this.view.contentView.layout(
				this.view.originalRect.left,
				this.view.originalRect.top,
				this.view.originalRect.right,
				this.view.originalRect.bottom
		);
		this.view.originalRect.setEmpty();
		this.view.elasticEnabled = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.view.elasticEnabled = false;
	}

	final ElasticScrollView view;
}
