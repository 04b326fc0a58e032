package com.bralerio.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class PersonaPageActivity$3 implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPageActivity$3(PersonaPageActivity activity) {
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
