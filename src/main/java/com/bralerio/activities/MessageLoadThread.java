/*
 * Background worker for MessageActivity's list. It runs activity.refresh off the UI thread, waits
 * one second, then posts a code to activity.handler that MessageRefreshHandler acts on.
 */
package com.bralerio.activities;

import android.os.Message;

class MessageLoadThread extends Thread {
    final MessageActivity activity;
    /**
     * Both 0 and 1 refresh; any other value does nothing and posts no message.
     */
    private final int action;
    
    MessageLoadThread(MessageActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }
    
    @Override
    public void run() {
        switch (action) {
            // 头
            case 0:
                activity.refresh();
                break;
            // 尾
            case 1:
                activity.refresh();
                break;
        }
        
        try {
            Thread.sleep(1 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        // Action 0 posts 11, which sets the last-updated label, and action 1 posts 10, which ends
        // the refresh. The message is still sent if the sleep is interrupted.
        if (action == 0) {
            Message msg = activity.handler.obtainMessage(11);
            activity.handler.sendMessage(msg);
        } else if (action == 1) {
            Message msg = activity.handler.obtainMessage(10);
            activity.handler.sendMessage(msg);
        }
        
    }
}
