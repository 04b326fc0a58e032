/*
 * Entry screen for signed-out users, with buttons that lead to registration, login and
 * invitation-code input. On creation it posts an empty request for version data. onVersionResponse
 * compares the installed version code with the server's android optional_Ver number. When the app
 * is older, it shows a dialog whose action opens the update screen and closes this one. Pressing
 * register first resets the shared AppState flag and paths.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.appupdate.activityUpdate.UpdateActivity;
import com.bralerio.state.AppState;
import com.bralerio.util.ComAlertDialog;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录首页面
 */
public class LoginIndexActivity extends Activity {

    // 注册
    private Button registerButton;

    // 登录
    private Button loginButton;

    // 邀请码
    private TextView inviteCodeView;

    /**
     * The application context, set in onCreate before checkVersion uses it for the network check
     * and the toast.
     */
    public Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loginindex);
        appContext = getApplicationContext();
        initViews();
        // Runs after initViews, so the buttons are wired even if the version check throws; any
        // exception is only printed.
        try {
            checkVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        registerButton = (Button) findViewById(R.id.login_regbtn);
        loginButton = (Button) findViewById(R.id.login_lgbtn);
        inviteCodeView = (TextView) findViewById(R.id.invitat_code_tv);

        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 初始化app数据
                 */
                AppState.isFirstLaunch = false;
                // Together with clearing isFirstLaunch, the cache, upload and photo paths in
                // AppState are nulled before registration starts.
                AppState.cachePath = null;
                AppState.uploadPath = null;
                AppState.photoPath = null;
                Intent intent = new Intent(LoginIndexActivity.this,
                        RegistActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginIndexActivity.this,
                        LoginActivity.class);
                startActivity(intent);
            }
        });

        inviteCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginIndexActivity.this,
                        InvitatCodeInputActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If this activity is reached again by an intent carrying FLAG_ACTIVITY_CLEAR_TOP, it
        // closes itself instead of showing again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 检查更新
     */
    public void checkVersion() throws Exception {
        // When offline, only a toast is shown and no version check is made.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext,
                    getResources().getString(R.string.net_not_ailable),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The POST body carries no parameters.
            RequestParams paramsInput = new RequestParams();

            HttpUtils http = new HttpUtils();

            Log.d("Http", "Response:http://app-server.example/api/version/index2");

            LoginIndexHttpCallback callBack = new LoginIndexHttpCallback(this);
            http.send(HttpRequest.HttpMethod.POST,
                    "http://app-server.example/api/version/index2", paramsInput, callBack);

        }
    }

    /**
     * 检查更新响应
     */
    public void onVersionResponse(String json) {

        // Any code other than 10000, including a missing code read as 0, ends here with no message
        // and no dialog.
        JSONObject ret = JSONObject.parseObject(json);

        int code = ret.getIntValue("code");
        String msg = ret.getString("msg");
        String data = ret.getString("data");

        if (code == 10000)// 成功
        {
            // 解析data中字段
            JSONObject obj = JSONObject.parseObject(data);

            // Expects data to hold an android object; of its values, only optional_Ver, url and
            // desc affect what happens next.
            JSONObject androidObj = obj.getJSONObject("android");

            String verName = androidObj.getString("ver");
            String optionalVerName = androidObj.getString("optional_Ver");
            String desc = androidObj.getString("desc");
            final String url = androidObj.getString("url");

            // optional_Ver must be an integer string, because parseInt throws otherwise. For
            // example, installed code 5 with optional_Ver "6" shows the dialog, while "5" or "4"
            // does not.
            if (MiscUtils.getVersionCode(this) < Integer
                    .parseInt(optionalVerName)) {
                showUpdateDialog(url, desc);
            }

        }

    }

    /**
     * 显示更新对话框
     */
    public void showUpdateDialog(final String url, final String desc) {
        // The click action passes url and desc as extras to UpdateActivity, then dismisses the
        // dialog and finishes this screen.
        ComAlertDialog dialog = new ComAlertDialog(this, "\u6e29\u99a8\u63d0\u793a",
                new ComAlertDialog.onDialogClickListener() {
                    @Override
                    public void onClick(Dialog tDialog) {
                        Intent intent = new Intent(LoginIndexActivity.this,
                                UpdateActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("desc", desc);
                        startActivity(intent);
                        tDialog.dismiss();
                        finish();
                    }
                }, "\u6709\u7248\u672c\u9700\u8981\u66f4\u65b0\uff0c\u8bf7\u66f4\u65b0\u5e94\u7528\uff01");
        // Outside taps do not close it, which leaves its button as the way on to the update
        // screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
