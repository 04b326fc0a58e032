/*
 * Routes every message for BabyRecordFragment on the handler's looper. Codes 10 and 11 end the
 * load-more and refresh animations, and 2003 to 2005 pass server replies in msg.obj to the
 * fragment's result methods. Codes 510 and 511 open the comment popup, and 513 starts a like for
 * the record at arg2.
 */
package com.bralerio.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bralerio.bean.BpRecordEntity;

class MomentMessageHandler extends Handler
{
    final BabyRecordFragment owner;

    MomentMessageHandler(BabyRecordFragment homeLayFragment1)
    {
        super();
        this.owner = homeLayFragment1;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            default:
                return;
            case 10: //上拉加载更多完成
                this.owner.listView.onLoadMoreComplete();
                return;
             case 11: //下拉刷新完成
                this.owner.listView.onRefreshComplete(this.owner.formatNow());
                return;
            case 2005://加载记录完成返回
                this.owner.handleRecordList((String)msg.obj);
                // The list is redrawn only when a non-empty body arrived; handleRecordList itself
                // does not notify the adapter.
                if (!TextUtils.isEmpty((String)msg.obj)) {
                    this.owner.adapter.notifyDataSetChanged();
                }
                return;
            case 510://评论
                // arg2 carries the record's index; code 511 opens the popup keeping the previous
                // commentPosition.
                this.owner.commentPosition = ((Integer)msg.arg2).intValue();
                this.owner.showPopup();
                return;
            case 511:
                this.owner.showPopup();
                return;
            case 2003://评论
                this.owner.handleCommentResult((String)msg.obj);
                return;
            case 2004://赞
                this.owner.handleAssistResult((String)msg.obj);
                return;
            case 513: //赞
           this.owner.assistPosition = msg.arg2;
           BpRecordEntity record = this.owner.records.get(this.owner.assistPosition);
           this.owner.addAssist(record.sid);
           return;
            case  512:
                return;
        }
    }
}
