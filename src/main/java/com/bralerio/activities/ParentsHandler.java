/*
 * Handles messages for ParentsActivity's handler. For code 2006 the payload goes to
 * handleParentsResponse, and then the adapter is told to redraw.
 */
package com.bralerio.activities;

import android.os.Handler;
import android.os.Message;

/* ****************** Handle 自定义消息处理 ************************************************* */
class ParentsHandler extends Handler {
    
    final ParentsActivity activity;
    
    ParentsHandler(ParentsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2006:
            	activity.handleParentsResponse((String) msg.obj);
            	// Notified after the response is applied, so the list shows the new data. msg.obj
            	// must be a String.
            	activity.adapter.notifyDataSetChanged();
            break;
        }
    }
}
