/*
 * Shows one equipment sub-class with a switch that starts on when its name matches the sub-class
 * currently in use. The entity arrives as the serialized "cuep" extra, and switch changes go to
 * EquipToUseSwitchListener. submitEquip posts the user, baby and entity ids, and
 * parseSetEquipResponse handles the reply: on success it returns RESULT_OK to the caller and
 * finishes.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.EquipSubEntity;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.SlideSwitch;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

public class EquipToUseActivity extends Activity {
    public Context context = null;
    private UserInfo userInfo;
    private TextView nameText;
    private SlideSwitch slideSwitch;
    private Button backButton;
    private String babyId;
    private String useSubName;
    /**
     * Set from the "cuep" extra in onCreate and read again by submitEquip for efid and eid.
     */
    private EquipSubEntity currentEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_equiptouse);
        context = getApplicationContext();
        userInfo = MiscUtils.getUserInfo(context);
        babyId = getIntent().getStringExtra("babyid");
        useSubName = getIntent().getStringExtra("usesubname");
        // Precondition: the intent must carry "cuep", because the entity is dereferenced right
        // away.
        currentEntity = (EquipSubEntity) getIntent().getSerializableExtra("cuep");
        slideSwitch = (SlideSwitch) findViewById(R.id.swit);
        backButton = (Button) findViewById(R.id.back_btn);
        nameText = (TextView) findViewById(R.id.name_tv);
        // Prefixing "" makes a null class_name show as the text "null".
        nameText.setText("" + currentEntity.class_name);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Log.d("AAA", "usesubname= "+useSubName+",class_name= "+currentEntity.class_name);
        Log.d("AAA", "cuep : "+ JSON.toJSONString(currentEntity));
        String ourName = "";
        // A null class_name becomes "" so the trim below cannot fail.
        if (currentEntity.class_name != null) {
            ourName = currentEntity.class_name;
        }if (useSubName.equals(ourName.trim())) {
            slideSwitch.setState(true);
        } else {
            slideSwitch.setState(false);
        }
        // The listener is attached after the initial state is set.
        slideSwitch.setSlideListener(new EquipToUseSwitchListener(EquipToUseActivity.this));
    }


    /**
     * Offline, it shows a toast and sends nothing. Online, it encrypts uid, babyid, efid and eid,
     * shows the progress dialog and posts asynchronously, and EquipToUseCallback receives the
     * reply.
     */
    public void submitEquip() throws Exception {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        } else {
            RequestParams args = new RequestParams();
            args.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
            args.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
            args.addBodyParameter("efid", CryptoUtil.encrypt(currentEntity.efid));
            args.addBodyParameter("eid", CryptoUtil.encrypt(currentEntity.eid));
            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response" + ":" + "http://backend.example/api/equip/set_equip");
            ProgressDialogHelper.showProgress(EquipToUseActivity.this);
            client.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/equip/set_equip", args, new EquipToUseCallback(EquipToUseActivity.this));
        }
    }

    /**
     * Code 10000 sets RESULT_OK with an empty intent and closes the screen; any other code shows
     * msg in a toast and keeps the screen open so the user can try again.
     */
    public void parseSetEquipResponse(String response) {
        JSONObject json = JSONObject.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        json.getString("data");
        if (code == 10000) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
        }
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
}
