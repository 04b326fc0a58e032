/*
 * Click handler placed on each baby avatar by refreshBabyViews; it keeps the activity but takes no
 * action on click.
 */
package com.bralerio.activities;

import android.view.View;

class PersonaPageBabyListener implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPageBabyListener(PersonaPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
