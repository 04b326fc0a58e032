/*
 * Opens the personal page of the user captured at construction when the uid is not empty. A
 * missing nickname or head is replaced by an empty string before sending, and this change is
 * written into the shared UserInfo object itself. The intent carries the uid, nickname and head
 * under the keys "userid", "name" and "pic". It is built with the adapter's context but started
 * through the application context.
 */
package com.bralerio.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;
import com.bralerio.bean.UserInfo;

class SwipeUserListener implements View.OnClickListener
{
    final SwipeListAdapter baseAdapter;
    private final UserInfo userInfo;

    SwipeUserListener(SwipeListAdapter adapter, UserInfo userInfo)
    {
        this.baseAdapter = adapter;
        this.userInfo = userInfo;
    }

    public void onClick(View v)
    {
        // A user without a uid opens nothing.
        if (!TextUtils.isEmpty(this.userInfo.uid))
        {
            if (TextUtils.isEmpty(this.userInfo.unick))
                this.userInfo.unick = "";
            if (TextUtils.isEmpty(this.userInfo.head))
                this.userInfo.head = "";
            Intent intent = new Intent(this.baseAdapter.context, PersonaPageActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through the
            // application context rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("userid", this.userInfo.uid);
            intent.putExtra("name", this.userInfo.unick);
            intent.putExtra("pic", this.userInfo.head);
            Application.appContext.startActivity(intent);
        }
    }
}
