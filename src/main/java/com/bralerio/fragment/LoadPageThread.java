/*
 * Does the same job as MomentLoadThread, but for BgroupMomentFragment. Mode 0 sets owner.page to 1
 * and calls loadMoments; mode 1 calls loadMoments with the current page. After loadMoments
 * returns, the thread sleeps one second, then sends message 11 for mode 0 or 10 for mode 1 to
 * owner.handler. Any other mode only sleeps.
 */
package com.bralerio.fragment;

import android.os.Message;

class LoadPageThread extends Thread
{
    private final int mode;
final BgroupMomentFragment owner;

    LoadPageThread(BgroupMomentFragment fragment, int mode)
    {
        super();
        owner = fragment;
        this.mode = mode;
    }

    @Override
    public void run()
    {
        // 0 = refresh from the first page, 1 = load the next page
        switch (mode)
        {
            case 0:
                owner.page = 1;
                owner.loadMoments();
                break;
            case 1:
                owner.loadMoments();
                break;
        }

        try
        {
            sleep(1000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        Message msg;
        if ((mode == 0))
        {
            msg = owner.handler.obtainMessage(11);
            owner.handler.sendMessage(msg);
        }
        else if ((mode == 1))
        {
            msg = owner.handler.obtainMessage(10);
            owner.handler.sendMessage(msg);
        }
    }
}
