/*
 * Click handler on the Me fragment that opens SonglyricsListActivity from the host activity; no
 * extras are passed, so that screen starts without any selection.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.SonglyricsListActivity;

class MeSongLyricsListener implements View.OnClickListener {
    final MeFragment fragment;

    MeSongLyricsListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), SonglyricsListActivity.class);
        this.fragment.startActivity(intent);
    }
}
