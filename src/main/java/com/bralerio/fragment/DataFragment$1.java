/*
 * Opens the sort popup and hides the sort button while the popup is open, but only if the shared
 * static baby list is non-empty. Otherwise it shows a toast asking the user to add a baby first.
 */
package com.bralerio.fragment;

import android.view.View;
import android.widget.Toast;

class DataFragment$1 implements View.OnClickListener {
	final DataFragment outerClassThis;

	DataFragment$1(DataFragment outerClassThis) {
		this.outerClassThis = outerClassThis;
	}

	@Override
	public void onClick(View v) {
		if(DataFragment.babies.size()<1){
			Toast.makeText(outerClassThis.getActivity(), "请添加宝宝后再操作", Toast.LENGTH_SHORT).show();
		}else{
			outerClassThis.showPopupWindow();
			outerClassThis.sortButton.setVisibility(View.INVISIBLE);
		}
	}
}
