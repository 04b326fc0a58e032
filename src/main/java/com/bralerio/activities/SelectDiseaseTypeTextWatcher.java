/*
 * Filters SelectDiseaseTypeActivity's list as the user types. Each edit passes the whole current
 * text, not just the changed part, to filterByName.
 */
package com.bralerio.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class SelectDiseaseTypeTextWatcher implements TextWatcher {
	final SelectDiseaseTypeActivity activity;

	SelectDiseaseTypeTextWatcher(SelectDiseaseTypeActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// onTextChanged runs on every keystroke, so clearing the field calls filterByName with "".
		this.activity.filterByName(s.toString());
		Log.d("AAA", s.toString());
	}
}
