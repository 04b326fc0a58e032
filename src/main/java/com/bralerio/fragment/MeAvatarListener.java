package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.MyInfoActivity;

class MeAvatarListener implements View.OnClickListener {
    final MeFragment this$0;

    MeAvatarListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Opens the user's own profile, passing the fragment's current user under the "userinfo"
        // key.
        Intent intent = new Intent(this.this$0.getActivity(), MyInfoActivity.class);
        intent.putExtra("userinfo", this.this$0.user);
        this.this$0.startActivity(intent);
    }
}
