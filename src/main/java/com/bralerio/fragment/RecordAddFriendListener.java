package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.AddFriendsActivity;

/**
 * Starts the add-friends screen from the top add popup, then dismisses it.
 */
class RecordAddFriendListener implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordAddFriendListener(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.context, AddFriendsActivity.class);
        this.this$0.startActivity(intent);
        this.this$0.topAddPopup.dismiss();
    }
}
