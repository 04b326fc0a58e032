/*
 * Text option in the record fragment's moment popup: it opens PureTextActivity with the boolean
 * "ALL" extra set to true, as the image option does, then dismisses momentPicPopup.
 */
package com.bralerio.fragment;

import android.content.Intent;
import android.view.View;

import com.bralerio.activities.PureTextActivity;

class RecordTextMomentListener implements View.OnClickListener {
    final RecordFragment2 fragment;

    RecordTextMomentListener(RecordFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.context, PureTextActivity.class);
        intent.putExtra("ALL", true);
        this.fragment.startActivity(intent);
        this.fragment.momentPicPopup.dismiss();
    }
}
