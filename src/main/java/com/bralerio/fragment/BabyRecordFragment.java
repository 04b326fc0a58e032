/*
 * Shows the current user's records as a paged pull-to-refresh list with a profile header, and lets
 * the user comment on or like a record. Every server call is an asynchronous post whose reply
 * comes back as a Message on one MomentMessageHandler. The list's UI requests arrive there too,
 * and the handler routes replies to handleRecordList, handleCommentResult or handleAssistResult.
 * Paging state lives in page and noMoreData, and a refresh resets page to 1 through LoadThread3.
 * The comment popup shares commentPosition, commentRecord and commentText with the handler and the
 * send listener, and toggles the soft keyboard when shown and dismissed.
 */
package com.bralerio.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.adapter.BgroupRecordAdapter;
import com.bralerio.bean.Assist;
import com.bralerio.bean.BpRecordEntity;
import com.bralerio.bean.Comment;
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

public class BabyRecordFragment extends Fragment {
    CommonListView listView;
    Context context;
    BgroupRecordAdapter adapter;
    private CircleImageView headImage;
    private TextView nameText;
    List<BpRecordEntity> records;
    PopupWindow popupWindow;
    private RelativeLayout popupView;
    EditText commentEdit;
    private Button sendButton;
    /**
     * Index into records of the record being commented on, set from message 510 before the popup
     * opens.
     */
    int commentPosition;
    /**
     * Captured from commentPosition when the comment is sent, so the reply is applied to that
     * record even if commentPosition changes before it arrives.
     */
    BpRecordEntity commentRecord;
    /**
     * Index of the record being liked, set by message 513.
     */
    int assistPosition;
    public int initialPage = 1;
    /**
     * Next page to request; starts at 1 and advances only after a full page of 10 arrives.
     */
    int page = 1;
    private String lastTag = "";
    UserInfo user;
    private String defaultId = "0";
    private String tempText = "";
    /**
     * Text shown for the new comment once the server confirms it; it must hold the sent text
     * before the 2003 reply is handled.
     */
    String commentText;
    /**
     * True after a page shorter than 10 arrives; pages are then not appended until a reply for
     * page 1 resets it.
     */
    private Boolean noMoreData = false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set on attach so context is ready before onCreateView reads the user info with it.
        context = getActivity().getApplicationContext();
    }

    /**
     * A Handler built with no arguments is bound to the looper of the thread constructing the
     * fragment. LoadThread3 sends through it from its background thread, and the adapter is given
     * it as well.
     */
    Handler handler = new MomentMessageHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user = MiscUtils.getUserInfo(context);
        View fragView = inflater.inflate(R.layout.fragment_bbgmoment, null);
        listView = (CommonListView) fragView.findViewById(R.id.home_lay_listview);
        View headView = inflater.inflate(R.layout.moment_headview, null);
        headImage = (CircleImageView) headView.findViewById(R.id.himg);
        nameText = (TextView) headView.findViewById(R.id.hname);
        ImageLoadHelper.loadImage(user.head,headImage);
        nameText.setText(user.unick);
        records = new ArrayList();
        listView.addHeaderView(headView);
        // Seeds the list's time label with the current time; refresh completion replaces it via
        // message 11.
        listView.setTime(formatNow());
        // records is handed to the adapter, and the result handlers change it in place and then
        // call notifyDataSetChanged.
        adapter = new BgroupRecordAdapter(context, handler, records);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshListener4(this));
        listView.setOnLoadListener(new LoadMoreListener(this));
        headImage.setOnClickListener(new BabyRecordHeadListener(this));
        listView.setFocusableInTouchMode(true);
        initPopup();
        return fragView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests the page held in page, not necessarily page 1; a reply for page 1
        // replaces the list, other pages are appended.
        loadRecords();

    }
    public void loadPageAsync(int i) {
        // Mode 0 refreshes from page 1 and mode 1 loads the current page; other values only sleep
        // and send nothing.
        new LoadThread3(this, i).start();
    }

    public void loadRecords() {
        Log.d("Http", "page= " + this.page);
        try {
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", CryptoUtil.encrypt(user.uid));
            // Each field is encrypted separately, including the empty strings, which are sent
            // rather than omitted.
            params.addBodyParameter("page", CryptoUtil.encrypt(String.valueOf(this.page)));
            params.addBodyParameter("fuid", CryptoUtil.encrypt(""));
            params.addBodyParameter("id", CryptoUtil.encrypt(""));
            params.addBodyParameter("babyid", CryptoUtil.encrypt(""));
            params.addBodyParameter("class_id", CryptoUtil.encrypt(""));

            // Sent with the request so the reply can come back through handler as what 2005, where
            // msg.obj is read as the response text.
            Message msg = this.handler.obtainMessage(2005);
            new HttpHelper().postRequest("http://backend.example/api/record/get", params, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * id is sent as the record id and cid as comment_id, all encrypted; the reply is handled as
     * message 2003.
     */
    public void addComment(String id, String content, String cid) {
        commentRecord = records.get(commentPosition);
        try {
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", CryptoUtil.encrypt(id));
            params.addBodyParameter("type", CryptoUtil.encrypt("record"));
            params.addBodyParameter("uid", CryptoUtil.encrypt(user.uid));
            params.addBodyParameter("message", CryptoUtil.encrypt(content));
            params.addBodyParameter("comment_id", CryptoUtil.encrypt(cid));
            Log.d("Http", "id: " + id + " , uid: " + user.uid + " , message: " + content);

            Message msg = this.handler.obtainMessage(2003);
            new HttpHelper().postRequest("http://backend.example/api/comment/add_comment", params, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is handled as message 2004, and handleAssistResult reads records at
     * assistPosition, so that index must still name the liked record.
     */
    public void addAssist(String id) {
        try {
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", CryptoUtil.encrypt(id));
            params.addBodyParameter("type", CryptoUtil.encrypt("record"));
            params.addBodyParameter("uid", CryptoUtil.encrypt(user.uid));

            Message msg = this.handler.obtainMessage(2004);
            new HttpHelper().postRequest("http://backend.example/api/comment/add_assist", params, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String formatNow() {
        // Gives year, month, day, hour and minute with Chinese unit characters, used for the
        // list's refresh time label.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String date = dataFormat.format(new Date(System.currentTimeMillis()));
        return date;
    }

    public void initPopup(){
        final int width = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The content view and its fields are inflated once; later calls reuse them but still
        // create a new PopupWindow around them.
        if (this.popupWindow == null) {
            this.popupView = ((RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.write_ping, null));
            this.sendButton = ((Button) this.popupView.findViewById(R.id.send_btn));//发表
            this.commentEdit = ((EditText) this.popupView.findViewById(R.id.edit_huiping_content));
            this.commentEdit.setText("");
        }
        this.commentEdit.setText("");
        this.sendButton.setOnClickListener(new BabyRecordCommentSendListener(this));
        // -2 is WRAP_CONTENT, so the popup is screen-wide and as tall as its content.
        this.popupWindow = new PopupWindow(this.popupView, width, -2);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 1 is INPUT_METHOD_NEEDED and 16 is SOFT_INPUT_ADJUST_RESIZE, so the popup takes keyboard
        // input and the window resizes for the keyboard.
        this.popupWindow.setInputMethodMode(1);
        this.popupWindow.setSoftInputMode(16);
        // Dismissal toggles the keyboard again, pairing with the toggle in showPopup.
        this.popupWindow.setOnDismissListener(new DismissListener(this));
    }
    public void showPopup() {
        this.commentEdit.setText("");
        // Needs home_root_layout in the hosting activity's layout.
        this.popupWindow.showAtLocation((View) this.getActivity().findViewById(R.id.home_root_layout), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        showKeyboard();
    }
    private void showKeyboard() {
        // Posted through the handler, even with zero delay, so the toggle runs after the popup
        // show call has returned.
        this.handler.postDelayed(new ShowInputRunnable(this), 0L);
    }

    final void hideKeyboard() {
        this.handler.postDelayed(new ReshowInputRunnable(this), 0L);
    }

    public void handleRecordList(String response) {
        if (response != null) {
            List<BpRecordEntity> rrecords = new ArrayList<>();
            JSONObject json = JSONObject.parseObject(response);
            int code = json.getIntValue("code");
            String msg = json.getString("msg");
            String carr = json.getString("data");
            if (code == 10000) {
                rrecords = (ArrayList<BpRecordEntity>) JSON.parseArray(carr, BpRecordEntity.class);
                Log.d("Http", "Recordlist:  " + JSON.toJSONString(rrecords));
                // Page 1 replaces the list and clears noMoreData; any other page is appended only
                // while noMoreData is false.
                if (page == 1) {
                    records.clear();
                    noMoreData = false;
                }
                if (!noMoreData) {
                    records.addAll(rrecords);
                }
                // Trace: page 1 returns 10 rows, so all 10 are kept, page becomes 2 and noMoreData
                // stays false. Page 2 then returns 4 rows, which are appended; page stays 2 and
                // noMoreData becomes true. Another load of page 2 returns the same 4, which are
                // skipped.
                if (rrecords.size() == 10) {
                    page++;
                }
                if (rrecords.size() < 10) {
                    noMoreData = true;
                } else {
                    noMoreData = false;
                }
            } else {
                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void handleCommentResult(String response) {
        if (response != null) {
            JSONObject json = JSONObject.parseObject(response);
            int code = json.getIntValue("code");
            String msg = json.getString("msg");
            if (code == 10000) {
                // Uses commentRecord, not commentPosition, so the comment lands on the record
                // chosen when it was sent.
                BpRecordEntity bf = commentRecord;
                // Both lists are made non-null so the adapter can iterate them.
                if (bf.assist == null) {
                    bf.assist = new ArrayList<>();
                }
                if (bf.comment == null) {
                    bf.comment = new ArrayList<>();
                }
                Comment comment = new Comment();
                comment.uid = user.uid;
                comment.pic =user.head;
                comment.name =user.unick;
                // Seconds since the epoch as a string, e.g. 5,123 ms gives "5".
                comment.date = new Date().getTime() / 1000 + "";
                // The new comment is built locally from the user info and commentText instead of
                // from the reply body.
                comment.message = commentText;
                bf.comment.add(comment);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void handleAssistResult(String response) {
        if (response != null) {
            JSONObject json = JSONObject.parseObject(response);
            int code = json.getIntValue("code");
            String msg = json.getString("msg");
            if (code == 10000) {
                // Reads the record at assistPosition, which message 513 set before the request was
                // sent.
                BpRecordEntity mf = records.get(assistPosition);
                if (mf.assist == null) {
                    mf.assist = new ArrayList<>();
                }
                if (mf.comment == null) {
                    mf.comment = new ArrayList<>();
                }
                Assist ma = new Assist();
                ma.pic =user.head;
                ma.pic = user.head;
                ma.name = user.unick;
                // The like is added locally with the user's avatar and nickname, and isassist is
                // set to 2 for the adapter to read.
                mf.assist.add(ma);
                mf.isassist = 2;
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
