/*
 * Click handler placed on each picture thumbnail by refreshPictureViews; it keeps the activity and
 * takes no action on click.
 */
package com.bralerio.activities;

import android.view.View;

class PersonaPagePictureListener implements View.OnClickListener {
    final PersonaPageActivity activity;

    PersonaPagePictureListener(PersonaPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
