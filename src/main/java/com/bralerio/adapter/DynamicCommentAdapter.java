/*
 * Renders each DynamicComment as one line of text whose user names are clickable spans, and
 * reports a tap on the line to the owner's Handler. A plain comment reads nickname, full-width
 * colon, then content; a reply puts the two characters 回复 and the replied-to name between nickname
 * and colon. Rows reuse their inflated view through a holder kept in the view's tag.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.bean.DynamicComment;
import com.bralerio.bean.UserClickSpan;

import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter {
	private List<DynamicComment> comments;
	private Context context;
	Handler handler;

	public DynamicCommentAdapter(Context context, List<DynamicComment> comments) {
		this.context = context;
		this.comments = comments;
	}

	class CommentHolder {
		public TextView contentView;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentHolder holder;
		if (convertView == null) {
			holder = new CommentHolder();			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_dynamic_item_commently, null);
			holder.contentView = (TextView) convertView.findViewById(R.id.circle_item_commentContentTx);
			// Set once per inflated row; without LinkMovementMethod the UserClickSpan ranges would
			// not receive taps.
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());			
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}		
		
		DynamicComment comment = comments.get(position);		
		// 显示评论内容
		int _start = 0;
		int _end = 0;
		// A reuser id of "-1" marks a plain comment; its one span covers the nickname plus the
		// colon, so "Amy" gives the range 0 to 4.
		if("-1".equals(comment.getReuserId())) {
			_end = _start + comment.getNickname().length() + 1;
			String talkContent = comment.getContent() == null ? "" : comment.getContent();
			SpannableString spannableString = new SpannableString(comment.getNickname() + "：" + talkContent);
			spannableString.setSpan(new UserClickSpan(context, comment.getUserId(), comment.getNickname()), _start, _end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.contentView.setText(spannableString);
		} else {
			_end = _start + comment.getNickname().length();
			String talkContent = comment.getContent() == null ? "" : comment.getContent();
			String textCon = "回复";
			// For nickname "Amy" and reply name "Bo": _start = 3 + 2 = 5 skips 回复 and _end = 5 + 2
			// + 1 = 8, so the spans are 0 to 3 for "Amy" and 5 to 8 for "Bo" with its colon.
			_start = _end + 2;
			_end = _start + comment.getReuserName().length() + 1;
			SpannableString spannableString = new SpannableString(comment.getNickname() + textCon + comment.getReuserName() + "：" + talkContent);			
			spannableString.setSpan(new UserClickSpan(context, comment.getUserId(), comment.getNickname()), 0, _start - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);				
			spannableString.setSpan(new UserClickSpan(context, comment.getReuserId(), comment.getReuserName()), _end - comment.getReuserName().length() - 1, _end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);				
			holder.contentView.setText(spannableString);
		}						
		holder.contentView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Sends the row position as msg.obj; this class does not assign handler, so the
				// owner must set it before any tap.
				Message msg = new Message();
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		return convertView;

	}
}
