/*
 * Pull-to-refresh on LetterChatActivity's list starts an asynchronous message load in mode 0.
 */
package com.bralerio.activities;

import com.bralerio.customview.TopRefeshListview;

class LetterChatRefreshListener implements TopRefeshListview.RefreshListener{
	
	final LetterChatActivity activity;
	
	LetterChatRefreshListener(final LetterChatActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.loadMessagesAsync(0);
	}
}
