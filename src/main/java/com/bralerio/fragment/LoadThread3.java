/*
 * Runs one list load off the UI thread and then, after a one-second pause, tells the handler the
 * gesture is finished. Mode 0 resets page to 1 before loading and sends 11; mode 1 loads the
 * current page and sends 10.
 */
package com.bralerio.fragment;

import android.os.Message;

class LoadThread3 extends Thread
{
    final BabyRecordFragment owner;
    private final int mode;

    LoadThread3(BabyRecordFragment owner, int mode)
    {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run()
    {
        switch (this.mode)
        {
            case 0:
                this.owner.page = 1;
                this.owner.loadRecords();
                break;
            case 1:
                this.owner.loadRecords();
                break;
            default:
                break;
        }
        try
        {
            // The completion message is sent after this pause whether or not the reply has
            // arrived.
            Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        if (this.mode == 0)
        {
            Message message = this.owner.handler.obtainMessage(11);
            this.owner.handler.sendMessage(message);
        }
        else if (this.mode == 1)
        {
            Message message = this.owner.handler.obtainMessage(10);
            this.owner.handler.sendMessage(message);
        }
    }
}
