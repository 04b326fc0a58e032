package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.LetterListActivity;

/**
 * Opens the letter list screen; no extras are passed.
 */
class MeLetterListener implements View.OnClickListener {
    final MeFragment this$0;

    MeLetterListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.getActivity(), LetterListActivity.class);
        this.this$0.startActivity(intent);
    }
}
