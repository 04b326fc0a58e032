/*
 * Swaps the child fragment in R.id.content when a view other than the one stored in the static
 * selectedIndex is tapped. It removes any current child, commits a new RecordFragment and records
 * the view id. Tapping the selected view again skips the swap, but the highlight is still
 * refreshed.
 */
package com.bralerio.fragment;

import android.view.View;

import com.bralerio.R;

class DataFragment$2 implements View.OnClickListener {
	final DataFragment outerClassThis;

	DataFragment$2(DataFragment outerClassThis) {
		this.outerClassThis = outerClassThis;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != DataFragment.selectedIndex) {
			outerClassThis.transaction = outerClassThis.childManager.beginTransaction();
			if (outerClassThis.childFragment != null) {
				outerClassThis.transaction.remove(outerClassThis.childFragment);
			}
			outerClassThis.childFragment = new RecordFragment();
			DataFragment.selectedIndex = v.getId();
			outerClassThis.transaction.replace(R.id.content, outerClassThis.childFragment);
			outerClassThis.transaction.commit();
		}
		outerClassThis.highlightSelected();
	}
}
