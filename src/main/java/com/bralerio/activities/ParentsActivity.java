/*
 * Manages the parent accounts linked to one baby, whose id arrives as the "firstbabyid" extra.
 * loadParents posts the encrypted user and baby ids through HttpHelper with a handler message
 * tagged 2006. handleParentsResponse then records fatherId, motherId and the parents list from a
 * code-10000 reply. ResultAdapter reads the shared parents field every time it is asked, so
 * replacing the list changes what getCount and getView see. The plus button opens
 * PrivacyOneListActivity to add whichever parent is missing, and an OK result for request 2009
 * triggers a reload.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.app.Application;
import com.bralerio.bean.Parents;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.SwipeListView;
import com.bralerio.http.HttpHelper;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ParentsActivity extends Activity {

    private Button backBtn;
    private Button plusBtn;
    private TextView titleView;
    SwipeListView listView;
    ResultAdapter adapter;
    public Context context;

    private UserInfo userInfo;
    String fatherId, motherId;
    /**
     * Role code passed to the add screen: 3 when no father is set, 4 when no mother is set. The
     * value stays from one tap to the next.
     */
    public int privacyCode = 3;
    /**
     * Shared with ResultAdapter. handleParentsResponse replaces the whole object instead of
     * filling it in place.
     */
    List<Parents> parents = new ArrayList<Parents>();

    private String firstBabyId;

    /**
     * Built with this activity so that replies to the requests can be routed back to it.
     */
    private Handler handler = new ParentsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_parents);
        context = getApplicationContext();
        userInfo = MiscUtils.getUserInfo(context);

        firstBabyId = getIntent().getStringExtra("firstbabyid");
        initViews();
        loadParents();
    }

    public void initViews() {
        backBtn = (Button) this.findViewById(R.id.back_btn);
        plusBtn = (Button) this.findViewById(R.id.plus_btn);
        titleView = (TextView) this.findViewById(R.id.title);
        listView = (SwipeListView) this.findViewById(R.id.search_listview);

        // The swipe-out width comes from the list itself, so every row's hidden right panel
        // matches the distance the SwipeListView slides.
        adapter = new ResultAdapter(this, listView.getRightViewWidth());
        adapter.setItemClickListener(new ParentsItemClickListener(this));
        listView.setAdapter(adapter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 只能有一个爸爸一个妈妈
                if (parents.size() < 2) {
                    if (TextUtils.isEmpty(fatherId)) {
                        // 没有父亲
                        privacyCode = 3;
                    }

                    // Checked after the father test, so when both ids are empty the code ends as
                    // 4. When both are set (with fewer than two entries), it keeps whatever value
                    // an earlier tap left, starting at 3.
                    if (TextUtils.isEmpty(motherId)) {
                        // 没有母亲
                        privacyCode = 4;
                    }

                    Log.d("AAA", "father_id: " + fatherId);
                    Log.d("AAA", "mother_id: " + motherId);
                    Log.d("AAA", "pricacycode: " + privacyCode);

                    Intent intent = new Intent(ParentsActivity.this, PrivacyOneListActivity.class);
                    intent.putExtra("pricacycode", privacyCode);
                    ParentsActivity.this.startActivityForResult(intent, 2009);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.have_parents), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BBBC", "requestCode ： " + requestCode);
        // Only an OK result reloads. Request 2009 is the one launched by the plus button.
        if (resultCode == this.RESULT_OK) {
            switch (requestCode) {
                case 2009:
                    loadParents(); // 重新加载parents列表
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadParents() {
        // Any exception from encrypting the ids or sending the request is only printed, so no
        // request goes out and the list stays as it was.
        try {
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
            params.addBodyParameter("babyid", CryptoUtil.encrypt(firstBabyId));
            Log.d("AAA", "firstbabyid: " + firstBabyId);
            // The message is tagged 2006 and comes from this screen's handler. It goes to
            // HttpHelper together with the request, so the reply is handled through that handler.
            Message message = handler.obtainMessage(2006);
            HttpHelper helper = new HttpHelper();
            helper.postRequest("http://babyservice.example/api/baby/get_babyinfo", params, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleParentsResponse(String response) {
        // A null response, or any code other than 10000, leaves fatherId, motherId and parents
        // unchanged.
        if (response != null) {
            JSONObject object = JSONObject.parseObject(response.toString());
            int code = object.getIntValue("code");
            String msg = object.getString("msg");
            String result = object.getString("data");
            if (code == 10000) {
                parents.clear();
                // The "data" field is itself a JSON object string holding father_id, mother_id and
                // a "parents" array of Parents objects.
                JSONObject item = JSONObject.parseObject(result);
                fatherId = item.getString("father_id");
                motherId = item.getString("mother_id");
                parents = JSON.parseArray(item.getString("parents"), Parents.class);
                // Swaps a null parse result for an empty list, so parents.size() in the plus
                // button and in getView never meets null.
                if (parents == null) {
                    parents = new ArrayList<Parents>();
                }
            }
        }
    }

    /**
     * No network means only a toast and no request. Otherwise it posts a follow: the target user
     * goes in "uid", the signed-in user in "attention", and the group is fixed at "4". Every value
     * is encrypted first, and encrypt can throw, which is why the method declares Exception.
     */
    public void followUser(String touserId) throws Exception {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getResources().getString(R.string.net_not_ailable),
                    Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", CryptoUtil.encrypt(touserId));
            params.addBodyParameter("attention", CryptoUtil.encrypt(userInfo.uid));
            params.addBodyParameter("groupid", CryptoUtil.encrypt("4"));

            HttpUtils httpClient = new HttpUtils();
            Log.d("Http", "Response:http://babyservice.example/api/attention/update");
            httpClient.send(HttpRequest.HttpMethod.POST,
                    "http://babyservice.example/api/attention/update",
                    params,
                    new ParentsHttpCallback(this));
        }
    }

    /**
     * A code of 10000 closes any swiped-open rows and reloads the list from the server. Any other
     * code shows the server's msg; a null msg shows as the text "null" because of the string join.
     */
    public void handleDeleteResponse(String response) {

        JSONObject object = JSONObject.parseObject(response);
        int code = object.getIntValue("code");
        String msg = object.getString("msg");
        String result = object.getString("data");
        if (code == 10000) {
            listView.closeOpenedItems();
            loadParents();
        } else {
            Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each entry of the enclosing activity's parents list to a swipe row: a full-width left
     * part and a right panel of rightViewWidth pixels.
     */
    public class ResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int rightViewWidth = 0;
        MangerActivity.OnItemClickListener itemClickListener = null;

        public ResultAdapter(Context context, int rightWidth) {
            inflater = LayoutInflater.from(context);
            rightViewWidth = rightWidth;
        }

        public void setItemClickListener(MangerActivity.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public int getCount() {
            // Reads the outer field each time, so the count follows whatever list
            // handleParentsResponse last stored.
            return parents == null ? 0 : parents.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through ViewHolder tags, but layout sizes, text, visibility and listeners
         * are reset on every call, so a reused row never keeps another parent's data.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.message_item, viewGroup, false);

                viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.item_left);
                viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.item_right);
                viewHolder.rightText = (TextView) convertView.findViewById(R.id.item_right_txt);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imgiv);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.descView = (TextView) convertView.findViewById(R.id.desctv);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                viewHolder.attentButton = (Button) convertView.findViewById(R.id.attent_btn);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            viewHolder.leftLayout.setLayoutParams(lp);
            lp = new LinearLayout.LayoutParams(
                    rightViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            viewHolder.rightLayout.setLayoutParams(lp);

            final Parents parentInfo = parents.get(position);
            viewHolder.nameView.setText(parentInfo.unick + "");
            // When head is null, no image is loaded, and a reused view can still show an earlier
            // avatar.
            if (parentInfo.head != null) {
                ImageLoadHelper.loadImage(parentInfo.head, viewHolder.avatar);
            }
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.attentButton.setVisibility(View.GONE);
            viewHolder.descView.setVisibility(View.GONE);

            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonaPageActivity.class);
                    // The activity is started from the application context, not from an Activity,
                    // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userid", parentInfo.uid);
                    intent.putExtra("name", parentInfo.unick);
                    intent.putExtra("pic", parentInfo.head);
                    Application.appContext.startActivity(intent);
                }
            });

            viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Passes the row position, which is the index into parents, to the
                        // listener set in initViews.
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Cached child views of one message_item row, stored on the row as its tag.
     */
    public final class ViewHolder {
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        TextView rightText;
        ImageView avatar;
        TextView nameView;
        TextView descView;
        TextView titleView;
        Button attentButton;
    }

    /**
     * 友盟统计
     **/
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the Umeng pause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
