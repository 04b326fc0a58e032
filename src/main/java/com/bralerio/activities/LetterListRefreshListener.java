/*
 * Pull-to-refresh on LetterListActivity's list starts an asynchronous letter load in mode 0.
 */
package com.bralerio.activities;

import com.bralerio.customview.HeadAndFootListView;

class LetterListRefreshListener implements HeadAndFootListView.OnRefreshListener{
	
	final LetterListActivity activity;
	
	LetterListRefreshListener(final LetterListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.loadLettersAsync(0);
	}
}
