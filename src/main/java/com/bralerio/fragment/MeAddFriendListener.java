/*
 * Entry in the Me fragment's add popup that opens AddFriendsActivity and then dismisses addPopup,
 * so the popup is closed when the user returns.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.AddFriendsActivity;

class MeAddFriendListener implements View.OnClickListener {
    final MeFragment fragment;

    MeAddFriendListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.context, AddFriendsActivity.class);
        this.fragment.startActivity(intent);
        this.fragment.addPopup.dismiss();
    }
}
