package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PureTextActivity;

/**
 * Opens the text-only moment screen with the same "ALL" flag as the image chooser.
 */
class RecordTextMomentListener implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordTextMomentListener(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.this$0.context, PureTextActivity.class);
        intent.putExtra("ALL", true);
        this.this$0.startActivity(intent);
        this.this$0.momentPicPopup.dismiss();
    }
}
