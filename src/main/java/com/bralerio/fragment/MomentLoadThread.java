/*
 * Runs one moments-list request for BgroupMomentFragment2 on a new thread. Mode 0 resets
 * owner.page to 1 before calling requestMoments, and mode 1 requests the current page. The thread
 * then sleeps one second and posts 11 (refresh done) or 10 (load-more done) to the owner's
 * handler. The list reply itself arrives separately as message 2002.
 */
package com.bralerio.fragment;

import android.os.Message;

class MomentLoadThread extends Thread
{
final BgroupMomentFragment2 owner;
    private final int mode;

    MomentLoadThread(BgroupMomentFragment2 fragment, int mode)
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
                owner.requestMoments();
                break;
            case 1:
                owner.requestMoments();
                break;
        }

        try
        {
            sleep(1000L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        Message message;
        if (mode == 0)
        {
            message = owner.handler.obtainMessage(11);
            owner.handler.sendMessage(message);
        }
        else if (mode == 1)
        {
            message = owner.handler.obtainMessage(10);
            owner.handler.sendMessage(message);
        }
    }
}
