/*
 * Runs BabyHomeMomentFragment's reply and click messages. Codes 2002, 2003, 2004, 2006 and 2007
 * pass the reply string from obj to the matching fragment method. Codes 510, 512 and 513 take the
 * moment's index from arg2. Codes 10 and 11 end the list's loading and refreshing states.
 */
package com.bralerio.fragment;

import android.os.Handler;
import android.os.Message;


class BabyHomeMomentHandler extends Handler {

	final BabyHomeMomentFragment fragment;

	BabyHomeMomentHandler(BabyHomeMomentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 2006: // parents loaded
			String strRet = (String) msg.obj;
			fragment.onParentsLoaded(strRet);
			// The header is redrawn only after the parents list has been replaced.
			fragment.refreshHeadImages();
			break;

		case 2002: // moment list loaded
			strRet = (String) msg.obj;
			fragment.onMomentsLoaded(strRet);
			// Runs even when obj is null, as after an avatar tap, so the list redraws either way.
			fragment.adapter.notifyDataSetChanged();
			break;
		case 10:
			fragment.listView.finishLoading();
			break;
		case 11:
			fragment.listView.finishRefreshing(fragment.currentTimeString());
			break;
		case 510: // comment clicked on a moment
			fragment.commentPosition = msg.arg2;
			fragment.showCommentPopup();
			break;
		case 2003: // comment added
			strRet = (String) msg.obj;
			fragment.onCommentAdded(strRet);
			break;
		case 511:
			fragment.showCommentPopup();
			break;

		case 2004: // like added
			strRet = (String) msg.obj;
			fragment.onAssistAdded(strRet);
			break;

		case 513: // like clicked on a moment
			fragment.assistPosition = msg.arg2;
			// The sid for a like is looked up in the fragment's list by index, whereas the sid for
			// a delete arrives in obj.
			String sid = fragment.moments.get(fragment.assistPosition).sid;
			fragment.addAssist(sid);
			break;

		case 512: // delete clicked on a moment
			fragment.deletePosition = msg.arg2;
			sid = (String) msg.obj;
			fragment.deleteMoment(sid);
			break;

		case 2007: // moment deleted
			strRet = (String) msg.obj;
			fragment.onMomentDeleted(strRet);
			break;
		default:
			break;
		}
	}
}
