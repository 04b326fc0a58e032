/*
 * Lets the user pick one of their fans and apply a privacy action to that person, then reports
 * back to the caller. onCreate loads the fan list once. Tapping a row stores that user in
 * managedUser and, according to the "pricacycode" type, sends an attention update (0, 1, 5), a
 * blacklist request (2) or an attention application (3, 4). Each request is sent asynchronously
 * with a callback built on this activity. The matching handle method, on code 10000, sets
 * RESULT_OK with the type and finishes, and PrivacyListActivity then reloads through its 2009
 * path.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加隐私
 */
public class PrivacyOneListActivity extends Activity {
    /**
     * Application context used for network checks, toasts and the avatar-click intent, which
     * therefore needs FLAG_ACTIVITY_NEW_TASK.
     */
    public Context appContext;
    private Button backButton;
    private Button plusButton;
    private ListView listView;
    private UserInfo currentUser;
    private ResultAdapter adapter;
    /**
     * Filled in place by clear then addAll, so the list created in onCreate stays the one the
     * adapter reads.
     */
    private List<UserInfo> userList;
    /**
     * Decides both which request a row tap sends and which extra parameters that request carries.
     * Values outside 0 to 5 make a tap send nothing.
     */
    public int privacyType;

    /**
     * Set to the tapped row's user before its request is sent. The blacklist and apply handlers
     * return it as the "manger" extra.
     */
    public UserInfo managedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacyone);
        appContext = getApplicationContext();
        currentUser = MiscUtils.getUserInfo(appContext);
        userList = new ArrayList<UserInfo>();
        privacyType = getIntent().getIntExtra("pricacycode", 0);

        initViews();
        // Loaded here rather than in onResume, so the fan list is fetched once per activity
        // instance.
        loadFans();
    }

    public void initViews() {
        backButton = (Button) this.findViewById(R.id.back_btn);
        plusButton = (Button) this.findViewById(R.id.plus_btn);
        listView = (ListView) this.findViewById(R.id.search_listview);
        adapter = new ResultAdapter(PrivacyOneListActivity.this);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Catches and prints anything thrown while building or sending the request, leaving the list
     * empty.
     */
    public void loadFans() {
        try {
            requestFans();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no network, only a toast is shown. Otherwise the signed-in user's encrypted uid is the
     * only parameter posted.
     */
    public void requestFans() throws Exception {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext,
                    getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        } else {
            com.lidroid.xutils.http.RequestParams rp = new com.lidroid.xutils.http.RequestParams();
            rp.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response:http://backend.example/api/attention/fans");
            client.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/attention/fans", rp,
                    new PrivacyOneListLoadCallback(PrivacyOneListActivity.this));
        }
    }

    /**
     * On code 10000 the rows are replaced by the parsed data array. Any other code only toasts
     * msg, with a missing msg shown as the text null.
     */
    public void handleFansResponse(String response) {
        JSONObject json = JSONObject.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        String data = json.getString("data");
        if (code == 10000) {
            userList.clear();
            userList.addAll((ArrayList<UserInfo>) JSON.parseArray(data, UserInfo.class));
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(appContext, msg + "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the chosen user's uid as uid and the signed-in uid as attention, the reverse of
     * requestBlacklist and applyAttention. The type adds at most one flag: type 0 sends lookme_m
     * encrypted "0", type 1 sends lookme_r "1", and type 5 sends groupid "3". For example, a type
     * 1 tap on user 42 posts uid=enc(42), attention=enc(own uid) and lookme_r=enc("1").
     */
    public void updateAttention(String snsId) throws Exception {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext,
                    getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        } else {
            com.lidroid.xutils.http.RequestParams rp = new com.lidroid.xutils.http.RequestParams();
            rp.addBodyParameter("uid", CryptoUtil.encrypt(snsId));
            rp.addBodyParameter("attention", CryptoUtil.encrypt(currentUser.uid));
            if (privacyType == 0) {
                rp.addBodyParameter("lookme_m", CryptoUtil.encrypt("0"));
            }
            if (privacyType == 1) {
                rp.addBodyParameter("lookme_r", CryptoUtil.encrypt("1"));
            }
            if (privacyType == 5) {
                rp.addBodyParameter("groupid", CryptoUtil.encrypt("3"));
            }
            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response:http://backend.example/api/attention/update");
            client.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/attention/update", rp,
                    new PrivacyOneListSaveCallback(PrivacyOneListActivity.this));
        }
    }

    /**
     * Success returns the type to the caller and closes this screen. Failure keeps the screen open
     * with a toast of msg, so another row can be tried.
     */
    public void handleUpdateResponse(String response) {
        JSONObject json = JSONObject.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        String data = json.getString("data");
        if (code == 10000) {
            Intent intent = new Intent();
            intent.putExtra("pricacycode", privacyType);
            PrivacyOneListActivity.this.setResult(Activity.RESULT_OK, intent);
            PrivacyOneListActivity.this.finish();
        } else {
            Toast.makeText(appContext, msg + "", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Unlike updateAttention, the signed-in uid goes as uid and the chosen user's uid as
     * attention.
     */
    public void requestBlacklist(String snsId) throws Exception {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext,
                    getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        } else {
            com.lidroid.xutils.http.RequestParams rp = new com.lidroid.xutils.http.RequestParams();
            rp.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
            rp.addBodyParameter("attention", CryptoUtil.encrypt(snsId));
            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response:http://backend.example/api/attention/blacklist");
            client.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/attention/blacklist", rp,
                    new PrivacyOneListDeleteCallback(PrivacyOneListActivity.this));
        }
    }

    /**
     * Besides the type, this also returns the tapped user as "manger". PrivacyListActivity's 2009
     * path does not read the data intent and reloads from the server instead.
     */
    public void handleBlacklistResponse(String response) {
        JSONObject json = JSONObject.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        String data = json.getString("data");
        if (code == 10000) {
            Intent intent = new Intent();
            intent.putExtra("pricacycode", privacyType);
            intent.putExtra("manger", managedUser);
            PrivacyOneListActivity.this.setResult(Activity.RESULT_OK, intent);
            PrivacyOneListActivity.this.finish();
        } else {
            Toast.makeText(appContext, msg + "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a Chinese request message from the signed-in nick, a baby name and a role word, and
     * posts it encrypted along with type "1". The role is the father word unless the type is 4,
     * which selects the mother word. For example, type 4 with a first baby nicked Mia yields the
     * nick, the fixed "requests to mark you as" phrase, Mia, 的 and 母亲.
     */
    public void applyAttention(String snsId) throws Exception {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext,
                    getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        } else {
            com.lidroid.xutils.http.RequestParams rp = new com.lidroid.xutils.http.RequestParams();
            rp.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
            rp.addBodyParameter("attention", CryptoUtil.encrypt(snsId));
            rp.addBodyParameter("type", CryptoUtil.encrypt("1"));
            String babyName = "";
            // Only the first baby is named, however many the list holds. An empty list falls back
            // to a fixed generic name.
            if (AppState.babyList.size() > 0) {
                babyName = AppState.babyList.get(0).nick;
            } else {
                babyName = "其宝宝";
            }
            // Starts as the father word, so type 3 and every other type except 4 use it; the type
            // 3 check repeats the default.
            String positio = "父亲";
            if (privacyType == 3) {
                positio = "父亲";
            }
            if (privacyType == 4) {
                positio = "母亲";
            }
            rp.addBodyParameter("message", CryptoUtil.encrypt(currentUser.unick + "请求将你标记为" + babyName + "的" + positio));
            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response:http://backend.example/api/attention/apply");
            client.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/attention/apply", rp,
                    new PrivacyOneListUpdateCallback(PrivacyOneListActivity.this));
        }
    }

    /**
     * Unlike the other handlers, this one also toasts a fixed "request sent" text. setResult comes
     * before finish so the caller still receives RESULT_OK.
     */
    public void handleApplyResponse(String response) {
        JSONObject json = JSONObject.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        String data = json.getString("data");
        if (code == 10000) {
            Intent intent = new Intent();
            intent.putExtra("pricacycode", privacyType);
            intent.putExtra("manger", managedUser);
            PrivacyOneListActivity.this.setResult(Activity.RESULT_OK, intent);
            Toast.makeText(appContext, "请求已发送", Toast.LENGTH_SHORT).show();
            PrivacyOneListActivity.this.finish();
        } else {
            Toast.makeText(appContext, msg + "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the row's item_lay layout, whose click runs the chosen privacy action.
     */
    public final class PrivacyOneViewHolder {
        LinearLayout itemLayout;
        ImageView avatarView;
        TextView nameView;
        Button attentButton;
        TextView titleView;
        TextView descView;
    }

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
            PrivacyOneViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new PrivacyOneViewHolder();
                convertView = inflater.inflate(R.layout.message_item, parent, false);
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_lay);
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.imgiv);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.descView = (TextView) convertView.findViewById(R.id.desctv);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                viewHolder.attentButton = (Button) convertView.findViewById(R.id.attent_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PrivacyOneViewHolder) convertView.getTag();
            }
            final UserInfo info = userList.get(position);
            // Concatenating with "" turns a null nick or sign into the text null instead of
            // failing.
            viewHolder.nameView.setText(info.unick + "");
            viewHolder.titleView.setText(info.sign + "");
            if (info.head != null) {
                ImageLoadHelper.loadImage(info.head, viewHolder.avatarView);
            }
            // Both views are hidden on every bind, so the row click below is the way to act on a
            // user.
            viewHolder.attentButton.setVisibility(View.GONE);
            viewHolder.descView.setVisibility(View.GONE);

            // All three listeners are reassigned on every bind, so each captures the user at the
            // current position, even on recycled rows.
            viewHolder.avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    Intent intent = new Intent(PrivacyOneListActivity.this, SendAttentionActivity.class);
                    startActivity(intent);
                }
            });

            // A click on the row itself, rather than the avatar, triggers the action. The type
            // checks do not overlap, so one tap sends at most one request. Any exception is
            // printed and the screen stays open.
            viewHolder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before sending so the blacklist and apply handlers can return this
                    // user once the reply arrives.
                    managedUser = info;
                    if (privacyType == 0 || privacyType == 1 || privacyType == 5) {
                        try {
                            updateAttention(info.uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (privacyType == 2) {
                        try {
                            requestBlacklist(info.uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (privacyType == 3 || privacyType == 4) {
                        try {
                            applyAttention(info.uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Only analytics session tracking; unlike PrivacyListActivity, nothing is reloaded on resume.
     */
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
