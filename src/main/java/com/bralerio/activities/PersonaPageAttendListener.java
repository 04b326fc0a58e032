/*
 * Click handler for the follow button. When the activity has a non-empty userId, it opens
 * SendAttentionActivity with that id in the attentid extra; with no id, the click does nothing.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class PersonaPageAttendListener implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPageAttendListener(PersonaPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.activity.userId)) {
            Intent mIntent = new Intent(this.activity, SendAttentionActivity.class);
            mIntent.putExtra("attentid", this.activity.userId);
            this.activity.startActivity(mIntent);
        }
    }
}
