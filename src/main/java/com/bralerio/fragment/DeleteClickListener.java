/*
 * Handles an item click reported by SwipeListAdapter in MailGuanzuFragment. It closes the swiped
 * row, stores the tapped index and asks the server to cancel attention for that user's uid.
 */
package com.bralerio.fragment;

import android.view.View;

import com.bralerio.adapter.SwipeListAdapter;
import com.bralerio.bean.UserInfo;

class DeleteClickListener implements SwipeListAdapter.OnItemClickListener
{
	final MailGuanzuFragment fragment;

	DeleteClickListener(MailGuanzuFragment parentFragment) {
		fragment = parentFragment;
	}

	@Override
	public void onItemClick(View view, int position) {
		fragment.listView.hideRightView();
		UserInfo userInfo = fragment.friends.get(position);
		// Stored before the request is sent, because handleCancelResponse reads it to know which
		// row to drop.
		fragment.clickedPosition = position;
		try {
			fragment.cancelAttention(userInfo.uid);
		} catch (Exception e) {
			e.printStackTrace();
		}							
	}
	
}
