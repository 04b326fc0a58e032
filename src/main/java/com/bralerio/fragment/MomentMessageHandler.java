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
    public void handleMessage(Message paramAnonymousMessage)
    {
        super.handleMessage(paramAnonymousMessage);
        switch (paramAnonymousMessage.what)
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
                this.owner.handleRecordList((String)paramAnonymousMessage.obj);
                if (!TextUtils.isEmpty((String)paramAnonymousMessage.obj)) {
                    this.owner.adapter.notifyDataSetChanged();
                }
                return;
            case 510://评论
                this.owner.commentPosition = ((Integer)paramAnonymousMessage.arg2).intValue();
                this.owner.showPopup();
                return;
            case 511:
                this.owner.showPopup();
                return;
            case 2003://评论
                this.owner.handleCommentResult((String)paramAnonymousMessage.obj);
                return;
            case 2004://赞
                this.owner.handleAssistResult((String)paramAnonymousMessage.obj);
                return;
            case 513: //赞
           this.owner.assistPosition = paramAnonymousMessage.arg2;
           BpRecordEntity localMomentEntity1 = this.owner.records.get(this.owner.assistPosition);
           String str11 =localMomentEntity1.sid;
           this.owner.addAssist(str11);
           return;
            case  512:
                int i1 = paramAnonymousMessage.arg2;
                int ia = paramAnonymousMessage.arg1;
                return;
        }
    }
}
