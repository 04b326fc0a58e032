/*
 * Makes DataFragment's sort button visible again whenever the category popup closes, undoing the
 * hide done on opening.
 */
package com.bralerio.fragment;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final DataFragment fragment;
	
	PopupDismissListener(DataFragment ref) {
		this.fragment = ref;
	}

	@Override
	public void onDismiss() {
		this.fragment.sortButton.setVisibility(View.VISIBLE);
	}
}
