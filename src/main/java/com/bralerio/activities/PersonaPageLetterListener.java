/*
 * Click handler for the send letter button. With a non-empty userId it opens LetterChatActivity,
 * passing the viewed user's id as uid and the nickname from userInfo as mname; the nickname is
 * null until a reply has filled it.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class PersonaPageLetterListener implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPageLetterListener(PersonaPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.activity.userId)) {
            Intent mIntent = new Intent(this.activity, LetterChatActivity.class);
            mIntent.putExtra("mname", this.activity.userInfo.unick);
            mIntent.putExtra("uid", this.activity.userId);
            this.activity.startActivity(mIntent);
        }
    }
}
