/*
 * Dispatches messages to BgroupMomentFragment. Codes 2000, 2003 and 2004 pass a result string on,
 * 510 and 511 open the comment popup, 513 starts an assist, and 11 and 10 end or reset the list's
 * refresh state.
 */
package com.bralerio.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;


class BpMomentHandler extends Handler {
	final BgroupMomentFragment fragment;

	BpMomentHandler(BgroupMomentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2000:// 获取默认宝爸宝妈动态信息
			fragment.onMomentsLoaded((String) msg.obj);
			// The list is redrawn only when the loaded string is non-empty.
			if (!TextUtils.isEmpty((String) msg.obj))
				fragment.adapter.notifyDataSetChanged();
			break;
		case 2003:
			fragment.onCommentAdded((String) msg.obj);
			break;
		case 2004:
			fragment.onAssistAdded((String) msg.obj);
			break;
		case 510:
			// 510 stores the target position from arg2 first, while 511 keeps whatever position
			// was set before.
			fragment.commentPosition = msg.arg2;
			fragment.showCommentPopup();
			break;
		case 511:
			fragment.showCommentPopup();
			break;
		case 513:
			fragment.assistPosition = msg.arg2;
			// arg2 carries the list position, and the moment at that index supplies the sid passed
			// to addAssist.
			String sid = fragment.moments.get(fragment.assistPosition).sid;
			fragment.addAssist(sid);
			break;
		case 11:
			fragment.listView.refreshComplete(fragment.currentTimeString());
			break;
		case 10:
			fragment.listView.init();
			break;
		default:
			break;
		}
	}
}
