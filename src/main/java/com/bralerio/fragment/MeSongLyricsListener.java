package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.SonglyricsListActivity;

/**
 * Opens the song lyrics list screen; no extras are passed.
 */
class MeSongLyricsListener implements View.OnClickListener {
    final MeFragment this$0;

    MeSongLyricsListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.getActivity(), SonglyricsListActivity.class);
        this.this$0.startActivity(intent);
    }
}
