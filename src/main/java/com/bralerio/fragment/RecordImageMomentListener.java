/*
 * Image option in the record fragment's moment popup: it opens ImageChooseActivity with the
 * boolean "ALL" extra set to true and then dismisses momentPicPopup.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.ImageChooseActivity;

class RecordImageMomentListener implements View.OnClickListener {
    final RecordFragment2 fragment;

    RecordImageMomentListener(RecordFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.context, ImageChooseActivity.class);
        // The text option sends the same "ALL" flag to PureTextActivity.
        intent.putExtra("ALL", true);
        this.fragment.startActivity(intent);
        this.fragment.momentPicPopup.dismiss();
    }
}
