/*
 * Sort choice in the popup: it closes the popup, shows the tapped button's label on the sort
 * button, sets AppState.currentType to "4" and refreshes the child data.
 */
package com.bralerio.fragment;

import android.view.View;
import android.widget.Button;

import com.bralerio.state.AppState;

class DataFragment$10 implements View.OnClickListener {

	final DataFragment outerClassThis;

	DataFragment$10(DataFragment outerClassThis) {
		this.outerClassThis = outerClassThis;
	}

	@Override
	public void onClick(View v) {
		// Shows the sort button again, undoing the hiding done when the popup was opened.
		outerClassThis.sortButton.setVisibility(View.VISIBLE);
		outerClassThis.popupWindow.dismiss();
		Button btn = (Button) v;
		String text = (String) btn.getText();
		outerClassThis.sortButton.setText(text);
		// 刷新
		AppState.currentType = "4";
		outerClassThis.refreshChildData();
	}
}
