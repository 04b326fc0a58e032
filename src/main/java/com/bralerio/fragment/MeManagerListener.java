/*
 * Opens the management screen for the user's babies, passing the babyid of the first entry in the
 * Me fragment's babies list as "firstbabyid"; with no babies it shows the no-baby toast instead.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.activities.MangerActivity;

class MeManagerListener implements View.OnClickListener {
    final MeFragment fragment;

    MeManagerListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.babies.size() > 0) {
            Intent intent = new Intent(this.fragment.getActivity(), MangerActivity.class);
            // As in MeParentsListener, index 0 is used and the size check above guards it.
            intent.putExtra("firstbabyid", this.fragment.babies.get(0).babyid);
            this.fragment.startActivity(intent);
            return;
        }
        // Reached only when babies is empty, since the branch above returns after starting the
        // activity.
        Toast.makeText(this.fragment.context, this.fragment.getResources().getString(R.string.no_have_baby), Toast.LENGTH_SHORT).show();
    }
}
