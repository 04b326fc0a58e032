/*
 * Opens ParentsActivity for the first baby in the Me fragment's babies list, passing its babyid as
 * "firstbabyid"; if the list is empty it shows the no-baby toast and launches nothing.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.activities.ParentsActivity;

class MeParentsListener implements View.OnClickListener {
    final MeFragment fragment;

    MeParentsListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.babies.size() > 0) {
            Intent intent = new Intent(this.fragment.getActivity(), ParentsActivity.class);
            // Index 0 exists here because of the size check above; the other babies are not
            // passed.
            intent.putExtra("firstbabyid", this.fragment.babies.get(0).babyid);
            this.fragment.startActivity(intent);
            return;
        }
        Toast.makeText(this.fragment.context, this.fragment.getResources().getString(R.string.no_have_baby), Toast.LENGTH_SHORT).show();
    }
}
