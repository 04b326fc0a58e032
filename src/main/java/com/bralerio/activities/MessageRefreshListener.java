/*
 * Forwards a pull-to-refresh on MessageActivity's list to activity.startWorker with 0, the value
 * MessageLoadThread treats as its head case.
 */
package com.bralerio.activities;

import com.bralerio.customview.HeadAndFootListView;

class MessageRefreshListener implements HeadAndFootListView.OnRefreshListener {
    final MessageActivity activity;
    
    MessageRefreshListener(MessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh() {
        activity.startWorker(0);
    }
}
