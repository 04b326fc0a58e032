/*
 * Send button for the record fragment's comment popup: it closes the popup and keyboard, copies
 * the typed text into the fragment's commentText, then posts it against the record at
 * commentPosition or shows a toast when nothing was typed.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;

class BabyRecordCommentSendListener implements View.OnClickListener {

    final BabyRecordFragment fragment;

    BabyRecordCommentSendListener(BabyRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        fragment.hideKeyboard();
        fragment.commentEdit.clearFocus();
        fragment.commentText = fragment.commentEdit.getEditableText().toString();
        if (!TextUtils.isEmpty(fragment.commentText)) {
            // commentPosition is read here, so it has to point at the record the popup was opened
            // for; the reply argument is passed empty.
            String sid = fragment.records.get(fragment.commentPosition).sid;
            fragment.addComment(sid, fragment.commentText, "");
        } else {
            Toast.makeText(fragment.context, fragment.getResources().getString(R.string.no_editping), Toast.LENGTH_SHORT).show();
        }
    }
}
