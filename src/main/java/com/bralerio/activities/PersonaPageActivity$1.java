package com.bralerio.activities;

import android.view.View;

class PersonaPageActivity$1 implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPageActivity$1(PersonaPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
