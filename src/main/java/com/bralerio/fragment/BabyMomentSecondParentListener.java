/*
 * Mirrors the first-parent handler but reads index 1 of the moment fragment's parentsList, so it
 * relies on that list holding at least two entries when clicked; the profile opens with "userid",
 * "name" and "pic" extras.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;

class BabyMomentSecondParentListener implements View.OnClickListener {

    final BabyMomentFragment context;

    BabyMomentSecondParentListener(BabyMomentFragment context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context.context, PersonaPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userid", context.parentsList.get(1).uid);
        intent.putExtra("name", context.parentsList.get(1).unick);
        intent.putExtra("pic", context.parentsList.get(1).head);
        // Application.instance is not an activity context, hence FLAG_ACTIVITY_NEW_TASK above.
        Application.instance.startActivity(intent);
    }
}
