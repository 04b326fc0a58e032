/*
 * Click handler on the profile avatar entry. Without a new request, it redraws the picture row and
 * resets the signature, address and follow button from userInfo, the same way
 * handleUserInfoResponse does. The early return in the followed case skips the lines that would
 * make the button clickable.
 */
package com.bralerio.activities;

import android.view.View;

class PersonaPageProfileListener implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPageProfileListener(PersonaPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.refreshPictureViews();
        this.activity.signatureView.setText(this.activity.userInfo.sign + "");
        this.activity.addressView.setText(new StringBuilder(String.valueOf(this.activity.userInfo.province)).append(" ").append(this.activity.userInfo.city).toString());
        if ("1".equals(this.activity.userInfo.isatten)) {
            this.activity.attendButton.setText("已关注");
            this.activity.attendButton.setClickable(false);
            return;
        }
        this.activity.attendButton.setText("关注");
        this.activity.attendButton.setClickable(true);
    }
}
