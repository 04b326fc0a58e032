/*
 * Sends each change of the search text to the activity's filterItems. That method receives the
 * whole current text, not just the edited span.
 */
package com.bralerio.activities;

import android.text.Editable;
import android.text.TextWatcher;

class DiseaseSearchWatcher implements TextWatcher {

	final DiseaseActivity activity;

	DiseaseSearchWatcher(DiseaseActivity diseaseActivity) {
		this.activity = diseaseActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.filterItems(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
