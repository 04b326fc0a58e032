/*
 * Forwards each ScrollLayout page change to its PageControlView so the indicators follow the
 * current page.
 */
package com.bralerio.customview;

class PageControlListener implements ScrollLayout.PageChangeListener {
    PageControlListener(PageControlView pageControl) {
        this.pageControl = pageControl;
    }

    @Override
    public void onPageChanged(int page) {
        this.pageControl.updateIndicators(page);
    }
    
    final PageControlView pageControl;
}
