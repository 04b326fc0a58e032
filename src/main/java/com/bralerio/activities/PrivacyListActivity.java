/*
 * Shows one of three privacy-related user lists for the signed-in user. The int extra
 * "pricacycode" (0, 1 or 2) sets both the title and which array of the server reply is listed.
 * Each onResume posts the encrypted uid through xUtils HttpUtils, with a PrivacyListHttpCallback
 * built on this activity. handlePrivacyResponse parses a reply, swaps userList and refreshes
 * ResultAdapter, which reads userList directly from the outer activity. The plus button opens
 * PrivacyOneListActivity with the same type under request code 2009, and an OK result from it
 * triggers another load.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私
 */
public class PrivacyListActivity extends Activity {
    /**
     * Application context captured in onCreate and used for the network check and toasts. The
     * avatar-click intent is started from it, which is why that intent carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public Context appContext;

    private Button backButton;

    private Button plusButton;

    private TextView titleView;

    private ListView listView;

    private ResultAdapter adapter;

    /**
     * Rows shown by ResultAdapter. It starts empty, so getCount returns 0 before the first reply.
     * handlePrivacyResponse may replace the reference rather than fill it; the adapter copes
     * because it reads this field on every call.
     */
    private List<UserInfo> userList;

    private UserInfo currentUser;

    /**
     * Read from the "pricacycode" extra, defaulting to 0. Values 0, 1 and 2 pick the title and the
     * reply field. Any other value leaves the layout's title in place and empties the list after
     * each load.
     */
    public int privacyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacylist);
        appContext = getApplicationContext();

        // Its uid is encrypted into every request. It is set here, before the first load in
        // onResume.
        currentUser = MiscUtils.getUserInfo(appContext);
        userList = new ArrayList<UserInfo>();
        privacyType = getIntent().getIntExtra("pricacycode", 0);

        initViews();

    }

    public void initViews() {
        backButton = (Button) this.findViewById(R.id.back_btn);
        plusButton = (Button) this.findViewById(R.id.plus_btn);
        titleView = (TextView) this.findViewById(R.id.title);
        // The three checks are independent, and for types 0, 1 and 2 exactly one of them matches.
        if (privacyType == 0) {
            titleView.setText(getResources().getString(R.string.nolook_moment));
        }
        if (privacyType == 1) {
            titleView.setText(getResources().getString(R.string.look_record));
        }
        if (privacyType == 2) {
            titleView.setText(getResources().getString(R.string.blacklist));
        }
        listView = (ListView) this.findViewById(R.id.search_listview);
        adapter = new ResultAdapter(PrivacyListActivity.this);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Passes the current type on so the picker performs the matching action. 2009 is the
        // request code that onActivityResult checks before reloading.
        plusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyListActivity.this, PrivacyOneListActivity.class);
                intent.putExtra("pricacycode", privacyType);
                PrivacyListActivity.this.startActivityForResult(intent, 2009);
            }
        });

    }


    /**
     * Reloads on every resume, including the first one after onCreate, so the list is refetched
     * whenever the screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPrivacyList();
        MobclickAgent.onResume(this);
    }

    /**
     * Wraps requestPrivacyList so that any exception from building or sending the request is only
     * printed and the list stays as it was.
     */
    public void loadPrivacyList() {
        try {
            requestPrivacyList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android calls this before onResume on return, so a successful result leads to this load
     * followed by the one in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BBBC", "requestCode ： " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case (2009):
                    loadPrivacyList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With no network, only a toast is shown, nothing is sent and the current list is kept.
     * Otherwise the request is sent asynchronously and this returns at once; rows change only when
     * a reply is handled.
     */
    public void requestPrivacyList() throws Exception {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext,
                    getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        } else {

            com.lidroid.xutils.http.RequestParams rp = new com.lidroid.xutils.http.RequestParams();
            rp.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));

            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response:http://backend.example/api/user/privacy");
            client.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/user/privacy", rp,
                    new PrivacyListHttpCallback(PrivacyListActivity.this));
        }
    }

    /**
     * Only code 10000 updates the list; any other code toasts msg, which appears as the text null
     * when absent because of the + "" concatenation. All three arrays come in one reply under
     * data, and privacyType picks one. For example, type 2 with a two-element blacklist array
     * gives two rows, while an empty or missing field gives zero rows.
     */
    public void handlePrivacyResponse(String response) {
        JSONObject json = JSONObject.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        if (code == 10000) {
            json = json.getJSONObject("data");
            String lookme_moment = json.getString("lookme_moment");//0 不看朋友圈我
            String lookme_record = json.getString("lookme_record");
            String blacklist = json.getString("blacklist");//2 blacklist
            // Clearing first means that when the chosen field is empty the screen shows nothing
            // rather than stale rows. When the field is present, the cleared list is replaced by
            // the parsed one.
            userList.clear();
            if (privacyType == 0 && !TextUtils.isEmpty(lookme_moment)) {
                userList = (ArrayList<UserInfo>) JSON.parseArray(lookme_moment, UserInfo.class);
            }
            if (privacyType == 1 && !TextUtils.isEmpty(lookme_record)) {
                userList = (ArrayList<UserInfo>) JSON.parseArray(lookme_record, UserInfo.class);
            }

            if (privacyType == 2 && !TextUtils.isEmpty(blacklist)) {
                userList = (ArrayList<UserInfo>) JSON.parseArray(blacklist, UserInfo.class);
            }
            // Needed because the adapter keeps no copy; after this it re-reads the size and rows
            // from userList.
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(appContext, msg + "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Caches a row's child views on the row through setTag, so recycled rows skip findViewById.
     */
    public final class PrivacyViewHolder {
        ImageView avatarView;
        TextView nameView;
        Button attentButton;
        TextView titleView;
        TextView descView;
    }

    /**
     * Adapter over the outer userList. getItem and getItemId return fixed values, so row data
     * reaches the screen only through getView's position.
     */
    public class ResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ResultAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a new row is inflated and its holder stored as the tag;
            // otherwise the recycled row's holder is reused.
            PrivacyViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new PrivacyViewHolder();
                convertView = inflater.inflate(R.layout.message_item, parent, false);
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.imgiv);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.descView = (TextView) convertView.findViewById(R.id.desctv);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                viewHolder.attentButton = (Button) convertView.findViewById(R.id.attent_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PrivacyViewHolder) convertView.getTag();
            }
            final UserInfo info = userList.get(position);
            // Concatenating with "" turns a null nick or sign into the text null instead of
            // failing.
            viewHolder.nameView.setText(info.unick + "");
            viewHolder.titleView.setText(info.sign + "");
            if (info.head != null) {
                ImageLoadHelper.loadImage(info.head, viewHolder.avatarView);
            }
            if (!TextUtils.isEmpty(info.atten)) {
                Integer.parseInt(info.atten);
            }
            // Both views are hidden on every bind, new or recycled, so a row shows only the
            // avatar, nick and sign.
            viewHolder.attentButton.setVisibility(View.GONE);
            viewHolder.descView.setVisibility(View.GONE);

            viewHolder.avatarView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Started through the application context, hence FLAG_ACTIVITY_NEW_TASK. The
                    // captured row's uid, nick and head travel as extras.
                    Intent intent = new Intent(appContext, PersonaPageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userid", info.uid);
                    intent.putExtra("name", info.unick);
                    intent.putExtra("pic", info.head);
                    Application.instance.startActivity(intent);
                }
            });

            viewHolder.attentButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PrivacyListActivity.this, SendAttentionActivity.class);
                    startActivity(intent);
                }
            });


            return convertView;
        }

    }
}
