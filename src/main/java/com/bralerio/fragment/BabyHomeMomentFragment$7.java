/*
 * Posts the comment typed into commentEdit: it dismisses the popup, hides the keyboard, clears
 * focus and stores the text in commentText. Non-empty text is added to the moment at
 * commentPosition, and empty text only brings up a short toast.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.bean.BpMomentEntity;

class BabyHomeMomentFragment$7 implements View.OnClickListener {

	final BabyHomeMomentFragment context;

	BabyHomeMomentFragment$7(BabyHomeMomentFragment babyHomeMomentFragment) {
		this.context = babyHomeMomentFragment;
	}

	@Override
	public void onClick(View v) {
        context.popupWindow.dismiss();
        context.hideKeyboardDelayed();
        context.commentEdit.clearFocus();
        context.commentText = context.commentEdit.getEditableText().toString();
        if (!TextUtils.isEmpty(context.commentText)) {
            // commentPosition must index into moments; its entry is cast to BpMomentEntity for the
            // sid, and the third argument is passed as an empty string.
            String sid = ((BpMomentEntity) context.moments.get(context.commentPosition)).sid;
            context.addComment(sid, context.commentText, "");
        } else {
            Toast.makeText(context.context, context.getResources().getString(
                    R.string.no_editping), Toast.LENGTH_SHORT).show();
        }
	}
}
