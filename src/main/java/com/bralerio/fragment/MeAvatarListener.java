/*
 * Avatar click on the Me fragment that opens MyInfoActivity and passes the fragment's user object
 * under the "userinfo" extra for the info screen to show.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.MyInfoActivity;

class MeAvatarListener implements View.OnClickListener {
    final MeFragment fragment;

    MeAvatarListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), MyInfoActivity.class);
        intent.putExtra("userinfo", this.fragment.user);
        this.fragment.startActivity(intent);
    }
}
