/*
 * Shows a fixed list of milestone captions and passes a chosen or typed caption back to the screen
 * that started it. initData fills milepostNames and wraps each name in a one-key map in itemList.
 * initViews then binds that list to the ListView through a SimpleAdapter. Tapping the input row
 * opens MilePostEditActivity for a result, and any returned "MileText" is passed on as this
 * screen's own OK result before it closes.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.bralerio.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MilepostActivity extends Activity {

    private Button backBtn;
    private ListView songListView;
    private RelativeLayout inputLayout;
    /**
     * Adapter rows: one map per milestone, each holding only the "name" key that the SimpleAdapter
     * maps onto R.id.title.
     */
    private ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
    private ArrayList<String> milepostNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_milepost);

        // initData has to fill itemList before initViews builds the adapter over it, because
        // nothing later tells the adapter that the list changed.
        initData();
        initViews();

    }

    public void initViews() {
        backBtn = (Button) this.findViewById(R.id.back_btn);
        songListView = (ListView) this.findViewById(R.id.songlv);
        inputLayout = (RelativeLayout) this.findViewById(R.id.input_lay);
        SimpleAdapter simpleAdapter = new SimpleAdapter(MilepostActivity.this, itemList, R.layout.milepost_item,
                new String[]{"name"}, new int[]{R.id.title});
        songListView.setAdapter(simpleAdapter);
        // The listener is given this activity, so a tapped row can be handled against this screen.
        songListView.setOnItemClickListener(new MilepostItemClickListener(this));
        inputLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MilepostActivity.this, MilePostEditActivity.class);
                // Request code 1 is not checked when the result comes back in onActivityResult.
                startActivityForResult(intent, 1);


            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked: any returned Intent with extras is taken
        // as a finished caption, while a null Intent (for example, when the editor was backed out
        // of) leaves this screen open.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String text = bundle.getString("MileText");

            // The Intent serves only as the carrier for the result extras; naming PublishActivity
            // does not start it, since the Intent goes to setResult and not to startActivity.
            Intent mIntent = new Intent(MilepostActivity.this, PublishActivity.class);
            mIntent.putExtra("MileText", text);
            MilepostActivity.this.setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    public void initData() {
        milepostNames.add("出生第一张照片");
        milepostNames.add("哭了");
        milepostNames.add("吃妈妈奶了");
        milepostNames.add("会笑了");
        milepostNames.add("在嘘嘘");
        milepostNames.add("拉粑粑中");
        milepostNames.add("会用奶瓶了");
        milepostNames.add("生气啦");
        milepostNames.add("咿咿呀呀");
        milepostNames.add("第一次给baby洗澡");
        milepostNames.add("会翻身了");
        milepostNames.add("会爬了");
        milepostNames.add("会叫妈妈了");
        milepostNames.add("会叫爸爸了");
        milepostNames.add("坐起来了");
        milepostNames.add("长牙了");
        milepostNames.add("会站了");
        milepostNames.add("会走路了");
        milepostNames.add("被喂吃药了");
        milepostNames.add("挨针了");
        milepostNames.add("会跑了");
        milepostNames.add("会跳了");
        milepostNames.add("坐汽车了");
        milepostNames.add("坐火车了");
        milepostNames.add("坐飞机了");
        milepostNames.add("坐轮船了");
        milepostNames.add("会唱歌了");
        milepostNames.add("会跳舞了");
        milepostNames.add("剪头发了");
        milepostNames.add("坐推车了");
        milepostNames.add("去饭店吃饭了");
        milepostNames.add("在吃手指头了");
        milepostNames.add("在游泳");
        milepostNames.add("会抬头了");
        milepostNames.add("我满月了");
        milepostNames.add("我百天了");
        milepostNames.add("我半岁了");
        milepostNames.add("我一周岁了");

        // Builds one map per name in list order, so for example index 0 becomes the first row's
        // title.
        for (int i = 0; i < milepostNames.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", milepostNames.get(i));
            itemList.add(map);
        }
    }

    /**
     * 友盟统计
     **/
    @Override
    public void onResume() {
        super.onResume();
        // Each Umeng resume call here is matched by the pause call in onPause, so the session is
        // timed only while the screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
