/*
 * Applies MessageLoadThread's results on the thread that owns MessageActivity's handler. Code 10
 * ends the list's refresh state, and code 11 stamps the current time as the last-update text.
 */
package com.bralerio.activities;

import android.os.Handler;
import android.os.Message;

import com.bralerio.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class MessageRefreshHandler extends Handler {
    
    final MessageActivity activity;
    
    MessageRefreshHandler(MessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10:
                activity.listView.finishRefreshing();
                break;
            case 11:
                
                // The label resource comes first, then the time as year, two-digit month and day
                // with Chinese markers, then 24-hour hours and minutes. The formatter is built
                // anew for each message.
                String refreshTime = (activity.getResources()
                        .getString(R.string.p2refresh_refresh_lasttime))
                        + (new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA))
                        .format(new Date());
                activity.listView.setLastUpdatedText(refreshTime);
                
                break;
        }
        
    }
    
}
