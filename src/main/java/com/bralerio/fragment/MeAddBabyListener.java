package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.AddBabyActivity;

class MeAddBabyListener implements View.OnClickListener {
    final MeFragment this$0;

    MeAddBabyListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Starts the add-baby screen first, then closes the popup so it is not left showing on
        // return.
        Intent intent = new Intent(this.this$0.context, AddBabyActivity.class);
        this.this$0.startActivity(intent);
        this.this$0.addPopup.dismiss();
    }
}
