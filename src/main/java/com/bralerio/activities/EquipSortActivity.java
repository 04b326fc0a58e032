/*
 * Shows the sub-classes of one equipment category, fetched from the server and sorted for display.
 * onCreate reads the intent extras and builds the list view and adapter over the shared
 * subEntities list, then posts the encrypted efid. The EquipSortCallback passes the response to
 * parseSubClasses, which refills that same list in place, sorts it by turn and notifies the
 * adapter. An OK result for request code 1012 closes this screen as well.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.adapter.EquipSubAdapter;
import com.bralerio.bean.EquipSubEntity;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.LoadingDialog;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EquipSortActivity extends Activity {
    public Context context = null;
    private UserInfo userInfo;
    private Button backButton;
    private TextView sortTitle;
    private ListView sortListView;
    private EquipSubAdapter adapter;
    /**
     * Category name from the "class_name" extra, shown in the title after a fixed prefix and a
     * slash.
     */
    private String className;
    private TurnComparator turnComparator;
    private String efId;
    String babyId;
    String useSubName;
    private LoadingDialog loadingDialog;
    /**
     * The adapter holds this exact list, so parseSubClasses clears and refills it rather than
     * replacing it; a new list would leave the adapter showing stale rows.
     */
    List<EquipSubEntity> subEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_equipsort);
        // The application context is used for toasts and the network check, so they do not depend
        // on this activity's window.
        context = getApplicationContext();
        userInfo = MiscUtils.getUserInfo(context);
        babyId = getIntent().getStringExtra("babyid");
        efId = getIntent().getStringExtra("efid");
        // Must exist before initViews, which hands it to the adapter.
        subEntities = new ArrayList<EquipSubEntity>();
        useSubName = getIntent().getStringExtra("usesubname");
        className = getIntent().getStringExtra("class_name");
        initViews();
        loadSubClasses();
    }

    /**
     * Exceptions from requestSubClasses, such as from encryption, are printed and swallowed so
     * onCreate still completes and the screen stays open with an empty list.
     */
    public void loadSubClasses() {
        try {
            requestSubClasses();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        sortTitle = (TextView) findViewById(R.id.sorttv);
        sortTitle.setText("装备" + "/" + className);
        loadingDialog = LoadingDialog.getInstance();
        // One comparator instance is reused by every parseSubClasses call.
        turnComparator = new TurnComparator();
        sortListView = (ListView) findViewById(R.id.equipsortlv);
        // Row taps are handled by EquipSortItemClickListener, which gets this activity.
        sortListView.setOnItemClickListener(new EquipSortItemClickListener(EquipSortActivity.this));
        adapter = new EquipSubAdapter(EquipSortActivity.this, subEntities);
        sortListView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BBBC", "requestCode ： " + requestCode);
        // Only a child activity started with request code 1012 that returns RESULT_OK closes this
        // screen; other codes or a cancelled result leave it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1012:
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Offline, it only shows a toast and sends nothing. Online, it shows the progress dialog first
     * and then sends the POST asynchronously, so the result arrives later through
     * EquipSortCallback.
     */
    public void requestSubClasses() throws Exception {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        } else {
            RequestParams args = new RequestParams();
            // The category id is encrypted by CryptoUtil before it goes in the request body.
            args.addBodyParameter("efid", CryptoUtil.encrypt(efId));
            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response" + ":" + "http://backend.example/api/equip/get_sub_class");
            ProgressDialogHelper.showProgress(EquipSortActivity.this);
            client.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/equip/get_sub_class", args, new EquipSortCallback(EquipSortActivity.this));
        }
    }

    /**
     * A code of 10000 counts as success. The list is cleared even when data is empty, so stale
     * rows disappear, and the new rows are sorted before the adapter is told. Any other code shows
     * msg in a toast and leaves the list as it was; a missing msg shows as "null".
     */
    public void parseSubClasses(String response) {
        JSONObject json = JSONObject.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        String data = json.getString("data");
        if (code == 10000) {
            subEntities.clear();
            if (!TextUtils.isEmpty(data)) {
                List<EquipSubEntity> moreEqEntities = JSON.parseArray(data, EquipSubEntity.class);
                if (moreEqEntities != null) {
                    subEntities.addAll(moreEqEntities);
                }
            }
            Collections.sort(subEntities, turnComparator);

            adapter.notifyDataSetChanged();

        } else {
            Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Orders entities by their turn string: an entity whose turn is "@" goes ahead of the other,
     * and "#" goes behind it. Other values compare as plain strings.
     */
    public class TurnComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTurn((EquipSubEntity) o1, (EquipSubEntity) o2);
        }

        public int compareByTurn(EquipSubEntity our, EquipSubEntity their) {
            // The "@" and "#" checks come first, so for "5" against "#" the result is -1 and for
            // "#" against "1" it is 1, without any string comparison.
            if (our.turn.equals("@") || their.turn.equals("#")) {
                return -1;
            } else if (our.turn.equals("#") || their.turn.equals("@")) {
                return 1;
            } else
                return our.turn.compareTo(their.turn);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
