/*
 * Opens PersonaPageActivity for the second entry in the fragment's parents list, passing its uid,
 * unick and head as the userid, name and pic extras. The list must hold at least two entries.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;

class BabyHomeMomentFragment$4 implements View.OnClickListener {

    final BabyHomeMomentFragment context;

    BabyHomeMomentFragment$4(BabyHomeMomentFragment babyHomeMomentFragment) {
        this.context = babyHomeMomentFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context.context, PersonaPageActivity.class);
        // The activity is started from the application object, not from an activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userid", context.parents.get(1).uid);
        intent.putExtra("name", context.parents.get(1).unick);
        intent.putExtra("pic", context.parents.get(1).head);
        Application.instance.startActivity(intent);
    }
}
