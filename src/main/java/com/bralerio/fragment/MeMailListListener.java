/*
 * Click handler on the Me fragment that opens MailListActivity from the host activity; no extras
 * are passed, so that screen starts without any selection.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.MailListActivity;

class MeMailListListener implements View.OnClickListener {
    final MeFragment fragment;

    MeMailListListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), MailListActivity.class);
        this.fragment.startActivity(intent);
    }
}
