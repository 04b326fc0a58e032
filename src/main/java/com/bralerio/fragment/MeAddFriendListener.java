package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.AddFriendsActivity;

class MeAddFriendListener implements View.OnClickListener {
    final MeFragment this$0;

    MeAddFriendListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Starts the add-friends screen from the add popup, then dismisses that popup.
        Intent intent = new Intent(this.this$0.context, AddFriendsActivity.class);
        this.this$0.startActivity(intent);
        this.this$0.addPopup.dismiss();
    }
}
