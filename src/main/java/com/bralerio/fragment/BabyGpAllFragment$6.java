/*
 * Submits the comment typed into the fragment's edit box: it closes the popup and keyboard, then
 * posts non-empty text for the moment at commentPosition, or shows a short toast when the box is
 * empty.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.bean.BpMomentEntity;

class BabyGpAllFragment$6 implements View.OnClickListener {
	final BgroupMomentFragment fragment;

	BabyGpAllFragment$6(BgroupMomentFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        fragment.hideKeyboardDelayed();
        fragment.commentEdit.clearFocus();
        fragment.commentText = fragment.commentEdit.getEditableText().toString();
        if (!TextUtils.isEmpty(fragment.commentText)) {
            // commentPosition must be a valid index into moments; that entry is cast to
            // BpMomentEntity to get its sid.
            String sid = ((BpMomentEntity) fragment.moments.get(fragment.commentPosition)).sid;
            fragment.addComment(sid, fragment.commentText, "");
        } else {
            Toast.makeText(fragment.context, fragment.getResources().getString(R.string.no_editping), Toast.LENGTH_SHORT).show();
        }
    }
}
