/*
 * Click handler for the profile page's back button; a click finishes PersonaPageActivity.
 */
package com.bralerio.activities;

import android.view.View;

class PersonaPageBackListener implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPageBackListener(PersonaPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
