package com.bralerio.activities;

import android.view.View;

class PersonaPageActivity$6 implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPageActivity$6(PersonaPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
