/*
 * Lists the equipment recorded for one baby. The list is fetched again in every onResume and
 * whenever a child started with request code 2009 returns OK, so changes made in other screens
 * show up. requestEquipment posts the encrypted uid and babyid, and EquipmentCallback hands the
 * reply to parseEquipment. parseEquipment refills equipList in place, which is the list the
 * adapter shows.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.adapter.EquipAdapter;
import com.bralerio.bean.EquipEntity;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EquipmentActivity extends Activity {
    public Context context = null;
    private UserInfo userInfo;
    private Button backButton;
    private ListView listView;
    private EquipAdapter equipAdapter;
    String babyId;
    /**
     * The adapter holds this exact list; parseEquipment must clear and refill it rather than
     * assign a new one.
     */
    List<EquipEntity> equipList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_equipment);
        context = getApplicationContext();
        userInfo = MiscUtils.getUserInfo(context);
        babyId = getIntent().getStringExtra("babyid");
        // Created before initViews because the adapter is built from it. The first fetch happens
        // in onResume, not here.
        equipList = new ArrayList<EquipEntity>();
        initViews();
    }
    public void initViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        listView = (ListView)findViewById(R.id.search_listview);
        equipAdapter = new EquipAdapter(EquipmentActivity.this,equipList);
        listView.setAdapter(equipAdapter);
        // Row taps go to EquipmentItemClickListener with this activity.
        listView.setOnItemClickListener(new EquipmentItemClickListener(EquipmentActivity.this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show and on every return to this screen, so the list is reloaded each
        // time.
        loadEquipment();
        MobclickAgent.onResume(this);
    }
    /**
     * Exceptions from requestEquipment, such as from encryption, are printed and swallowed so the
     * lifecycle method that called this still completes.
     */
    public void loadEquipment() {
        try {
            requestEquipment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BBBC","requestCode ： "+requestCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 2009 with RESULT_OK triggers a reload; other codes are ignored.
                case 2009:
                    loadEquipment();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Offline, it shows a toast only. Online, it shows the progress dialog and then sends the POST
     * asynchronously.
     */
    public void requestEquipment() throws Exception {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        } else {
            RequestParams args = new RequestParams();
            args.addBodyParameter("uid",CryptoUtil.encrypt(userInfo.uid));
            args.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response" + ":" + "http://backend.example/api/equip/get_equip");
            ProgressDialogHelper.showProgress(EquipmentActivity.this);
            client.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/equip/get_equip", args, new EquipmentCallback(EquipmentActivity.this));
        }
    }

    /**
     * Code 10000 replaces the rows in server order, with no sorting; an empty data clears the
     * list. Any other code shows msg in a toast and keeps the previous rows.
     */
    public void parseEquipment(String response){
        JSONObject json = JSONObject.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        String data = json.getString("data");
        if (code == 10000) {
            equipList.clear();
            if (!TextUtils.isEmpty(data)) {
                List<EquipEntity> moreEqEntities = JSON.parseArray(data, EquipEntity.class);
                if (moreEqEntities != null) {
                    equipList.addAll(moreEqEntities);
                }
            }
            equipAdapter.notifyDataSetChanged();

        } else {
            Toast.makeText(context,""+msg,Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
