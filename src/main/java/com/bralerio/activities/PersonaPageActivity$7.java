package com.bralerio.activities;

import android.view.View;

class PersonaPageActivity$7 implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPageActivity$7(PersonaPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
