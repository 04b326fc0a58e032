/*
 * Shows the records for the baby id taken from BabyHomePageActivity as a list with pull-to-refresh
 * and load-more, under a header with up to two parents, and lets the user comment on, add an
 * assist to or delete a record. Each server call is a POST with encrypted parameters, handed to
 * HttpHelper together with a Message obtained from the shared handler. The reply comes back to
 * MomentHandler under that message's code, and MomentHandler calls the matching parse method. Row
 * actions arrive at the same handler as codes 510 to 513 and store a row position in a field that
 * the later reply step reads. Paging state lives in page and noMoreData, which RefreshThreadAj and
 * parseRecords share.
 */
package com.bralerio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.activities.BabyHomePageActivity;
import com.bralerio.adapter.BabyHomeRecordAdapter;
import com.bralerio.bean.Assist;
import com.bralerio.bean.BpRecordEntity;
import com.bralerio.bean.Comment;
import com.bralerio.bean.Parents;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.BabyMomentListView;
import com.bralerio.customview.CircleImageView;
import com.bralerio.http.HttpHelper;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BabyMomentFragment extends Fragment {

    /**
     * Public so MomentHandler can call notifyDataSetChanged after a records reply. The adapter
     * draws recordList and is given the handler, so it can post messages back to MomentHandler.
     */
    public BabyHomeRecordAdapter adapter;

    BabyMomentListView listView;
    /**
     * Built by initCommentPopup. Its send button comments on the recordList entry at
     * commentPosition.
     */
    PopupWindow commentPopup;
    EditText commentEditText;
    private RelativeLayout popupLayout;
    private Button sendButton;
    private LinearLayout containerLayout, headLayout2;
    private CircleImageView headImage, headImage2;
    private TextView nameText, nameText2;
    public int startPage = 1;
    /**
     * Next page number that loadRecords sends. A refresh resets it to 1, and parseRecords advances
     * it only after a full page of 10 rows.
     */
    int page = 1;

    Context context;

    private String babyId = "", defaultId = "0", emptyText = "";
    private UserInfo userInfo;
    /**
     * Set by parseRecords when a page comes back with fewer than 10 rows. While it is set, rows
     * from replies to pages other than the first are not appended.
     */
    private Boolean noMoreData = false;
    /**
     * Replaced as a whole by parseParents and read by showParents, which shows at most the first
     * two entries.
     */
    List<Parents> parentsList;
    /**
     * Backing list shared with the adapter, so it is cleared and filled in place rather than
     * reassigned.
     */
    List<BpRecordEntity> recordList;
    /**
     * Row positions that MomentHandler stores from msg.arg2 before an action. The send button and
     * the assist and delete replies read them later and index recordList as it stands at that
     * time.
     */
    int commentPosition, assistPosition, deletePosition;
    /**
     * The entity and text of the comment being sent. They are kept so parseCommentResult can
     * append the same text to the same record when the reply arrives.
     */
    BpRecordEntity commentRecord;
    String commentText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is used for the user info lookup, the adapter and every toast in
        // this class.
        context = getActivity().getApplicationContext();
        userInfo = MiscUtils.getUserInfo(context);
        // Read once for each view creation; every request below sends this id.
        babyId = BabyHomePageActivity.getBabyId();
        parentsList = new ArrayList<>();
        View rootView = inflater.inflate(R.layout.fragment_babyhomemoment, null);
        listView = (BabyMomentListView) rootView.findViewById(R.id.home_lay_listview);
        View headView = inflater.inflate(R.layout.moment_headview, null);
        headLayout2 = (LinearLayout) headView.findViewById(R.id.h2);
        containerLayout = (LinearLayout) headView.findViewById(R.id.laycontainer);
        headImage = (CircleImageView) headView.findViewById(R.id.himg);
        headImage2 = (CircleImageView) headView.findViewById(R.id.himg2);
        nameText = (TextView) headView.findViewById(R.id.hname);
        nameText2 = (TextView) headView.findViewById(R.id.hname2);
        headLayout2.setVisibility(View.GONE);
        recordList = new ArrayList<>();
        listView.addHeaderView(headView);
        // Seeds the list's refresh-time label with the current time. Later refreshes update it
        // through message 11.
        listView.setTime(formatNow());       //set current system time
        adapter = new BabyHomeRecordAdapter(context, handler, recordList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new OnRefreshListenerAj(this));
        listView.setOnLoadListener(new OnLoadListenerAj(this));
        listView.setFocusableInTouchMode(true);
        // The popup is built before any message can ask to show it. The two loads then run
        // independently and reply as 2006 and 2005.
        initCommentPopup();
        loadParents();
        loadRecords();
        return rootView;
    }

    /**
     * Requests the baby's parents, and the reply arrives as message 2006, where MomentHandler
     * parses it and redraws the header. An exception while encrypting or sending is printed, and
     * the header keeps its old contents.
     */
    public void loadParents() {
        try {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
            params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
            Message message = handler.obtainMessage(2006);
            new HttpHelper().postRequest("http://server.example/api/baby/get_baby_parents", params, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from parentsList. With one entry, only the first slot is shown and the
     * second is hidden. With two or more, the first two are shown and the second image gets its
     * click listener. With an empty list, no image or name is set. The first image gets its
     * listener whenever the list is not null.
     */
    public void showParents() {
        if (parentsList != null) {
            if(parentsList.size()==1) {
                headLayout2.setVisibility(View.GONE);
                ImageLoadHelper.loadImage(parentsList.get(0).head, headImage);
                nameText.setText(parentsList.get(0).unick);
            }
            if (parentsList.size() > 1) {
                ImageLoadHelper.loadImage(parentsList.get(0).head, headImage);
                nameText.setText(parentsList.get(0).unick);
                headLayout2.setVisibility(View.VISIBLE);
                ImageLoadHelper.loadImage(parentsList.get(1).head, headImage2);
                nameText2.setText(parentsList.get(1).unick);
                headImage2.setOnClickListener(new BabyMomentSecondParentListener(this));
            }
            headImage.setOnClickListener(new BabyMomentFirstParentListener(this));
        }
    }

    /**
     * Type 0 is a refresh and type 1 is a load-more. The work runs on a new RefreshThreadAj, which
     * sends message 11 or 10 afterwards to end the list's indicator.
     */
    public void startRefresh(int type) {
        new RefreshThreadAj(this, type).start();
    }

    /**
     * Requests the page held in page for babyId with a fixed type of "1". The reply arrives as
     * message 2005, where parseRecords replaces or extends recordList and advances page. It is
     * called both from onCreateView and from RefreshThreadAj's worker thread.
     */
    public void loadRecords() {
        try {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
            params.addBodyParameter("page", CryptoUtil.encrypt("" + page));
            params.addBodyParameter("fuid", CryptoUtil.encrypt(""));
            params.addBodyParameter("id", CryptoUtil.encrypt(""));
            params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
            params.addBodyParameter("class_id", CryptoUtil.encrypt(""));
            params.addBodyParameter("type", CryptoUtil.encrypt("1"));
            Log.d("Http", "uid: " + userInfo.uid);
            Log.d("Http", "babyid: " + babyId);
            Message message = handler.obtainMessage(2005);
            new HttpHelper().postRequest("http://server.example/api/record/get", params, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a comment on the record with the given id. The reply comes back as 2003, and the
     * comment is added locally only if parseCommentResult sees success.
     */
    public void addComment(String id, String message, String comment_id) {
        try {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("id", CryptoUtil.encrypt(id));
            params.addBodyParameter("type", CryptoUtil.encrypt("record"));
            params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
            params.addBodyParameter("message", CryptoUtil.encrypt(message));
            params.addBodyParameter("comment_id", CryptoUtil.encrypt(comment_id));
            Log.d("Http", "id: " + id + " , uid: " + userInfo.uid + " , message: " + message);
            Message msg = handler.obtainMessage(2003);
            new HttpHelper().postRequest("http://server.example/api/comment/add_comment", params, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply arrives as 2004, and parseAssistResult then updates the row at assistPosition.
     * That field must be set before this call, as MomentHandler does for message 513.
     */
    public void addAssist(String id) {
        try {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("id", CryptoUtil.encrypt(id));
            params.addBodyParameter("type", CryptoUtil.encrypt("record"));
            params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
            Message msg = handler.obtainMessage(2004);
            new HttpHelper().postRequest("http://server.example/api/comment/add_assist", params, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id sends nothing, so no 2008 reply comes and the row stays. On success,
     * parseDeleteResult removes the row at deletePosition.
     */
    public void deleteRecord(String id) {
        if (id != null) {
            try {
                com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
                params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
                params.addBodyParameter("id", CryptoUtil.encrypt(id));
                Message msg = handler.obtainMessage(2008);
                new HttpHelper().postRequest("http://server.example/api/record/delete", params, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the current local time as year, month, day, hour and minute with Chinese unit
     * characters, for the list's refresh label.
     */
    public String formatNow() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Builds the full-width popup that holds the comment box and send button. The layout is
     * inflated only while commentPopup is null, but a new PopupWindow is created on every call.
     */
    public void initCommentPopup() {
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if (commentPopup == null) {
            popupLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.write_ping, null);
            sendButton = (Button) popupLayout.findViewById(R.id.send_btn);
            commentEditText = (EditText) popupLayout.findViewById(R.id.edit_huiping_content);
            commentEditText.setText("");
        }
        commentEditText.setText("");
        // Empty text shows a toast and sends nothing. Otherwise the text and the record at
        // commentPosition are saved to commentText and commentRecord before the request, because
        // parseCommentResult reads both when the reply arrives.
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = commentEditText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    commentText = text;
                    commentEditText.setText("");
                    BpRecordEntity entity = recordList.get(commentPosition);
                    commentRecord = entity;
                    addComment(entity.sid, commentText, "");
                    if (commentPopup != null) {
                        commentPopup.dismiss();
                    }
                } else {
                    commentEditText.setText("");
                    Toast.makeText(context, "输入内容不得为空！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentPopup = new PopupWindow(popupLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        commentPopup.setBackgroundDrawable(new ColorDrawable(0));
        commentPopup.setOutsideTouchable(true);
        commentPopup.setTouchable(true);
        commentPopup.setFocusable(true);
        commentPopup.setAnimationStyle(R.style.popwin_anim_style);
        // These two settings let the soft keyboard open with the focused popup and resize the
        // window to fit.
        commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentPopup.setOnDismissListener(new DismissListenerAj(this));
    }

    /**
     * Clears old text and shows the popup at the bottom right over the activity's bbhomelay view.
     * It then posts the keyboard toggle so it runs in a later turn of the handler rather than
     * inside this call.
     */
    public void showCommentPopup() {
        commentEditText.setText("");
        commentPopup.showAtLocation((View) getActivity().findViewById(R.id.bbhomelay), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        postShowKeyboard();
    }

    private void postShowKeyboard() {
        handler.postDelayed(new ShowKeyboardPostAj(this), 0);
    }

    final void postShowKeyboardLater() {
        handler.postDelayed(new ShowKeyboardDelayedAj(this), 0);
    }

    /**
     * Only a reply with code 10000 replaces parentsList with the parents array found inside data.
     * Any other code keeps the old list and shows no message, and MomentHandler calls showParents
     * afterwards in either case.
     */
    public void parseParents(String result) {
        if (result != null) {
            JSONObject objecResult = JSONObject.parseObject(result);
            int code = objecResult.getIntValue("code");
            String msg = objecResult.getString("msg");
            String data = objecResult.getString("data");
            if (code == 10000) {
                parentsList.clear();
                String parents = JSONObject.parseObject(data).getString("parents");
                parentsList = JSON.parseArray(parents, Parents.class);
            }
        }
    }

    /**
     * Handles a 2005 reply. On code 10000, a reply for page 1 first clears recordList and
     * noMoreData, then rows are appended only while noMoreData is false, and page and noMoreData
     * are set from the row count. Example: page 1 returns 10 rows, all are added and page becomes
     * 2. Page 2 then returns 4 rows, they are added, page stays 2 and noMoreData turns true. The
     * next load-more requests page 2 again, and its rows are not added. Other codes toast the
     * server's msg.
     */
    public void parseRecords(String result) {
        if (result != null) {
            List<BpRecordEntity> records = new ArrayList<>();
            JSONObject objecResult = JSONObject.parseObject(result);
            int code = objecResult.getIntValue("code");
            String msg = objecResult.getString("msg");
            String data = objecResult.getString("data");
            if (code == 10000) {
                if (page == 1) {
                    recordList.clear();
                    noMoreData = false;
                }
                List<BpRecordEntity> rlist = (ArrayList<BpRecordEntity>) JSON.parseArray(data, BpRecordEntity.class);
                Log.d("Http", "Recordlist:  " + JSON.toJSONString(rlist));
                if(!noMoreData)recordList.addAll(rlist);
                // a full page of 10 records means more may follow
                if (rlist.size() == 10) {
                    page++;
                }
                if (rlist.size() < 10) {
                    noMoreData = true;
                } else {
                    noMoreData = false;
                }
            } else {
                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On success, removes the row at deletePosition, which MomentHandler set from message 512, and
     * redraws. The index is read when the reply arrives.
     */
    public void parseDeleteResult(String result) {
        if (result != null) {
            JSONObject objecResult = JSONObject.parseObject(result);
            int code = objecResult.getIntValue("code");
            String msg = objecResult.getString("msg");
            if (code == 10000) {
                recordList.remove(deletePosition);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On success, appends a Comment built from the current user's id, head and nick and from
     * commentText to commentRecord, then redraws. Null assist or comment lists are created first.
     * The date is whole seconds since the epoch as a string; for example, getTime() of 123456789
     * ms gives "123456".
     */
    public void parseCommentResult(String result) {
        if (result != null) {
            JSONObject objecResult = JSONObject.parseObject(result);
            int code = objecResult.getIntValue("code");
            String msg = objecResult.getString("msg");
            if (code == 10000) {
                BpRecordEntity entity = commentRecord;
                if (entity.assist == null) entity.assist = new ArrayList<Assist>();
                if (entity.comment == null) entity.comment = new ArrayList<Comment>();
                Comment assist = new Comment();
                assist.uid = userInfo.uid;
                assist.pic = userInfo.head;
                assist.name = userInfo.unick;
                assist.date = new StringBuilder(String.valueOf(new java.util.Date().getTime() / 1000)).toString();
                assist.message = commentText;
                entity.comment.add(assist);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On success, adds an Assist with the user's head and nick to the record at assistPosition,
     * sets its isassist to 2 and redraws. Null lists are created first so the add cannot hit a
     * null.
     */
    public void parseAssistResult(String result) {
        if (result != null) {
            JSONObject objecResult = JSONObject.parseObject(result);
            int code = objecResult.getIntValue("code");
            String msg = objecResult.getString("msg");
            if (code == 10000) {
                BpRecordEntity entity = recordList.get(assistPosition);
                if (entity.assist == null) entity.assist = new ArrayList<Assist>();
                if (entity.comment == null) entity.comment = new ArrayList<Comment>();
                Assist assist = new Assist();
                assist.pic = userInfo.head;
                assist.pic = userInfo.head;
                assist.name = userInfo.unick;
                entity.assist.add(assist);
                entity.isassist = 2;
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A field initializer, so the handler exists before onCreateView uses it for the adapter and
     * requests. Its no-argument Handler constructor binds it to the Looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new MomentHandler(this);
}
