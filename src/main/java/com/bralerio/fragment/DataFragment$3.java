/*
 * Cancel action for the sort popup: it shows the sort button again and closes the popup without
 * changing the type or refreshing data.
 */
package com.bralerio.fragment;

import android.view.View;

class DataFragment$3 implements View.OnClickListener {

	final DataFragment outerClassThis;

	DataFragment$3(DataFragment outerClassThis) {
		this.outerClassThis = outerClassThis;
	}

	@Override
	public void onClick(View v) {
		outerClassThis.sortButton.setVisibility(View.VISIBLE);
		outerClassThis.popupWindow.dismiss();
	}
}
