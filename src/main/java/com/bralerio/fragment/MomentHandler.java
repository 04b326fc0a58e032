/*
 * Routes each message sent to BabyMomentFragment's handler to the fragment on the handler's
 * thread. Codes 10 and 11 come from RefreshThreadAj and end the load-more or refresh indicator.
 * Codes 2003 to 2008 carry a server reply string in msg.obj to the matching parse method. Codes
 * 510 to 513 open the comment popup or start a delete or assist, taking the row position from
 * arg2.
 */
package com.bralerio.fragment;

import android.os.Handler;
import android.os.Message;

import com.bralerio.bean.BpRecordEntity;

class MomentHandler extends Handler {

    final BabyMomentFragment fragment;

    MomentHandler(BabyMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes not listed fall through the switch and are ignored.
        switch (msg.what) {
            case 10:
                fragment.listView.onLoadComplete();
                break;
            case 11:
                fragment.listView.onRefreshComplete(fragment.formatNow());
                break;
            case 2006:
                fragment.parseParents((String) msg.obj);
                fragment.showParents();
                break;
            case 2005:
                fragment.parseRecords((String) msg.obj);
                fragment.adapter.notifyDataSetChanged();
                break;
            case 510:       //comment
                // The position must be stored before the popup opens, because the send button
                // reads commentPosition.
                fragment.commentPosition = msg.arg2;
                fragment.showCommentPopup();
                break;
            // Reopens the popup without changing commentPosition, so the row stored earlier stays
            // the comment target.
            case 511:
                fragment.showCommentPopup();
                break;
            case 512:       //delete
                fragment.deletePosition = msg.arg2;
                String id = (String) msg.obj;
                fragment.deleteRecord(id);
                break;
            // The sid is read now, and assistPosition is kept so the reply can find the same row
            // again.
            case 513:   //assist
                fragment.assistPosition = msg.arg2;
                BpRecordEntity entity = fragment.recordList.get(fragment.assistPosition);
                String sid = entity.sid;
                fragment.addAssist(sid);
                break;
            case 2004:
                fragment.parseAssistResult((String) msg.obj);
                break;
            case 2003:
                fragment.parseCommentResult((String) msg.obj);
                break;
            case 2008:
                fragment.parseDeleteResult((String) msg.obj);
                break;

        }

    }
}
