/*
 * Milestone button on the Me fragment that decides how to pick a baby: no babies shows a toast,
 * exactly one opens BabyMilepostActivity directly, and two or more build and show the baby picker
 * popup, whose entries carry on the flow.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.activities.BabyMilepostActivity;

import java.io.Serializable;

class MeMilepostListener implements View.OnClickListener {
    final MeFragment fragment;

    MeMilepostListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.fragment.babies.size() > 0) {
            if (this.fragment.babies.size() == 1) {
                Intent intent = new Intent(this.fragment.getActivity(), BabyMilepostActivity.class);
                // The cast to Serializable selects that putExtra overload, so the BabyInfo travels
                // as a serialized object.
                intent.putExtra("babyinfo", (Serializable) this.fragment.babies.get(0));
                this.fragment.startActivity(intent);
                return;
            }
            // babyPopup is cleared before initBabyPopup, so initBabyPopup starts from no popup
            // rather than an earlier one.
            this.fragment.babyPopup = null;
            this.fragment.initBabyPopup();
            this.fragment.showBabyPopup();
            return;
        }
        Toast.makeText(this.fragment.context, this.fragment.getResources().getString(R.string.no_have_baby), Toast.LENGTH_SHORT).show();
    }
}
