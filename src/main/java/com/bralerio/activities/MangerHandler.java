/*
 * Routes messages posted to MangerActivity's handler. Only code 2010 is acted on, by passing its
 * payload to activity.parseManagers.
 */
package com.bralerio.activities;

import android.os.Handler;
import android.os.Message;

/* ****************** Handle 自定义消息处理 ************************************************* */
class MangerHandler extends Handler {
    
    final MangerActivity activity;
    
    MangerHandler(MangerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2010:
                // msg.obj must be a String here, or the cast throws ClassCastException.
                activity.parseManagers((String)msg.obj);
                break;
            default:
                break;
        }
    }
}
