/*
 * Starts PublishActivity's image upload of the photos held in AppState.selectedPhotos when the
 * handler receives message code 313. Any other code is ignored.
 */
package com.bralerio.activities;

import android.os.Handler;
import android.os.Message;

import com.bralerio.state.AppState;

class PublishHandler extends Handler {
    final PublishActivity activity;

    PublishHandler(PublishActivity publishActivity) {
        this.activity = publishActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 313:
                try {
                    // Exceptions raised while starting the upload are printed and the message is
                    // consumed.
                    this.activity.uploadImages(AppState.selectedPhotos);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
