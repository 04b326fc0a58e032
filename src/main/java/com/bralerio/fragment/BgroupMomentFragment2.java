/*
 * Shows the user's moments feed as a pull-to-refresh, load-more list under a header with the
 * user's avatar and nickname, and lets the user comment on or assist a moment. Every server call
 * encrypts each parameter with CryptoUtil and gives HttpHelper a Message from the shared handler.
 * MomentHandler2 uses that message's what-code (2002 list, 2003 comment, 2004 assist) to route the
 * reply to handleMomentList, handleCommentResult or handleAssistResult. Paging state lives in page
 * and noMoreData. The moments list is shared with the adapter and edited in place. The comment and
 * assist handlers find their moment through commentSid and assistMomentIndex, which are set before
 * each request.
 */
package com.bralerio.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.adapter.BgroupMomentAdapter;
import com.bralerio.bean.Assist;
import com.bralerio.bean.BpMomentEntity;
import com.bralerio.bean.Comment;
import com.bralerio.bean.Medias;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.CommonListView;
import com.bralerio.http.HttpHelper;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BgroupMomentFragment2 extends Fragment {
    Context context;
    CommonListView listView;
    BgroupMomentAdapter adapter;
    PopupWindow popupWindow;
    private Button sendButton;
    EditText replyInput;
    private RelativeLayout popupLayout;
    private CircleImageView headImage;
    private TextView nameView;
    UserInfo userInfo;
    /**
     * Created once in onCreateView and passed to the adapter; the result handlers clear it, append
     * to it and add to its items, then call notifyDataSetChanged, so it is edited in place rather
     * than replaced.
     */
    List<BpMomentEntity> moments;
    /**
     * List position taken from arg2 of message 510 when the comment popup opens; comment replies
     * are matched by commentSid instead.
     */
    int commentMomentIndex;
    /**
     * List position taken from arg2 of message 513; handleAssistResult reads it to choose which
     * moment gets the new Assist.
     */
    int assistMomentIndex;
    String commentText;
    /**
     * Holds only the sid of the most recent addComment call; handleCommentResult searches the list
     * for it.
     */
    private String commentSid;
    public int initialPage = 1;
    /**
     * Next page number to request, starting at 1; handleMomentList increases it only after a full
     * page of 20, and mode 0 of MomentLoadThread resets it to 1.
     */
    int page = 1;
    private String pendingText = "";
    /**
     * Sent encrypted as the is_mark parameter of every list request.
     */
    private String isMark = "0";
    private String extraText = "";
    /**
     * Set to true after a page shorter than 20 arrives; while it is true, records from later
     * non-first pages are parsed but not appended. A page-1 reply resets it before appending, and
     * a full page leaves it false.
     */
    private Boolean noMoreData = false;
    /**
     * Built at field initialisation so it exists before onCreateView passes it to the adapter; the
     * implicit no-argument Handler constructor binds it to the Looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new MomentHandler2(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the application context, which lives as long as the process, for toasts, user info
        // and the adapter, instead of holding on to the activity.
        this.context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // User info is read first because the header and every request use its head, unick and
        // uid.
        this.userInfo = MiscUtils.getUserInfo(this.context);
        final View view = inflater.inflate(R.layout.fragment_bbgmoment, null);
        this.listView = (CommonListView) view.findViewById(R.id.home_lay_listview);
        View headView = inflater.inflate(R.layout.moment_headview, null);
        this.headImage = (CircleImageView) headView.findViewById(R.id.himg);
        this.nameView = (TextView) headView.findViewById(R.id.hname);
        ImageLoadHelper.loadImage(this.userInfo.head, this.headImage);
        this.nameView.setText(this.userInfo.unick);
        this.moments = new ArrayList();
        this.listView.addHeaderView(headView);
        this.listView.setTime(currentTimeText());
        // The adapter receives the shared handler and the same moments list that the result
        // handlers later modify.
        this.adapter = new BgroupMomentAdapter(this.context, this.handler, this.moments);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnRefreshListener(new MomentRefreshListener(this));
        this.listView.setOnLoadListener(new MomentLoadMoreListener(this));
        this.headImage.setOnClickListener(new BgroupMoment2HeadListener(this));
        this.listView.setFocusableInTouchMode(true);
        // Builds the comment popup now, so showCommentPopup can rely on popupWindow and replyInput
        // being set.
        initPopup();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests whatever page the field holds. After paging forward, a resume therefore treats
        // the reply as a later page rather than reloading page 1.
        requestMoments();
    }

    /**
     * Mode 0 refreshes from page 1 and mode 1 fetches the current page. Both run on a new
     * MomentLoadThread, which then posts 11 or 10 to end the list's refresh or load-more state.
     */
    public void loadPage(int showType) {
        new MomentLoadThread(this, showType).start();
    }

    /**
     * Asks the server for the page held in page, with empty fuid, babyid, sid and date values and
     * type 0. The reply comes back as message 2002, and MomentHandler2 passes it to
     * handleMomentList. If encryption or the request throws, the stack trace is printed and the
     * request is abandoned.
     */
    public void requestMoments() {
        try {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("uid", CryptoUtil.encrypt(this.userInfo.uid));
            // The page number is turned into decimal text before encryption; for example, page 3
            // becomes "3".
            params.addBodyParameter("page", CryptoUtil.encrypt(new StringBuilder(String.valueOf(this.page)).toString()));
            params.addBodyParameter("fuid", CryptoUtil.encrypt(""));
            params.addBodyParameter("babyid", CryptoUtil.encrypt(""));
            params.addBodyParameter("is_mark", CryptoUtil.encrypt(this.isMark));
            params.addBodyParameter("sid", CryptoUtil.encrypt(""));
            params.addBodyParameter("date", CryptoUtil.encrypt(""));
            params.addBodyParameter("type", CryptoUtil.encrypt("0"));
            Message msg = this.handler.obtainMessage(2002);
            new HttpHelper().postRequest("http://server.example/api/moment/get2", params, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a comment on moment sid; the result comes back as message 2003 and is applied to
     * the moment with that sid.
     */
    public void addComment(String sid, String message, String commentId) {
        try {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("id", CryptoUtil.encrypt(sid));
            params.addBodyParameter("type", CryptoUtil.encrypt("moment"));
            params.addBodyParameter("uid", CryptoUtil.encrypt(this.userInfo.uid));
            params.addBodyParameter("message", CryptoUtil.encrypt(message));
            params.addBodyParameter("comment_id", CryptoUtil.encrypt(commentId));
            Log.d("Http", "id: " + sid + " , uid: " + this.userInfo.uid + " , message: " + message);
            // Stored so handleCommentResult can find the commented moment by sid when message 2003
            // is handled.
            this.commentSid = sid;
            Message msg = this.handler.obtainMessage(2003);
            new HttpHelper().postRequest("http://server.example/api/comment/add_comment", params, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an assist on moment sid. The reply comes back as message 2004, and handleAssistResult
     * applies it to the moment at assistMomentIndex, which handler case 513 sets before calling
     * here.
     */
    public void addAssist(String sid) {
        try {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("id", CryptoUtil.encrypt(sid));
            params.addBodyParameter("type", CryptoUtil.encrypt("moment"));
            params.addBodyParameter("uid", CryptoUtil.encrypt(this.userInfo.uid));
            Message msg = this.handler.obtainMessage(2004);
            new HttpHelper().postRequest("http://server.example/api/comment/add_assist", params, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time as year, month and day with Chinese unit characters, followed by
     * 24-hour hours and minutes, in the default time zone; used as the list's last-refresh label.
     */
    public String currentTimeText() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Builds the comment popup. The layout, send button and input are inflated only while
     * popupWindow is still null, so later calls reuse them. Each call, however, wraps that layout
     * in a new PopupWindow and attaches a fresh send listener.
     */
    public void initPopup() {
        // The popup spans the full display width.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (this.popupWindow == null) {
            this.popupLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.write_ping, null);
            this.sendButton = (Button) this.popupLayout.findViewById(R.id.send_btn);
            this.replyInput = (EditText) this.popupLayout.findViewById(R.id.edit_huiping_content);
            this.replyInput.setText("");
        }
        this.replyInput.setText("");
        this.sendButton.setOnClickListener(new BgroupMoment2CommentSendListener(this));
        // Height -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup is as tall as its layout.
        this.popupWindow = new PopupWindow(this.popupLayout, width, -2);
        // A background drawable, here fully transparent, is what lets outside touches dismiss the
        // popup on older Android versions.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Mode 1 is INPUT_METHOD_NEEDED and 16 is SOFT_INPUT_ADJUST_RESIZE, so the popup takes
        // keyboard input and the window resizes for the keyboard.
        this.popupWindow.setInputMethodMode(1);
        this.popupWindow.setSoftInputMode(16);
        this.popupWindow.setOnDismissListener(new MomentPopupDismissListener(this));
    }

    public void showCommentPopup() {
        // Clears any leftover text from a previous comment before showing the popup.
        this.replyInput.setText("");
        // Pinned to the bottom edge of the root layout.
        this.popupWindow.showAtLocation((View) getActivity().findViewById(R.id.home_root_layout), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        // The keyboard toggle is queued on the handler so it runs after the popup has been shown.
        toggleKeyboard();
    }

    private void toggleKeyboard(){
        // Even with a zero delay, the task waits until the handler's current message has finished.
        handler.postDelayed(new MomentSoftInputTask(this), 0L);
    }

    /**
     * The same queued keyboard toggle as toggleKeyboard, using MomentSoftInputTaskAlt.
     */
    final void toggleKeyboardDelayed(){
        handler.postDelayed(new MomentSoftInputTaskAlt(this), 0L);
    }

    /**
     * Parses a moments-list reply. Code 10000 means success, any other code shows the server's msg
     * as a toast, and a null result is ignored. On success, each record becomes a BpMomentEntity
     * whose medias, comment and assist JSON array strings are parsed into lists. The record count
     * then updates page and noMoreData.
     */
    public void handleMomentList(String result) {
        if (result != null) {
            List<BpMomentEntity> tempList = new ArrayList();
            JSONObject json = JSONObject.parseObject(result);
            int code = json.getIntValue("code");
            String msg = json.getString("msg");
            if (code == 10000) {
                JSONArray dataArray = json.getJSONArray("data");
                // Page 1 means a fresh load, so old items are dropped and the end-of-data flag is
                // cleared before appending.
                if (this.page == 1) {
                    this.moments.clear();
                    this.noMoreData = false;
                }
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject recordObject = dataArray.getJSONObject(i);
                    BpMomentEntity moment = new BpMomentEntity();
                    moment.type = recordObject.getString("type");
                    moment.sid = recordObject.getString("sid");
                    moment.id = recordObject.getString("id");
                    moment.message = recordObject.getString("message");
                    moment.title = recordObject.getString("title");
                    moment.is_mark = recordObject.getString("is_mark");
                    moment.date = recordObject.getString("date");
                    moment.name = recordObject.getString("name");
                    moment.pic = recordObject.getString("pic");
                    moment.isassist = recordObject.getInteger("isassist");
                    String mediasString = recordObject.getString("medias");
                    String commentString = recordObject.getString("comment");
                    String assistString = recordObject.getString("assist");
                    moment.medias = JSON.parseArray(mediasString, Medias.class);
                    moment.comment = JSON.parseArray(commentString, Comment.class);
                    moment.assist = JSON.parseArray(assistString, Assist.class);
                    tempList.add(moment);
                }
                // Once a short page has set noMoreData, replies for later pages add nothing.
                if (!this.noMoreData) {
                    this.moments.addAll(tempList);
                }
                // A full page of 20 means another page may follow
                if (tempList.size() == 20) {
                    this.page++;
                }
                // Example with page at 2: 20 records move page to 3 and leave noMoreData false,
                // while 7 or 0 records keep page at 2 and set noMoreData to true.
                if (tempList.size() < 20) {
                    this.noMoreData = true;
                    return;
                } else {
                    this.noMoreData = false;
                    return;
                }
            }
            // Prefixing an empty string turns a missing msg into the text "null" instead of
            // passing null to makeText.
            Toast.makeText(this.context, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On code 10000, appends a local Comment built from the current user's info and commentText to
     * the matching moment and refreshes the adapter, without reloading from the server. Other
     * codes toast msg, and a null result is ignored.
     */
    public void handleCommentResult(String result) {
        if (result != null) {
            JSONObject json = JSONObject.parseObject(result);
            int code = json.getIntValue("code");
            String msg = json.getString("msg");
            if (code == 10000) {
                // The moment is looked up by the id sent with the request, since a list reload
                // can move or remove it.
                BpMomentEntity moment = findCommentMoment();
                // The moment may have been removed by a reload since the request; the reply is
                // then dropped.
                if (moment == null) {
                    return;
                }
                // Both lists are created if absent so the add below always has a list to add to.
                if (moment.assist == null) {
                    moment.assist = new ArrayList();
                }
                if (moment.comment == null) {
                    moment.comment = new ArrayList();
                }
                Comment comment = new Comment();
                comment.uid = this.userInfo.uid;
                comment.pic = this.userInfo.head;
                comment.name = this.userInfo.unick;
                // The date is whole seconds since the epoch as text; for example, 12,345 ms gives
                // "12".
                comment.date = new StringBuilder(String.valueOf(new Date().getTime() / 1000)).toString();
                comment.message = this.commentText;
                moment.comment.add(comment);
                this.adapter.notifyDataSetChanged();
                return;
            }
            Toast.makeText(this.context, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first moment whose sid equals commentSid, or null when no comment was sent or no
     * moment has that sid.
     */
    private BpMomentEntity findCommentMoment() {
        if (this.commentSid == null) {
            return null;
        }
        for (BpMomentEntity moment : this.moments) {
            if (this.commentSid.equals(moment.sid)) {
                return moment;
            }
        }
        return null;
    }

    /**
     * Follows the same flow as handleCommentResult, but for assists, and takes the moment by list
     * position assistMomentIndex. On success, the user's picture and nickname are appended as an
     * Assist and isassist is set to 2.
     */
    public void handleAssistResult(String result) {
        if (result != null) {
            JSONObject json = JSONObject.parseObject(result);
            int code = json.getIntValue("code");
            String msg = json.getString("msg");
            if (code == 10000) {
                BpMomentEntity moment = this.moments.get(this.assistMomentIndex);
                if (moment.assist == null) {
                    moment.assist = new ArrayList();
                }
                if (moment.comment == null) {
                    moment.comment = new ArrayList();
                }
                Assist assist = new Assist();
                assist.pic = this.userInfo.head;
                assist.pic = this.userInfo.head;
                assist.name = this.userInfo.unick;
                moment.assist.add(assist);
                moment.isassist = 2;
                this.adapter.notifyDataSetChanged();
                return;
            }
            Toast.makeText(this.context, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
