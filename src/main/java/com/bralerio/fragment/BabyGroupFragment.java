/*
 * Hosts the baby-circle screen. It has three pages switched by radio tabs, a camera button, and
 * the baby list fetched from the server. The camera button opens either a row of baby avatars or a
 * picture-source menu. onCreateView builds the pages and both popups. onStart then fills babies
 * from the shared AppState.babyList or, when that is empty, posts a request; BabyListCallback3
 * decrypts the reply and hands it to handleBabiesResponse. A photo is written to a timestamped
 * file on external storage, then downscaled in onActivityResult, which opens PublishActivity with
 * the new path.
 */
package com.bralerio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.activities.PublishActivity;
import com.bralerio.adapter.FragmentViewPagerAdapter;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.CustomViewPager;
import com.bralerio.photopicker.PhotoItem;
import com.bralerio.state.AppState;
import com.bralerio.util.BitmapUtil;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BabyGroupFragment extends BaseFragment {
    public Context context;
    private LayoutInflater inflater;
    RadioGroup tabGroup;
    private RadioButton momentTab,recordTab,allTab;
    CustomViewPager viewPager;
    private List<Fragment> fragments;
    private Button cameraButton;
    public FragmentViewPagerAdapter pagerAdapter;
    /**
     * Once refreshBabies takes the cached list, this refers to the same list object as
     * AppState.babyList, so clearing one clears the other until handleBabiesResponse replaces this
     * reference.
     */
    ArrayList<BabyInfo> babies;
    private LinearLayout babyLayout,picLayout;
    PopupWindow babyPopup;
    PopupWindow picPopup;
    private UserInfo user;
    /**
     * Radio ids in tab order; positions 0, 1 and 2 match the pager pages chosen by the tab
     * listeners in bindViews.
     */
    int[] tabIds = { R.id.button_moment,
            R.id.button_record, R.id.button_all
    };
    /**
     * Absolute path of the file the camera was told to write; empty until takePhoto runs, and
     * onActivityResult skips processing while it is empty.
     */
    public String photoPath ="";
    /**
     * Fallback size in pixels; onCreateView replaces it with the smallimghight dimension before
     * any avatar is built.
     */
    private int imageHeight = 40;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.smallimghight);
        // Avatars and the baby popup are inflated from the application context rather than the
        // activity.
        this.context = getActivity().getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        user = MiscUtils.getUserInfo(context);
        fragments = new ArrayList<Fragment>();
        View v = inflater.inflate(R.layout.fragment_bbgroup, container, false);
        // Order matters: bindViews must set viewPager before setupTabs attaches the adapter, and
        // babies must exist before initBabyPopup calls showBabies on it.
        bindViews(v);
        setupTabs(v);
        babies = new ArrayList<BabyInfo>();
        initBabyPopup();
        initPicPopup();
        return v;
    }
    @Override
    public void onStart() {
        // Runs on every start, so a list cached by another screen is used without a request; a
        // network reply arrives later and shows up the next time the popup opens, because
        // showBabyPopup rebuilds the avatars each time.
        refreshBabies();
        super.onStart();
    }

    private void bindViews(View v)
    {
        cameraButton = (Button) v.findViewById(R.id.camera_btn);
        tabGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
        momentTab = (RadioButton) v.findViewById(R.id.button_moment);
        recordTab = (RadioButton) v.findViewById(R.id.button_record);
        allTab = (RadioButton) v.findViewById(R.id.button_all);
        viewPager = (CustomViewPager) v.findViewById(R.id.groupager);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With at least one baby the avatar row is offered first; with none the
                // picture-source menu opens directly.
                if(babies.size() > 0){
                        showBabyPopup(v,0,0,0);
                }else{
                    showPicPopup();
                }
            }
        });
        momentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false switches pages without the scroll animation; positions follow the order
                // fragments are added in setupTabs.
                viewPager.setCurrentItem(0, false);
            }
        });
        recordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, false);
            }
        });
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2, false);
            }
        });
    }
    private void setupTabs(View v) {
        // Positions 0, 1 and 2 are bf, rf and mf in the order they are added below; the tab
        // listeners in bindViews depend on this order.
        BgroupMomentFragment2 bf = new BgroupMomentFragment2();
        BabyRecordFragment rf = new BabyRecordFragment();
        BgroupMomentFragment mf = new BgroupMomentFragment();
        fragments.add(bf);
        fragments.add(rf);
        fragments.add(mf);
        pagerAdapter = new FragmentViewPagerAdapter(getFragmentManager(), viewPager, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageSelectListener(this));
        viewPager.setCurrentItem(0);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the shared static tag names this screen whenever it returns to
        // the foreground.
        HomeContainerActivity.currentTag = "宝宝圈";
    }

    private void refreshBabies(){
        // A non-empty cache is reused by reference; otherwise the list is fetched, and any
        // exception from encryption or request setup is printed rather than thrown.
        if(AppState.babyList.size() >0 ){
            babies= AppState.babyList;
        }else{
            try{
                loadBabies();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void initBabyPopup(){
        // Inflated once; babyLayout is kept so showBabies can refill it every time the popup is
        // shown.
        View contentView = LayoutInflater.from(context).inflate(R.layout.camera_pop, null);
        babyLayout = (LinearLayout) contentView.findViewById(R.id.babyslay);
        showBabies(babies);
        babyPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving the popup a background drawable, here fully transparent, lets setOutsideTouchable
        // dismiss it on touches outside.
        babyPopup.setBackgroundDrawable(new ColorDrawable(0));
        babyPopup.setOutsideTouchable(true);
        babyPopup.setTouchable(true);
        babyPopup.setFocusable(true);
    }

    public void showBabies(ArrayList<BabyInfo> babies)
    {
        LinearLayout.LayoutParams params;
        CircleImageView digit_button;
        // Old avatars are removed first so repeated calls never duplicate entries.
        babyLayout.removeAllViews();
        for (int i = 0;i<babies.size();i++) {
            final BabyInfo item = babies.get(i);
            int w = 12;
            // Each avatar is a square imageHeight + 12 pixels wide, e.g. 40 + 12 = 52 px, with 25
            // px margins on both sides.
            params = new LinearLayout.LayoutParams(this.imageHeight + w, this.imageHeight + w);
            params.gravity = Gravity.CENTER;
            params.rightMargin = 25;
            params.leftMargin = 25;
            digit_button = new CircleImageView(context,null,0);
            // The bundled placeholder shows until ImageLoadHelper loads item.head into the same
            // view.
            digit_button.setImageResource(R.drawable.baby);
            // -1 is the ARGB int 0xFFFFFFFF, an opaque white border.
            digit_button.setBorderColor(-1);
            // The view id equals the baby's index in babies.
            digit_button.setId(i);
            digit_button.setLayoutParams(params);
            ImageLoadHelper.loadImage(item.head,digit_button);
            babyLayout.addView(digit_button);
            digit_button.setOnClickListener(new BabyGroupBabyListener(this, item));
        }

    }

    public void showBabyPopup(View parent,int x,int y,int gravity)
    {
        // Rebuilt from the current list on each show, so babies loaded after onCreateView appear
        // here.
        showBabies(babies);
        babyPopup.showAsDropDown(parent);
    }

    public void initPicPopup()
    {
        // Display width in pixels, so the menu spans the full screen width.
        final int w = this.getActivity().getWindowManager().getDefaultDisplay().getWidth(); //获取界面窗口的宽度
        // Guarded so the menu and its listeners are built only once per fragment instance.
        if (this.picPopup == null) {
            this.picLayout = ((LinearLayout)this.getActivity().getLayoutInflater().inflate(R.layout.pop_moment_pic, null));
            Button takePic = (Button)this.picLayout.findViewById(R.id.takepic_btn);   //拍照
            Button fromPhotos = (Button)this.picLayout.findViewById(R.id.album_btn); //从相册里选择
            Button cancel = (Button)this.picLayout.findViewById(R.id.cancle_btn); //取消
            Button text_btn = (Button)this.picLayout.findViewById(R.id.text_btn);  //文字
            Button video_btn = (Button)this.picLayout.findViewById(R.id.video_btn);  //视频
            takePic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    takePhoto();
                }
            });
            video_btn.setOnClickListener(new BabyGroupVideoListener(this));
            text_btn.setOnClickListener(new BabyGroupTextListener(this));
            fromPhotos.setOnClickListener(new BabyGroupImageListener(this));
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    picPopup.dismiss();
                }
            });
            this.picPopup = new PopupWindow(this.picLayout, w, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.picPopup.setBackgroundDrawable(new ColorDrawable(0));
            this.picPopup.setAnimationStyle(R.style.popwin_anim_style);
            this.picPopup.setOutsideTouchable(true);
            this.picPopup.setTouchable(true);
            this.picPopup.setFocusable(true);
        }
    }
    public void takePhoto() {
        // The action string is the standard camera capture intent. The output extra
        // (MediaStore.EXTRA_OUTPUT) makes the camera write the full-size image to this file
        // instead of returning a thumbnail.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Named by the current time in milliseconds under a deerimgs folder on external storage,
        // so each capture gets a new name.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + "deerimgs/",System.currentTimeMillis() + ".jpg");
        // A new file needs its parent folder created; an existing file with the same name is
        // removed so the camera writes a fresh image.
        if (!file.exists()) {
            File pathFile = new File(file.getParent());
            pathFile.mkdirs();
        } else {
            if (file.exists())
                file.delete();
        }
        // Kept in a field because the result callback receives no path; the returned intent data
        // is not read.
        this.photoPath = file.getPath();
        Uri outputFileUri = Uri.fromFile(file);
        intent.putExtra("output", outputFileUri);
        startActivityForResult(intent, 1001);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1001 is the request code passed by takePhoto.
            case 1001: // 拍照

                if (resultCode == Activity.RESULT_OK)
                {
                    if (TextUtils.isEmpty(this.photoPath))
                        break;
                    File file = new File(this.photoPath);
                    // The full camera image is decoded with sampling and saved again as a separate
                    // JPEG. PublishActivity receives that new path under the Photopath key, not
                    // photoPath.
                    Bitmap resizedBitmap = BitmapUtil.decodeSampledBitmap(this.photoPath);
                    String imgpath = BitmapUtil.saveToJpegFile(resizedBitmap);
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.path = imgpath;
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    intent.putExtra("Photopath", imgpath);
                    startActivity(intent);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showPicPopup()
    {
        // Anchored to home_root_layout, which must exist in the hosting activity's layout, and
        // pinned to its bottom-right corner.
        this.picPopup.showAtLocation((View) this.getActivity().findViewById(R.id.home_root_layout), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    public void loadBabies() throws Exception {
        // Without a connection only a toast is shown and babies keeps its current contents.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, this.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        }else {
            RequestParams params = new RequestParams();
            // The uid is encrypted with CryptoUtil before sending; BabyListCallback3 decrypts the
            // reply with the same utility.
            params.addBodyParameter("uid",CryptoUtil.encrypt(user.uid));
            HttpUtils httpClient = new HttpUtils();
            Log.d("Http","Response:http://backend.example/api/baby/get_babys");
            // The request runs asynchronously; this method returns before any reply.
            httpClient.send(HttpRequest.HttpMethod.POST, "http://backend.example/api/baby/get_babys", params, new BabyListCallback3(this));
        }
    }


    /**
     * Expects JSON with code, msg and data fields, where code 10000 marks success and data is an
     * array of BabyInfo objects.
     */
    public void handleBabiesResponse(String response){
        JSONObject json =  JSONObject.parseObject(response);
        int code = json.getIntValue("code");
        String msg = json.getString("msg");
        String carr = json.getString("data");
        if(code == 10000) {
            // If babies currently refers to AppState.babyList this also empties the cache. The
            // parsed list then becomes the new babies, and its contents are copied into
            // AppState.babyList.
            babies.clear();
            babies = (ArrayList<BabyInfo>) JSON.parseArray(carr, BabyInfo.class);
            if(babies != null) {
                AppState.babyList.clear();
                AppState.babyList.addAll(babies);
            } else {
                // An absent data array leaves an empty list, so the camera button sees zero babies
                // and opens the picture menu.
                babies = new ArrayList<BabyInfo>();
            }
            Log.d("Http", "babyslist:  " + JSON.toJSONString(babies));
        }else{
                // Any other code shows the server's msg text.
                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
