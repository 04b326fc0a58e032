/*
 * Shows the logged-in user's privacy settings. On every resume it posts the user's id to the
 * server and fills three lists of users, plus a power level, from the reply. refreshPrivacyLabels
 * shows each list as comma-joined nicknames, the slide switch shows whether power equals 1, and
 * updatePower posts a new type to the server. Listener classes hold this activity and use its
 * package-visible lists and listType to open PrivacyListActivity for one list.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.SlideSwitch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends Activity {

    public Context appContext;
    /**
     * Last power value from the server: 1 turns the switch on, and any other value turns it off.
     */
    public int powerState = 0;
    /**
     * True at all times except while handlePrivacyResponse sets the switch itself.
     * PrivacySwitchListener receives this activity, so it can read the flag to tell those updates
     * apart from slides by the user.
     */
    public Boolean suppressSwitchEvent = true;
    /**
     * Which list was opened last: 0 for the moment list, 1 for the record list and 2 for the
     * blacklist. The matching listener sets it before starting PrivacyListActivity.
     */
    public int listType;
    /**
     * These fields are replaced by new lists on each successful reply, so listeners must read them
     * at click time rather than keep an earlier reference.
     */
    List<UserInfo> lookMeMomentUsers;
    List<UserInfo> lookMeRecordUsers;
    List<UserInfo> blacklistUsers;

    private UserInfo currentUser;
    private SlideSwitch privacySwitch;
    private Button backButton;
    private RelativeLayout noLookMomentLayout, noLookRecordLayout, blacklistLayout;
    private TextView momentPrivacyView, recordPrivacyView, blackPrivacyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        // The logged-in user; its uid is sent with both requests.
        currentUser = com.bralerio.util.MiscUtils.getUserInfo(appContext);

        // Start out empty so the labels and listeners have lists before the first reply arrives.
        lookMeMomentUsers = new ArrayList<UserInfo>();
        lookMeRecordUsers = new ArrayList<UserInfo>();
        blacklistUsers = new ArrayList<UserInfo>();

        setContentView(R.layout.act_privacy);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, including after returning from PrivacyListActivity, so the
        // page reflects the server's current lists.
        reloadPrivacy();
        MobclickAgent.onResume(this);
    }

    /**
     * Wraps loadPrivacy so that exceptions thrown while building the request are printed instead
     * of reaching the lifecycle method.
     */
    public void reloadPrivacy() {
        try {
            loadPrivacy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        backButton = (Button) findViewById(R.id.back_btn);

        noLookMomentLayout = (RelativeLayout) findViewById(R.id.nolookmoment_lay);
        noLookRecordLayout = (RelativeLayout) findViewById(R.id.nolookrecord_lay);
        blacklistLayout = (RelativeLayout) findViewById(R.id.blacklist_lay);

        momentPrivacyView = (TextView) findViewById(R.id.momentprcy);
        recordPrivacyView = (TextView) findViewById(R.id.recordprcy);
        blackPrivacyView = (TextView) findViewById(R.id.blackprcy);
        privacySwitch = (SlideSwitch) findViewById(R.id.swit);
        privacySwitch.setSlideListener(new PrivacySwitchListener(this));

        backButton.setOnClickListener(new PrivacyBackListener(this));
        noLookMomentLayout.setOnClickListener(new PrivacyMomentListListener(this));
        noLookRecordLayout.setOnClickListener(new PrivacyRecordListListener(this));
        blacklistLayout.setOnClickListener(new PrivacyBlacklistListener(this));
    }

    /**
     * Joins each list's nicknames with commas and no spaces; for example, nicks A, B and C become
     * A,B,C. An empty list gives an empty label.
     */
    public void refreshPrivacyLabels() {
        String momentPrivacy = "";
        String recordPrivacy = "";
        String blackPrivacy = "";
        for (int i = 0; i < lookMeMomentUsers.size(); i++) {
            if (i == 0) {
                momentPrivacy = lookMeMomentUsers.get(i).unick;
            } else {
                momentPrivacy = momentPrivacy + "," + lookMeMomentUsers.get(i).unick;
            }
        }
        for (int i = 0; i < lookMeRecordUsers.size(); i++) {
            if (i == 0) {
                recordPrivacy = lookMeRecordUsers.get(i).unick;
            } else {
                recordPrivacy = recordPrivacy + "," + lookMeRecordUsers.get(i).unick;
            }
        }

        for (int i = 0; i < blacklistUsers.size(); i++) {
            if (i == 0) {
                blackPrivacy = blacklistUsers.get(i).unick;
            } else {
                blackPrivacy = blackPrivacy + "," + blacklistUsers.get(i).unick;
            }
        }

        momentPrivacyView.setText(momentPrivacy);
        recordPrivacyView.setText(recordPrivacy);
        blackPrivacyView.setText(blackPrivacy);
    }

    /**
     * 获取隐私信息
     *
     * @throws Exception
     */
    public void loadPrivacy() throws Exception {
        // Without a network, a toast is shown and no request is sent, so the labels keep their
        // previous text.
        if (!com.bralerio.util.NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();

            return;
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", com.bralerio.util.CryptoUtil.encrypt(currentUser.uid));

        HttpUtils httpClient = new HttpUtils();
        String requestUrl = "http://backend.example/api/user/privacy";

        Log.d("Http", "Response:" + requestUrl);
        // Asynchronous; the reply goes to a PrivacyHttpCallback created with this activity.
        httpClient.send(HttpRequest.HttpMethod.POST,
                requestUrl,
                params,
                new PrivacyHttpCallback(this));
    }

    /**
     * Only when code equals 10000 are the lists and the switch updated; any other code shows msg
     * in a toast. Each list is cleared first and then replaced only when its JSON text is
     * non-empty, so a missing or empty entry leaves that list empty.
     */
    public void handlePrivacyResponse(String response) { //处理服务器返回的信息
        JSONObject json = JSON.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");

        String lookme_moment, lookme_record, blacklist;
        if (code == 10000) {
            lookMeMomentUsers.clear();
            lookMeRecordUsers.clear();
            blacklistUsers.clear();
            JSONObject data = json.getJSONObject("data");
            lookme_moment = data.getString("lookme_moment");
            lookme_record = data.getString("lookme_record");
            blacklist = data.getString("blacklist");
            powerState = data.getInteger("power");

            if (!TextUtils.isEmpty(lookme_moment)) {
                lookMeMomentUsers = JSON.parseArray(lookme_moment, UserInfo.class);
            }

            if (!TextUtils.isEmpty(lookme_record)) {
                lookMeRecordUsers = JSON.parseArray(lookme_record, UserInfo.class);
            }

            if (!TextUtils.isEmpty(blacklist)) {
                blacklistUsers = JSON.parseArray(blacklist, UserInfo.class);
            }

            refreshPrivacyLabels();
            // Both branches lower suppressSwitchEvent only around setState, so the flag is true
            // again once the switch is set.
            if (powerState == 1) {
                suppressSwitchEvent = false;
                privacySwitch.setState(true);
                suppressSwitchEvent = true;
            } else {
                suppressSwitchEvent = false;
                privacySwitch.setState(false);
                suppressSwitchEvent = true;
            }
        } else {
            Toast.makeText(appContext, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交开关级别
     *
     * @throws Exception
     */
    public void updatePower(String type) throws Exception {
        if (!com.bralerio.util.NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();

            return;
        }

        // Posts the user's uid and the caller's type string, each passed through
        // CryptoUtil.encrypt.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", com.bralerio.util.CryptoUtil.encrypt(currentUser.uid));
        params.addBodyParameter("type", com.bralerio.util.CryptoUtil.encrypt(type));

        android.util.Log.d("Http", "uid: " + currentUser.uid);
        android.util.Log.d("Http", "type: " + type);

        HttpUtils httpClient = new HttpUtils();
        String requestUrl = "http://backend.example/api/user/update_power";

        Log.d("Http", "Response:" + requestUrl);
        // Asynchronous; the reply goes to a PrivacyUpdateHttpCallback created with this activity.
        httpClient.send(HttpRequest.HttpMethod.POST,
                requestUrl,
                params,
                new PrivacyUpdateHttpCallback(this));
    }

    /**
     * A code other than 10000 shows msg in a toast. Success shows nothing and leaves the switch
     * and powerState as they are.
     */
    public void handleUpdatePowerResponse(String response) { //处理服务器返回的信息
        JSONObject json = JSON.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        String data = json.getString("data");

        if (code != 10000) {
            Toast.makeText(appContext, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
    }
}
