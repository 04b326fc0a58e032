/*
 * Avatar click handler for the first moment fragment, matching the second one: it hands userInfo's
 * uid, nickname and head to PersonaPageActivity as "userid", "name" and "pic" extras.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;

class BgroupMomentHeadListener implements View.OnClickListener {

    final BgroupMomentFragment fragment;

    BgroupMomentHeadListener(BgroupMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.context, PersonaPageActivity.class);
        // The new-task flag is needed because the launch below goes through the application-wide
        // instance, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userid", fragment.userInfo.uid);
        intent.putExtra("name", fragment.userInfo.unick);
        intent.putExtra("pic", fragment.userInfo.head);
        Application.instance.startActivity(intent);
    }
}
