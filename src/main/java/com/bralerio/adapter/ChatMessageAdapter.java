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

/**
 * Chat list with two layouts: messages from selfId on the right, all others on the left.
 */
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

    public ChatMessageAdapter(Context paramContext, String paramString1,
                              String paramString2, String paramString3,
                              List<MessageEntity> paramList) {
        this.context = paramContext;
        this.messages = paramList;
        this.selfId = paramString1;
        this.nickname = paramString2;
        this.avatarUrl = paramString3;
        this.inflater = LayoutInflater.from(paramContext);
    }

    public int getCount()
    {
        return this.messages.size();
    }

    public Object getItem(int paramInt)
    {
        return this.messages.get(paramInt);
    }

    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    public int getItemViewType(int paramInt)
    {
        // Type 1 is the own message, 0 another sender; must match the left/right choice in getView
        // so recycled views keep the right layout. A null sender throws.
        if (this.messages.get(paramInt).sender
                .equals(this.selfId))
            return 1;
        return 0;
    }

    public int getViewTypeCount()
    {
        // Two types so the list never hands a left-side view to a right-side row.
        return 2;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        Log.d("AAA", "response: D3" + paramInt);
        MessageEntity localMessageEntity = this.messages
                .get(paramInt);
        boolean bool;
        // true means the message came from someone else and uses the left layout.
        if (!localMessageEntity.sender.equals(this.selfId))
            bool = true;
        else
            bool = false;
        View localView;
        ChatViewHolder localChatViewHolder1;
        if (paramView == null)
        {
            // Inflated without a parent, so root layout parameters from the XML are not applied.
            if (bool)
                localView = this.inflater.inflate(
                        R.layout.chatting_item_msg_text_left, null);
            else
                localView = this.inflater.inflate(
                        R.layout.chatting_item_msg_text_right, null);
            localChatViewHolder1 = new ChatViewHolder();
            localChatViewHolder1.avatar = ((CircleImageView) localView
                    .findViewById(R.id.iv_userhead));
            localChatViewHolder1.timeText = ((TextView) localView
                    .findViewById(R.id.tv_sendtime));
            localChatViewHolder1.nameText = ((TextView) localView
                    .findViewById(R.id.tv_username));
            localChatViewHolder1.contentText = ((TextView) localView
                    .findViewById(R.id.tv_chatcontent));
            localChatViewHolder1.isLeft = bool;
            localView.setTag(localChatViewHolder1);
        }
        else
        {
            // Safe to reuse without re-inflating because getItemViewType separates left and right
            // rows.
            localChatViewHolder1 = (ChatViewHolder) paramView.getTag();
            localView = paramView;
        }
        // Rows without a date keep whatever time text the recycled view held.
        if (localMessageEntity.date != null)
            localChatViewHolder1.timeText
                    .setText(formatTime(Long
                            .parseLong(localMessageEntity.date)));
        // The sender name is always hidden on both sides.
        localChatViewHolder1.nameText.setVisibility(View.GONE);
        localChatViewHolder1.contentText.setText(localMessageEntity.message);
        ImageLoadHelper.loadImage(localMessageEntity.senderhead,
                localChatViewHolder1.avatar);
        return localView;
    }

    /**
     * Input is epoch seconds; the year is never shown here.
     */
    public String formatTime(long paramLong)
    {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        return format.format(Long.valueOf(paramLong * 1000L));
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
