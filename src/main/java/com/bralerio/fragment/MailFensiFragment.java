package com.bralerio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.adapter.FollowListAdapter;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MailFensiFragment extends Fragment {

    private ListView fansListView;
    private RelativeLayout messageLayout;
    private TextView messageNumView;
    private FollowListAdapter adapter;
    private ScrollView scrollView;
    public Context context;
    private List<UserInfo> fansList;
    private UserInfo currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();
        currentUser = MiscUtils.getUserInfo(context);
        fansList = new ArrayList<UserInfo>();
        View view = inflater.inflate(R.layout.fragment_maifans, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.sview);
        fansListView = (ListView) view.findViewById(R.id.maillv);
        messageLayout = (RelativeLayout) view.findViewById(R.id.msg);
        messageNumView = (TextView) view.findViewById(R.id.messageNum);
        messageNumView.setVisibility(View.GONE);
        adapter = new FollowListAdapter(context, fansList);
        fansListView.setAdapter(adapter);
        fansListView.setFocusable(false);
        fitListHeight(fansListView);
        scrollView.smoothScrollTo(0, 0);


        messageLayout.setOnClickListener(new MailFensiMessageListener(this));

        return view;
    }

    @Override
    public void onResume() {
        try {
            requestMessageCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            requestFans();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    public void fitListHeight(ListView myListView) {
        // 主要就是在此这里进行测量计算
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        // get listview height
        int totalHeight = 0;
        for (int i = 0; i < myListAdapter.getCount(); i++) {
            View listItem = myListAdapter.getView(i, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // Get Divider Height
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = totalHeight
                + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
    }

    public void requestFans() throws Exception {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context,
                    getResources().getString(R.string.net_not_ailable),
                    Toast.LENGTH_SHORT).show();
        } else {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response:http://babylog.example/api/attention/fans");
            client.send(HttpRequest.HttpMethod.POST, "http://babylog.example/api/attention/fans", params, new FansListCallback(this));
        }
    }

    public void parseFans(String pJson) {
        JSONObject result = JSONObject.parseObject(pJson);
        int code = result.getIntValue("code");
        String msg = result.getString("msg");
        String json = result.getString("data");
        if (code == 10000) {
            fansList.clear();
            List<UserInfo> users = (ArrayList<UserInfo>) JSON.parseArray(json, UserInfo.class);
            fansList.addAll(users);
            adapter.notifyDataSetChanged();
            fitListHeight(fansListView);
            scrollView.smoothScrollTo(0, 0);
        } else {
            Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
        }
    }

    public void requestMessageCount() throws Exception {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context,
                    getResources().getString(R.string.net_not_ailable),
                    Toast.LENGTH_SHORT).show();
        } else {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
            HttpUtils client = new HttpUtils();
            Log.d("Http", "Response:http://babylog.example/api/user/get_apply_pmessage_count");
            client.send(HttpRequest.HttpMethod.POST, "http://babylog.example/api/user/get_apply_pmessage_count", params, new MessageCountCallback(this));
        }
    }

    public void parseMessageCount(String pJson) {
        JSONObject result = JSONObject.parseObject(pJson);
        int code = result.getIntValue("code");
        String msg = result.getString("msg");
        String json = result.getString("data");
        if (code == 10000) {
            JSONObject obj = JSONObject.parseObject(json);
            int persons = obj.getIntValue("persons");
            if (persons > 0) {
                messageNumView.setVisibility(View.VISIBLE);
                messageNumView.setText(persons + "");
                if (persons > 99) {
                    messageNumView.setText("99+");
                }
            } else {
                messageNumView.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
        }
    }

}
