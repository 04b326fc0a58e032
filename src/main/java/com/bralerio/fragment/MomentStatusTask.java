package com.bralerio.fragment;

import android.os.Message;

import com.bralerio.service.MomentService;

// Reloads the breast and sleep timer tips and reports which kinds are present (1101-1104).
class MomentStatusTask extends java.util.TimerTask
{
final RecordFragment2 owner;

    MomentStatusTask(RecordFragment2 fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void run()
    {
        // Both lists are cleared and then replaced, so the owner's lists point at new objects
        // afterwards.
        this.owner.timeTipsFirst.clear();
        this.owner.timeTipsSecond.clear();
        // Runs on the Timer thread, so these fields change off the UI thread while uiHandler reads
        // them.
        this.owner.timeTipsFirst = MomentService.getBreastTimeTips(this.owner.context, this.owner.babies);
        this.owner.timeTipsSecond = MomentService.getSleepTimeTips(this.owner.context, this.owner.babies);
        // Exactly one of the four messages is sent, since the conditions split on empty or
        // non-empty for each list: 1101 breast only, 1102 sleep only, 1103 both, 1104 neither.
        if (this.owner.timeTipsFirst.size() > 0 && this.owner.timeTipsSecond.size() == 0)
        {
            Message pendingMessage = new Message();
            pendingMessage.what = 1101;
            this.owner.uiHandler.sendMessage(pendingMessage);
        }

        if (this.owner.timeTipsFirst.size() == 0 && this.owner.timeTipsSecond.size() > 0)
        {
            Message pendingMessage = new Message();
            pendingMessage.what = 1102;
            this.owner.uiHandler.sendMessage(pendingMessage);
        }

        if (this.owner.timeTipsFirst.size() > 0 && this.owner.timeTipsSecond.size() > 0)
        {
            Message pendingMessage = new Message();
            pendingMessage.what = 1103;
            this.owner.uiHandler.sendMessage(pendingMessage);
        }

        if (this.owner.timeTipsFirst.size() == 0 && this.owner.timeTipsSecond.size() == 0)
        {
            Message pendingMessage = new Message();
            pendingMessage.what = 1104;
            this.owner.uiHandler.sendMessage(pendingMessage);
        }
    }
}
