/*
 * Send button for the second moment fragment's comment popup: it dismisses the popup, toggles the
 * keyboard after a delay, clears input focus, then posts the typed text as a comment on the moment
 * at commentMomentIndex, or shows a toast for empty input.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bralerio.R;

class BgroupMoment2CommentSendListener implements View.OnClickListener {

    final BgroupMomentFragment2 fragment;

    BgroupMoment2CommentSendListener(BgroupMomentFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        fragment.toggleKeyboardDelayed();
        fragment.replyInput.clearFocus();
        // The text is stored on the fragment's commentText field, so it stays readable by the
        // fragment after this handler returns.
        fragment.commentText = fragment.replyInput.getEditableText().toString();
        if (!TextUtils.isEmpty(fragment.commentText)) {
            String sid = fragment.moments.get(fragment.commentMomentIndex).sid;
            fragment.addComment(sid, fragment.commentText, "");
        } else {
            Toast.makeText(fragment.context, fragment.getResources().getString(
                    R.string.no_editping), Toast.LENGTH_SHORT).show();
        }
    }
}
