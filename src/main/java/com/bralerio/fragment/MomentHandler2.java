/*
 * Dispatches the moments fragment's messages. Codes 10 and 11 end load-more and refresh, and 510
 * and 511 open the comment popup. Codes 510 and 513 first store arg2 as a list position, and 513
 * then sends an assist. The String replies 2002, 2003 and 2004 go to the list, comment and assist
 * handlers; other codes are ignored.
 */
package com.bralerio.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class MomentHandler2 extends Handler
{
final BgroupMomentFragment2 owner;

    MomentHandler2(BgroupMomentFragment2 fragment)
    {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 10:
                owner.listView.onLoadMoreComplete();
                break;
            case 11:
                owner.listView.onRefreshComplete(owner.currentTimeText());
                break;
            case 510:
                owner.commentMomentIndex = msg.arg2;
                owner.showCommentPopup();
                break;

            case 513:
                {
                    owner.assistMomentIndex = msg.arg2;
                    String sid = owner.moments.get(owner.assistMomentIndex).sid;
                    owner.addAssist(sid);
                    break;
                }
            case 511:
                owner.showCommentPopup();
                break;

            case 2002:
                owner.handleMomentList((String)msg.obj);

                // The adapter is refreshed only for a non-empty reply, whereas handleMomentList
                // itself skips only null.
                if (!TextUtils.isEmpty((String)msg.obj))
                    owner.adapter.notifyDataSetChanged();

                break;
            case 2003:
                owner.handleCommentResult((String)msg.obj);
                break;
            case 2004:
                owner.handleAssistResult((String)msg.obj);
                break;
            default:
                break;
        }
    }
}
