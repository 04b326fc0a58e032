/*
 * Binds a list of moment entities to list rows. Each row shows the author's name, post time,
 * message and avatar thumbnail, then a photo area (none, one image or a grid), an optional video
 * panel and a likes/comments area. getView reuses rows through a ViewHolder kept in the view tag,
 * then calls bindContent, which picks the visibility of each area and inflates child views for
 * likes and comments. One PopupWindow, built in the constructor, is shared by every row. A row's
 * pop button opens it through popAction, and showPopup rewires its two actions to post message 513
 * or 510 with that row's position to the Handler.
 */
package com.bralerio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.activities.BabyHomePageActivity;
import com.bralerio.activities.ImgShowActivity;
import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;
import com.bralerio.bean.Assist;
import com.bralerio.bean.BpMomentEntity;
import com.bralerio.bean.Comment;
import com.bralerio.bean.Medias;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.NestedGridview;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BgroupMomentAdapter extends BaseAdapter {

    /**
     * Created once in initPopup and reused for every row; only its position and its two listeners
     * change on each showPopup call.
     */
    PopupWindow popupWindow;
    private ImageDisplayer imageLoader; // 图片加载器
    private LayoutInflater inflater;
    private List<BpMomentEntity> moments;
    Handler handler;
    Context context;
    /**
     * Children of the popup view, looked up once in initPopup; showPopup replaces their click
     * listeners each time so they act on the row that opened the popup.
     */
    private TextView loveView;
    private TextView commentView;

    /**
     * context must be assigned before initPopup runs, because initPopup inflates through it. The
     * list is kept by reference, so getCount and getView read whatever the caller's list holds at
     * the time.
     */
    public BgroupMomentAdapter(Context context, Handler handler,
            List<BpMomentEntity> moments2) {
        this.context = context;
        this.handler = handler;
        this.moments =  moments2;
        imageLoader = new ImageDisplayer(context, R.drawable.picture);
        inflater = LayoutInflater.from(context);
        initPopup();
    }

    @Override
    public int getCount() {
        return moments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself (boxed), not the entity; callers that need the data must
        // index the moments list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflating with the parent but attachToRoot false keeps the layout params from the XML
        // without adding the row to the list itself.
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = LayoutInflater.from(context).inflate(
                    R.layout.moment_item, parent, false);
            holder.avatar = (CircleImageView) convertview
                    .findViewById(R.id.babyhead);
            holder.nameView = (TextView) convertview.findViewById(R.id.babyname);
            holder.timeView = (TextView) convertview.findViewById(R.id.time);
            holder.contentView = (TextView) convertview
                    .findViewById(R.id.content);
            holder.popButton = (ImageButton) convertview.findViewById(R.id.pop);
            holder.paopaoButton = (ImageButton) convertview
                    .findViewById(R.id.paopao);
            holder.assistButton = (ImageButton) convertview
                    .findViewById(R.id.assist);
            holder.commentLayout = (RelativeLayout) convertview
                    .findViewById(R.id.pinglunlay);
            holder.lovesLayout = (LinearLayout) convertview
                    .findViewById(R.id.loveslay);
            holder.commentsLayout = (LinearLayout) convertview
                    .findViewById(R.id.commentslay);
            holder.picGrid = (NestedGridview) convertview
                    .findViewById(R.id.picgridview);
            holder.onlyPicView = (ImageView) convertview
                    .findViewById(R.id.onlypic);
            holder.divider = convertview.findViewById(R.id.fenge);
            holder.videoLayout = (RelativeLayout) convertview
                    .findViewById(R.id.videolay);
            holder.playIcon = (ImageView) convertview
                    .findViewById(R.id.playicon);

            // Storing the holder in the tag lets recycled rows skip every findViewById call above.
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // 最终将组装好的信息展示出来
        final BpMomentEntity entity = moments.get(position);

        // 设置昵称
        holder.nameView.setText(entity.name);
        // 设置发表时间

        if (entity.date != null) {
            // The date is a numeric string of seconds that formatTime scales to milliseconds; a
            // non-numeric value makes Long.parseLong throw NumberFormatException. When date is
            // null, the time text is not touched.
            String time = (formatTime(Long.parseLong(entity.date)));
            holder.timeView.setText(time);
        }
        // 设置日志内容
        holder.contentView.setText(entity.message);
        // 设置用户头像
        loadThumbnail(entity.pic, holder.avatar);
        // 根据动态三个网格状态绑定内容
        bindContent(position, holder, entity.medias, entity.assist,
                entity.comment);
        // The intent is started from Application.appContext, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        holder.avatar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, BabyHomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("babyid", entity.id);
                Application.appContext.startActivity(intent);
            }
        });
        // A new listener on each bind captures the current position, so a recycled row never opens
        // the popup for the position it showed before.
        holder.popButton.setOnClickListener(new popAction(position));

        return convertview;
    }

    /**
     * 图片，视频，评论点赞，三般状态绑定
     */
    public void bindContent(final int position, final ViewHolder holder,
            List<Medias> medias, List<Assist> assists, List<Comment> comments) {

        // Null lists are swapped for empty ones so the size checks below can run without null
        // tests.
        if (medias == null) {
            medias = new ArrayList<Medias>();// 防止数据为空报异常
        }
        if (assists == null) {
            assists = new ArrayList<Assist>();
        }
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        final Medias videoMedia;
        // The three size checks that follow are mutually exclusive: no photos hides both views,
        // one photo uses the single ImageView, and more than one uses the grid.
        final List<String> photoUrls = getPhotoUrls(medias);
        // 图片状态：0，1，>1
        if (photoUrls.size() == 0) {
            holder.picGrid.setVisibility(View.GONE);
            holder.onlyPicView.setVisibility(View.GONE);
        }
        if (photoUrls.size() == 1) {
            holder.picGrid.setVisibility(View.GONE);
            holder.onlyPicView.setVisibility(View.VISIBLE);
            loadThumbnail(photoUrls.get(0), holder.onlyPicView);
            // The viewer gets a one-element URL array and start index 0.
            holder.onlyPicView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    int count = photoUrls.size();
                    String[] str = new String[count];
                    str = photoUrls.toArray(str);

                    Intent intent = new Intent(context,ImgShowActivity.class);
                    intent.putExtra("urls", str);
                    intent.putExtra("cposition", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Application.appContext.startActivity(intent);;
                }
            });
        }
        if (photoUrls.size() > 1) {
            holder.picGrid.setVisibility(View.VISIBLE);
            holder.onlyPicView.setVisibility(View.GONE);
            // A fresh grid adapter is built on each bind so a recycled grid shows this entity's
            // photos.
            ImageGridAdapter adapter = new ImageGridAdapter(context, photoUrls);
            holder.picGrid.setAdapter(adapter);

        }
        // The video check runs after the photo state and overrides it. For example, three photos
        // plus a video whose URL contains "http" first show the grid, then hide it and show only
        // the video panel.
        videoMedia = findVideo(medias);
        // 视频状态 1，0
        if (null != videoMedia) {
            if (videoMedia.type.equals("video")
                    && !TextUtils.isEmpty(videoMedia.video)) {
                if (videoMedia.video.contains("http")
                        || videoMedia.video.contains("Http")) {
                    holder.picGrid.setVisibility(View.GONE);
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.onlyPicView.setVisibility(View.GONE);
                } else {
                    holder.videoLayout.setVisibility(View.GONE);
                }
            } else {
                holder.videoLayout.setVisibility(View.GONE);
            }
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }
        // This listener is set even when no video was found; playIcon is only reachable while
        // videoLayout is visible, which needs a video.
        holder.playIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the URL with ACTION_VIEW and MIME type video/mp4, so any installed app
                // that handles that type can play it.
                if (!TextUtils.isEmpty(videoMedia.video)) {
                    if (videoMedia.video.contains("http")
                            || videoMedia.video.contains("Http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(videoMedia.video);
                        intent.setDataAndType(uri, "video/mp4");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Application.appContext.startActivity(intent);
                    }
                }

            }
        });
        // 仅有点赞
        if (assists.size() > 0 && comments.size() == 0) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.lovesLayout.setVisibility(View.VISIBLE);
            holder.commentsLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.assistButton.setVisibility(View.VISIBLE);
            bindAssists(holder, assists, position);
        } else if (assists.size() == 0 && comments.size() > 0) {// 仅有评论
            Log.d("Http", "commentlist.size(): " + comments.size());
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.lovesLayout.setVisibility(View.GONE);
            holder.commentsLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            holder.assistButton.setVisibility(View.GONE);
            bindComments(holder, comments, position);
        } else if (assists.size() > 0 && comments.size() > 0) {// 点赞和评论都有
            holder.divider.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.lovesLayout.setVisibility(View.VISIBLE);
            holder.commentsLayout.setVisibility(View.VISIBLE);
            holder.assistButton.setVisibility(View.VISIBLE);
            bindAssists(holder, assists, position);
            bindComments(holder, comments, position);
        } else {
            holder.commentLayout.setVisibility(View.GONE);
        }
    }

    // 头像的绑定
    public void bindAssists(ViewHolder holder, List<Assist> assists, int position) {
        // Clears avatars left from a previously bound row before adding this entity's, so recycled
        // rows don't accumulate children.
        holder.lovesLayout.removeAllViewsInLayout();
        for (int i = 0; i < assists.size(); i++) {
            final Assist assist = assists.get(i);
            // Inflated without a parent, so the item's root layout params come from addView's
            // defaults rather than the XML.
            View view = inflater.inflate(R.layout.baby_pop_item, null);
            CircleImageView avatar = (CircleImageView) view
                    .findViewById(R.id.b_img);
            // The id is the avatar's index within this row, so ids repeat across rows.
            view.setId(i);
            // 从网络获取头像资源
            loadThumbnail(assist.pic, avatar);
            holder.lovesLayout.addView(view);
            // Tapping a liker's avatar opens PersonaPageActivity with that user's uid, name and
            // picture.
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonaPageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userid", assist.uid);
                    intent.putExtra("name", assist.name);
                    intent.putExtra("pic", assist.pic);
                    Application.appContext.startActivity(intent);
                }
            });
        }
    }

    public void bindComments(ViewHolder holder, List<Comment> comments,
            int position) {
        // Same clearing as in bindAssists, so a recycled row shows only this entity's comments.
        holder.commentsLayout.removeAllViewsInLayout();
        for (int i = 0; i < comments.size(); i++) {

            final Comment comment = comments.get(i);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.comment_item, null);
            TextView cuname = (TextView) view.findViewById(R.id.ct_name);
            TextView cdate = (TextView) view.findViewById(R.id.ct_time);
            TextView ccontent = (TextView) view.findViewById(R.id.ct_content);
            CircleImageView cimg = (CircleImageView) view
                    .findViewById(R.id.ct_img);
            View divider = view.findViewById(R.id.ct_line);
            // Only the last comment hides its separator line. With three comments, index 2 loses
            // its line.
            if (i == comments.size()-1) {
                divider.setVisibility(View.GONE);
            }
            // Concatenating with an empty string turns a null name or message into the text "null"
            // instead of throwing.
            cuname.setText(comment.name + "");
            ccontent.setText(comment.message + "");
            if (comment.date != null) {
                String time = (formatTime(Long.parseLong(comment.date)));
                cdate.setText(time);
            }
            // 加载评论人头像
            loadThumbnail(comment.pic, cimg);
            // 为评论人的头像添加点击事件，显示评论人的个人信息
            cimg.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            PersonaPageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userid", comment.uid);
                    intent.putExtra("name", comment.name);
                    intent.putExtra("pic", comment.pic);
                    Application.appContext.startActivity(intent);
                }
            });
            // Setting even an empty listener makes the view clickable, so taps on the date or
            // content are consumed here and do not reach the list row.
            cdate.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                }
            });
            // 点击评论内容不做处理
            ccontent.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                }
            });
            holder.commentsLayout.addView(view);
        }

    }

    /**
     * Caches the child views of one inflated moment_item row; it lives in the row's tag.
     */
    class ViewHolder {
        private CircleImageView avatar;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private ImageButton popButton;
        private ImageButton paopaoButton;
        private ImageButton assistButton;
        private RelativeLayout commentLayout;
        private LinearLayout lovesLayout;
        private LinearLayout commentsLayout;
        private NestedGridview picGrid;
        private ImageView onlyPicView;
        private View divider;
        private RelativeLayout videoLayout;
        private ImageView playIcon;
    }

    /**
     * A transparent ColorDrawable (color 0) is set as background. With outside touch and focus
     * enabled, a tap outside the window or the back key dismisses it.
     */
    private void initPopup() {

        View view = LayoutInflater.from(context).inflate(
                R.layout.list_item_pop, null);
        popupWindow = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        popupWindow.setOutsideTouchable(true);// 点击外部取消
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        popupWindow.setFocusable(true);
        loveView = (TextView) view.findViewById(R.id.tv_love);
        commentView = (TextView) view.findViewById(R.id.tv_commomnt);
    }

    /**
     * With NO_GRAVITY, x and y are absolute screen coordinates, so the popup's top-left sits at
     * the tapped button's top-left.
     */
    public void showPopup(View parent, int x, int y, int position) {

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Read when the popup opens. The value 2 marks an entity already liked: the like label
        // turns grey and its click is ignored.
        final int isAssist = moments.get(position).isassist;
        if (isAssist == 2) {
            // 已经赞过,,字体变灰色
            loveView.setTextColor(Color.parseColor("#B5B5B5"));
        } else {
            loveView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (popupWindow.isShowing()) {

        }
        loveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the like is ignored, the popup stays open. Otherwise the message carries the
                // position in both arg1 and arg2, and the popup is dismissed after posting.
                if (handler != null && isAssist != 2) {
                    Log.d("Http", "position: " + position);
                    handler.obtainMessage(513, position, position)
                            .sendToTarget();
                    popupWindow.dismiss();
                }
            }
        });
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment action does not depend on the like state; it posts 510 whenever a
                // Handler was supplied.
                if (handler != null) {
                    Log.d("Http", "position: " + position);
                    handler.obtainMessage(510, position, position)
                            .sendToTarget();
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 遍历所有图片链接
     * 
     * @param medias
     * @return 图片链接集合
     */
    public ArrayList<String> getPhotoUrls(List<Medias> medias) {
        // Collects the photo field of every entry whose type is "photo", keeping list order. Each
        // entry's type must be non-null, since equals is called on it.
        ArrayList<String> photoUrls = new ArrayList<String>();
        if (medias != null) {
            for (int i = 0; i < medias.size(); i++) {
                if (medias.get(i).type.equals("photo")) {
                    photoUrls.add(medias.get(i).photo);
                }
            }
        } else {
            return new ArrayList<String>();
        }
        return photoUrls;
    }

    /**
     * The loop never breaks, so when several entries are videos the last one wins. Returns null if
     * medias is null or holds no video.
     */
    public Medias findVideo(List<Medias> medias) {
        Medias medias2 = null;
        if (medias != null) {
            for (int i = 0; i < medias.size(); i++) {
                if (medias.get(i).type.equals("video")) {
                    medias2 = medias.get(i);
                }
            }
        }
        return medias2;
    }

    /**
     * Takes seconds and multiplies by 1000 for milliseconds. The full "yyyy年MM月dd日 HH:mm" form is
     * used only when the post's year differs from the current year.
     */
    public String formatTime(long alongTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Calendar now = Calendar.getInstance(); // 取当前时间
        int year = now.get(Calendar.YEAR);
        // The current year is read before the same Calendar is moved to the post time; reversing
        // these steps would compare the post year with itself.
        now.setTimeInMillis(alongTime * 1000);

        String str = null;
        // The year is shown whenever the post year differs from the current year; posts from
        // the current year get the short "MM月dd日 HH:mm" form.
        if (year != now.get(Calendar.YEAR)) {
            str = formatter2.format(alongTime * 1000);
        } else {
            str = formatter.format(alongTime * 1000);
        }
        return str;
    }

    /**
     * Loads a thumbnail only when the network is available and the URL contains "http" or "Http".
     * Otherwise the ImageView keeps whatever it showed before, which on a recycled row is the
     * previous image.
     */
    public void loadThumbnail(String url, ImageView imageview) {
        if (NetworkUtils.isNetworkAvailable(Application.appContext)
                && url != null && (url.contains("http") || url.contains("Http"))) {
            String trim = url.trim();
            // Splits at the last dot to insert "_thumb" before the extension: ".../img.png"
            // becomes ".../img_thumb.png". A URL with no dot makes substring throw.
            int point = trim.lastIndexOf(".");
            String newtrim = trim.substring(0, point);
            String imgtype = trim.substring(point + 1, trim.length());
            String newurl = newtrim + "_thumb." + imgtype;
            Log.d("TTT", "url: " + url);
            Log.d("TTT", "newurl: " + newurl);

            imageLoader.display(imageview, newurl);
        }
    }

    /**
     * Row click handler that remembers its row position and opens the shared popup at the tapped
     * view.
     */
    public class popAction implements OnClickListener {
        int position;
        public popAction(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            // Fills location with the view's top-left corner in screen pixels, which is the
            // coordinate system showAtLocation expects.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int xPos = location[0];
            int yPos = location[1];
            showPopup(v, xPos, yPos, position);
        }

    }
}
