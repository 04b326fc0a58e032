/*
 * Posts the comment typed into commentEditText for a record. It dismisses the comment popup,
 * clears focus and stores the text in commentText. Non-empty text is added to the record at
 * commentPosition; empty text only shows a toast.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.bean.BpRecordEntity;

class BabyHomeRecordFragment$7 implements View.OnClickListener {

    final BabyMomentFragment context;

    BabyHomeRecordFragment$7(BabyMomentFragment context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        context.commentPopup.dismiss();
        context.postShowKeyboardLater();
        context.commentEditText.clearFocus();
        context.commentText = context.commentEditText.getEditableText().toString();
        if (!TextUtils.isEmpty(context.commentText)) {
            // commentPosition must be a valid index into recordList; that entry is cast to
            // BpRecordEntity to read its sid.
            String sid = ((BpRecordEntity) context.recordList.get(context.commentPosition)).sid;
            context.addComment(sid, context.commentText, "");
        } else {
            Toast.makeText(context.context, context.getResources().getString(
                    R.string.no_editping), Toast.LENGTH_SHORT).show();
        }
    }
}
