/*
 * Shows another user's profile page. The user id arrives as the userid intent extra, and each time
 * the activity resumes it posts that id, together with the logged-in user's id, to the server,
 * then rebuilds the page from the reply. handleUserInfoResponse fills userInfo and rebuilds three
 * horizontal rows of inflated views: the profile avatar, one avatar per baby and one thumbnail per
 * picture. The letter and follow buttons are hidden when the id is the logged-in user's own. Small
 * listener classes hold this activity and read its package-visible fields, such as userId,
 * userInfo and the text views, at click time.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.XCRoundRectImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonaPageActivity extends Activity {

    /**
     * Package-visible because PersonaPageProfileListener changes its text and clickable state.
     */
    Button attendButton;
    /**
     * Id of the profile being shown, taken from the userid extra. When it is empty or null, no
     * request is sent and the button visibility stays as the layout sets it.
     */
    String userId;
    /**
     * Filled field by field from the server reply. The letter and profile listeners read unick,
     * sign, province, city and isatten from it.
     */
    UserInfo userInfo = new UserInfo();
    private UserInfo placeholderUser = new UserInfo();
    /**
     * The logged-in user, replaced in onCreate by MiscUtils.getUserInfo. Its uid decides button
     * visibility and is sent as lookuid.
     */
    private UserInfo currentUser = new UserInfo();
    private LayoutInflater inflater;
    private Button backButton, sendLetterButton;
    private Context appContext;
    private LinearLayout babyImgLayout, personalImgLayout, pictureLayout;
    TextView signatureView, addressView;
    private com.bralerio.util.ImageDisplayer pictureLoader;
    private List<BabyInfo> babyList;
    /**
     * Picture addresses for the thumbnail row. The list is emptied on each resume and replaced
     * from the moment field of a reply.
     */
    public List<String> picList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        currentUser = com.bralerio.util.MiscUtils.getUserInfo(appContext);
        inflater = LayoutInflater.from(appContext);

        setContentView(R.layout.act_personalpage);
        // Must be read before initViews, which compares it with currentUser.uid.
        userId = getIntent().getStringExtra("userid");

        pictureLoader = new com.bralerio.util.ImageDisplayer(appContext, R.drawable.picture);
        initViews();
    }

    public void initViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        sendLetterButton = (Button) findViewById(R.id.sendletter_btn);
        attendButton = (Button) findViewById(R.id.attend_btn);

        signatureView = (TextView) findViewById(R.id.signature);
        addressView = (TextView) findViewById(R.id.address);

        babyImgLayout = (LinearLayout) findViewById(R.id.bbimglay);
        personalImgLayout = (LinearLayout) findViewById(R.id.pimglay);
        pictureLayout = (LinearLayout) findViewById(R.id.picimglay);

        // Hides both buttons on one's own page. For example, a userid equal to currentUser.uid
        // sets the letter and follow buttons to View.GONE, and any other non-empty id shows them.
        if (!TextUtils.isEmpty(userId)) {
            if (userId.equals(currentUser.uid)) {
                sendLetterButton.setVisibility(View.GONE);
                attendButton.setVisibility(View.GONE);
            } else {
                sendLetterButton.setVisibility(View.VISIBLE);
                attendButton.setVisibility(View.VISIBLE);
            }
        }
        backButton.setOnClickListener(new PersonaPageBackListener(this));
        sendLetterButton.setOnClickListener(new PersonaPageLetterListener(this));
        attendButton.setClickable(false);
        attendButton.setOnClickListener(new PersonaPageAttendListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The lists are created on the first resume and emptied on later ones, so they only ever
        // hold data from the coming reply.
        if (babyList == null) {
            babyList = new ArrayList<BabyInfo>();
            picList = new ArrayList<String>();
        } else {
            babyList.clear();
            picList.clear();
        }

        // Exceptions thrown while building the request are printed and swallowed, so resuming
        // still completes.
        if (!TextUtils.isEmpty(userId)) {
            try {
                loadUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户信息
     *
     * @throws Exception
     */
    public void loadUserInfo() throws Exception {
        if (!com.bralerio.util.NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();

            return;
        }

        // Both ids pass through CryptoUtil.encrypt: uid is the profile being viewed and lookuid is
        // the viewer.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", com.bralerio.util.CryptoUtil.encrypt(userId));
        params.addBodyParameter("lookuid", com.bralerio.util.CryptoUtil.encrypt(currentUser.uid));

        HttpUtils httpClient = new HttpUtils();
        String requestUrl = "http://backend.example/api/user/get_userinfo_detailed";

        Log.d("Http", "Response:" + requestUrl);
        // The call is asynchronous; the reply goes to a PersonaPageHttpCallback created with this
        // activity.
        httpClient.send(HttpRequest.HttpMethod.POST,
                requestUrl,
                params,
                new PersonaPageHttpCallback(this));
    }

    /**
     * code, msg, data and moment are all read from the top level of the reply, so moment is not
     * taken from inside data. Only when code equals 10000 is anything updated; any other code
     * leaves the page unchanged.
     */
    public void handleUserInfoResponse(String response) { //处理服务器返回的信息
        JSONObject json = JSON.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        String data = json.getString("data");

        String moment = json.getString("moment");
        if (code == 10000) {
            json = JSON.parseObject(data);
            String parent = json.getString("parent");
            String babys = json.getString("babys");

            //用户基本信息
            userInfo.uid = userId;
            userInfo.uname = json.getString("uname");
            userInfo.unick = json.getString("unick");
            userInfo.phone = json.getString("phone");
            userInfo.email = json.getString("email");
            userInfo.gender = json.getString("gender");
            userInfo.picid = json.getString("picid");
            userInfo.ip = json.getString("ip");
            userInfo.province = json.getString("province");
            userInfo.city = json.getString("city");
            userInfo.sign = json.getString("sign");
            userInfo.is_mutual = json.getString("is_mutual");
            userInfo.lastvisit = json.getString("lastvisit");
            userInfo.head = json.getString("head");
            userInfo.isfan = json.getString("isfan");
            userInfo.isatten = json.getString("isatten");
            userInfo.isequip = json.getString("isequip");

            // Rebuilds the single profile avatar entry. Its fixed id 100001 keeps it apart from
            // the index-based baby and picture ids.
            personalImgLayout.removeAllViews();
            final View bbinfo = inflater.inflate(R.layout.bb_img_lay2, null);
            CircleImageView bbimg = (CircleImageView) bbinfo.findViewById(R.id.b_img2);
            TextView bbname = (TextView) bbinfo.findViewById(R.id.b_name2);

            bbname.setText(userInfo.unick);
            bbinfo.setId(100001);
            com.bralerio.util.ImageLoadHelper.loadImage(userInfo.head, bbimg);
            personalImgLayout.addView(bbinfo);

            bbinfo.setOnClickListener(new PersonaPageProfileListener(this));

            //宝宝基本信息
            babyList.clear();
            // parseArray returns a new list that replaces the field, so refreshBabyViews has to
            // run after this assignment to see it.
            babyList = JSON.parseArray(babys, BabyInfo.class);

            refreshBabyViews();

            // An empty moment keeps the list emptied in onResume, so the picture row ends up
            // cleared.
            if (!TextUtils.isEmpty(moment)) {
                picList = JSON.parseArray(moment, String.class);
            }
            refreshPictureViews();

            // Appending an empty string makes a null sign display as the text null.
            signatureView.setText(userInfo.sign + "");
            addressView.setText(userInfo.province + " " + userInfo.city);

            // An isatten of "1" shows the followed label and makes the button unclickable; any
            // other value, null included, shows the follow label and makes it clickable.
            if ("1".equals(userInfo.isatten)) {
                attendButton.setText("已关注");
                attendButton.setClickable(false);
            } else {
                attendButton.setText("关注");
                attendButton.setClickable(true);
            }
        }
    }

    /**
     * Replaces the baby row with one avatar and nickname per entry of babyList, which must not be
     * null. Each view's id is its list index, so the third baby gets id 2.
     */
    public void refreshBabyViews() {
        babyImgLayout.removeAllViews();
        for (int i = 0; i < babyList.size(); i++) {
            BabyInfo baby = babyList.get(i);
            final View bbinfo = inflater.inflate(R.layout.bb_img_lay, null);
            CircleImageView bbimg = (CircleImageView) bbinfo.findViewById(R.id.b_img);
            TextView bbname = (TextView) bbinfo.findViewById(R.id.b_name);

            bbname.setText(baby.nick);
            bbinfo.setId(i);
            com.bralerio.util.ImageLoadHelper.loadImage(baby.head, bbimg);
            babyImgLayout.addView(bbinfo);

            bbinfo.setOnClickListener(new PersonaPageBabyListener(this));
        }
    }

    /**
     * Replaces the picture row with one rounded thumbnail per entry of picList. Ids are the index
     * plus 200, so the first picture gets 200 and the third gets 202; these stay clear of baby ids
     * while there are fewer than 200 babies.
     */
    public void refreshPictureViews() {
        pictureLayout.removeAllViews();
        for (int i = 0; i < picList.size(); i++) {
            final View bbinfo = inflater.inflate(R.layout.bb_img_lay3, null);
            XCRoundRectImageView bbimg = (XCRoundRectImageView) bbinfo.findViewById(R.id.b_img3);
            bbinfo.setId(i + 200);

            pictureLoader.display(bbimg, picList.get(i));
            pictureLayout.addView(bbinfo);

            bbinfo.setOnClickListener(new PersonaPagePictureListener(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
    }
}
