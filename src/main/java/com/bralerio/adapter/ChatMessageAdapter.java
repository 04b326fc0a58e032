/*
 * Shows chat messages as rows, with messages from others on a left layout and the user's own
 * messages on a right layout. A message belongs to the user when its sender equals the id given at
 * construction. getItemViewType and getViewTypeCount report this split, so a recycled row always
 * comes from the same layout and its cached holder matches. getView then sets the send time, the
 * text and the sender's avatar; the name field is always hidden.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.bean.MessageEntity;
import com.bralerio.customview.CircleImageView;
import com.bralerio.util.ImageLoadHelper;

import java.text.SimpleDateFormat;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter
{
    private static final String TAG = ChatMessageAdapter.class
            .getSimpleName();
    private Context context;
    private List<MessageEntity> messages;
    private String selfId;
    private String nickname;
    private String avatarUrl;
    private LayoutInflater inflater;

    public ChatMessageAdapter(Context context, String selfId,
                              String nickname, String avatarUrl,
                              List<MessageEntity> messages) {
        this.context = context;
        this.messages = messages;
        this.selfId = selfId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return this.messages.size();
    }

    public Object getItem(int position)
    {
        return this.messages.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns 1 for the user's own messages and 0 for others; each message needs a non-null sender
     * or equals throws.
     */
    public int getItemViewType(int position)
    {
        if (this.messages.get(position).sender
                .equals(this.selfId))
            return 1;
        return 0;
    }

    /**
     * Must match the number of values getItemViewType can return, or the list view can hand back a
     * row of the wrong layout.
     */
    public int getViewTypeCount()
    {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Log.d("AAA", "response: D3" + position);
        MessageEntity message = this.messages
                .get(position);
        boolean isLeft;
        // A message from someone else uses the left layout.
        if (!message.sender.equals(this.selfId))
            isLeft = true;
        else
            isLeft = false;
        View view;
        ChatViewHolder holder;
        if (convertView == null)
        {
            // Only a new row chooses a layout; a reused row is trusted to match because the list
            // view recycles per view type.
            if (isLeft)
                view = this.inflater.inflate(
                        R.layout.chatting_item_msg_text_left, null);
            else
                view = this.inflater.inflate(
                        R.layout.chatting_item_msg_text_right, null);
            holder = new ChatViewHolder();
            holder.avatar = ((CircleImageView) view
                    .findViewById(R.id.iv_userhead));
            holder.timeText = ((TextView) view
                    .findViewById(R.id.tv_sendtime));
            holder.nameText = ((TextView) view
                    .findViewById(R.id.tv_username));
            holder.contentText = ((TextView) view
                    .findViewById(R.id.tv_chatcontent));
            holder.isLeft = isLeft;
            view.setTag(holder);
        }
        else
        {
            holder = (ChatViewHolder) convertView.getTag();
            view = convertView;
        }
        // The time text is set only when the message has a date, given as a string of seconds
        // since the epoch.
        if (message.date != null)
            holder.timeText
                    .setText(formatTime(Long
                            .parseLong(message.date)));
        holder.nameText.setVisibility(View.GONE);
        holder.contentText.setText(message.message);
        ImageLoadHelper.loadImage(message.senderhead,
                holder.avatar);
        return view;
    }

    /**
     * Shows month, day and time with no year; seconds are multiplied by 1000 because
     * SimpleDateFormat reads a Number as milliseconds.
     */
    public String formatTime(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        return format.format(Long.valueOf(time * 1000L));
    }

    static class ChatViewHolder
    {
        public CircleImageView avatar;
        public TextView timeText;
        public TextView nameText;
        public TextView contentText;
        public boolean isLeft = true;
    }
}
