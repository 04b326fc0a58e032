/*
 * Worker thread behind BabyMomentFragment's refresh and load-more. Type 0 resets page to 1 and
 * requests records, while type 1 requests the current page. After a one-second sleep, it sends 11
 * or 10 so MomentHandler ends the list's indicator on the handler's thread. The list is not
 * cleared here, because parseRecords clears it when the page-1 reply arrives.
 */
package com.bralerio.fragment;

import android.os.Message;

class RefreshThreadAj extends Thread {
    private final int type;
    final BabyMomentFragment fragment;

    RefreshThreadAj(BabyMomentFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                fragment.page = 1;

                fragment.loadRecords();
                break;
            case 1:

                fragment.loadRecords();
                break;
            default:
                break;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (type == 0) {
            Message message = fragment.handler.obtainMessage(11);
            fragment.handler.sendMessage(message);
        } else if (type == 1) {
            Message message = fragment.handler.obtainMessage(10);
            fragment.handler.sendMessage(message);
        }

    }
}
