/*
 * Builds the user's profile page: avatar, nickname, a row of baby avatars, a message badge and
 * menu rows, each wired to its own listener class. On every resume it reloads the stored user. It
 * renders babies from the AppState.babyList cache when that list is non-empty and otherwise
 * fetches them, then requests the message count. Replies come back through BabyListCallback2 and
 * MessageCountCallback2, which call the handle methods here. Two popups are built lazily: the add
 * popup during onCreateView and the baby picker by initBabyPopup, each of which must run before
 * its show method.
 */
package com.bralerio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MeFragment extends BaseFragment{
	private RelativeLayout addressListLayout;
	private RelativeLayout letterLayout;
	private RelativeLayout milepostLayout;
	private RelativeLayout songLyricsLayout;
	private RelativeLayout parentsLayout;
	private RelativeLayout adminLayout;
	private RelativeLayout settingLayout;
	Context context;
	private CircleImageView myAvatar;
	private LinearLayout babyAvatarContainer;
	private TextView nickText;
	private TextView messageCountText;	
	private LayoutInflater inflater;	
	UserInfo user;
	/**
	 * refreshData may point this at the same list object as AppState.babyList instead of a
	 * separate copy.
	 */
	List<BabyInfo> babies;
	
	private LinearLayout popupView;
	/**
	 * Built once by initAddPopup; showAddPopup uses it without a null check.
	 */
	PopupWindow addPopup;	
	private Button upButton;
	private TextView addFriendText;
	private TextView addBabyText;
	
	private LinearLayout babyPopupView;
	/**
	 * Null until initBabyPopup runs. Its buttons reflect babies at the time it was built and are
	 * not rebuilt later.
	 */
	PopupWindow babyPopup;	
	private Button plusButton;
	
	@Override
	public void onAttach(Activity activity)
	{		
		super.onAttach(activity);
		// Allocated before onCreateView because bindViews renders babies immediately.
		babies = new ArrayList<BabyInfo>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {  
		context = this.getActivity().getApplicationContext();
		user = MiscUtils.getUserInfo(context);
		// This inflater comes from the application context and is used for the baby rows; the page
		// layout itself uses the inflater passed in.
		this.inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fragment_me, container,false);   
        bindViews(view);
        initAddPopup();
        return view;
    }
	
	@Override
	public void onResume() {
       super.onResume();
       refreshData();
       // Records this page as the current tab in a static field of HomeContainerActivity.
       HomeContainerActivity.currentTag = "我";
	}
	
	/**
	 * A non-empty cache is rendered directly with no request; only an empty cache triggers
	 * loadBabies. The message count is requested every time, in its own try block, so a failure
	 * loading babies does not skip it.
	 */
	private void refreshData()
	{
		user = MiscUtils.getUserInfo(context);		
		ImageLoadHelper.loadImage(user.head, myAvatar);
		nickText.setText(user.unick);
				
		if(AppState.babyList.size()>0)
		{
			babies = AppState.babyList;
			renderBabies();
		}
		else
		{		
			try {
				loadBabies();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		} 
        try {        	
        	loadMessageCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	
	/**
	 * Needs user loaded and babies allocated first, since it sets the nickname and renders babies
	 * straight away; the badge starts hidden.
	 */
	private void bindViews(View view)
	{
		addressListLayout=(RelativeLayout) view.findViewById(R.id.addresslist);
        letterLayout=(RelativeLayout) view.findViewById(R.id.letter);
        milepostLayout=(RelativeLayout) view.findViewById(R.id.milepost);
        songLyricsLayout=(RelativeLayout) view.findViewById(R.id.songlyrics);
        parentsLayout=(RelativeLayout) view.findViewById(R.id.parents);
        adminLayout=(RelativeLayout) view.findViewById(R.id.admin);
        settingLayout=(RelativeLayout) view.findViewById(R.id.setting);
        plusButton=(Button) view.findViewById(R.id.plus_btn);

        myAvatar=(CircleImageView) view.findViewById(R.id.my_img);
        babyAvatarContainer=(LinearLayout) view.findViewById(R.id.bbimglay);
        nickText=(TextView)view.findViewById(R.id.my_nick);
        messageCountText=(TextView)view.findViewById(R.id.messageNum);
        messageCountText.setVisibility(View.GONE);
        
        nickText.setText(user.unick);
                
        renderBabies();
        
        plusButton.setOnClickListener(new MeAddListener(this));
        
        myAvatar.setOnClickListener(new MeAvatarListener(this));
        
        milepostLayout.setOnClickListener(new MeMilepostListener(this));
        parentsLayout.setOnClickListener(new MeParentsListener(this));
        adminLayout.setOnClickListener(new MeManagerListener(this));
        letterLayout.setOnClickListener(new MeLetterListener(this));
        addressListLayout.setOnClickListener(new MeMailListListener(this));
        songLyricsLayout.setOnClickListener(new MeSongLyricsListener(this));
        settingLayout.setOnClickListener(new MeSettingListener(this));
       
	}
	
	
	/**
	 * Rebuilds the avatar row from scratch. For each baby it inflates a row, sets a placeholder
	 * image and then starts loading the baby's head image. It uses the list index as the view id
	 * and attaches a listener holding that BabyInfo. An empty list leaves the container empty.
	 */
	public void renderBabies()
	{
		babyAvatarContainer.removeAllViews();
		for(int i=0;i<babies.size();i++){
			
	        final BabyInfo b = babies.get(i);
	        
			View bview0=inflater.inflate(R.layout.me_img_rlay, null);
			CircleImageView bcir=(CircleImageView)bview0.findViewById(R.id.b_img);
			TextView bname=(TextView)bview0.findViewById(R.id.b_name);
			
			bcir.setImageResource(R.drawable.baby);
			bname.setText(b.nick);
			bview0.setId(i);
			ImageLoadHelper.loadImage(b.head, bcir);

			babyAvatarContainer.addView(bview0);			
			bview0.setOnClickListener(new MeBabyInfoListener(this, b));
		}
	}
	
	/**
	 * Creates the add popup once, at full display width and wrap-content height; later calls keep
	 * the existing one. It has a transparent background, is focusable and has outside touch turned
	 * off.
	 */
	public void initAddPopup() {
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		if(addPopup == null) {
			popupView=(LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.pop_topadd, null);
			upButton = (Button) popupView.findViewById(R.id.up_btn);			
			addFriendText=(TextView)popupView.findViewById(R.id.add_friend_tv);
			addBabyText=(TextView)popupView.findViewById(R.id.add_baby_tv);
			
			upButton.setOnClickListener(new MeAddCloseListener(this));
			
			addBabyText.setOnClickListener(new MeAddBabyListener(this));
			addFriendText.setOnClickListener(new MeAddFriendListener(this));
			
			addPopup = new PopupWindow(popupView, width, LinearLayout.LayoutParams.WRAP_CONTENT);
			addPopup.setBackgroundDrawable(new ColorDrawable(0));
			addPopup.setAnimationStyle(R.style.poptop_anim_style);
			addPopup.setOutsideTouchable(false);
			addPopup.setTouchable(true);
			addPopup.setFocusable(true);
		}
	}
	/**
	 * Anchors the popup below the activity view with id topv; initAddPopup must have run first.
	 */
	public void showAddPopup() {			
		addPopup.showAsDropDown(getActivity().findViewById(R.id.topv));
	}

	/**
	 * Builds the picker once, with one button per baby and ids from 100 upward, so the third baby
	 * gets 102. Each button's listener holds its BabyInfo. Babies added after the first call do
	 * not appear, because the popup is never rebuilt. Unlike the add popup, it is
	 * outside-touchable.
	 */
	public void initBabyPopup() {
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		if(babyPopup == null) {
			babyPopupView=(LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.pop_babychoose, null);
			LinearLayout choosebabyslay = (LinearLayout) babyPopupView.findViewById(R.id.choosebabyslay);			
			Button cancleBtn=(Button) babyPopupView.findViewById(R.id.cancle_btn);
			
			for(int i=0;i<babies.size();i++){
				final BabyInfo babyinfo = babies.get(i);
				
			    View view=inflater.inflate(R.layout.btn_choosebaby_lay, null);
			    Button itembtn=(Button)view.findViewById(R.id.item_btn);
			    
			    choosebabyslay.addView(view);
			    itembtn.setId(100+i);
				itembtn.setText(babyinfo.nick);
				itembtn.setOnClickListener(new MeMilepostBabyListener(this, babyinfo));
			}//end for	
			
			cancleBtn.setOnClickListener(new MeBabyPickerCancelListener(this));
			
			babyPopup = new PopupWindow(babyPopupView, width, LinearLayout.LayoutParams.WRAP_CONTENT);
			babyPopup.setBackgroundDrawable(new ColorDrawable(0));
			babyPopup.setAnimationStyle(R.style.popwin_anim_style);
			babyPopup.setOutsideTouchable(true);
			babyPopup.setTouchable(true);
			babyPopup.setFocusable(true);
		}
	}
	/**
	 * Shows the picker at the bottom right of the home root layout; initBabyPopup must have run
	 * first, since babyPopup is not checked.
	 */
	public void showBabyPopup() {			
		babyPopup.showAtLocation((View) getActivity().findViewById(R.id.home_root_layout), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}
	
	/**
	 * With no network only a toast appears. Otherwise the encrypted uid is POSTed, and
	 * BabyListCallback2 passes the decrypted reply to handleBabiesResponse.
	 */
	public void loadBabies() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			String encrypedUid = CryptoUtil.encrypt(user.uid);
			params.addBodyParameter("uid", encrypedUid);			
			HttpUtils httpClient = new HttpUtils();
			httpClient.send(HttpRequest.HttpMethod.POST,
					"http://app.example/api/baby/get_babys", params,new BabyListCallback2(this));
		}
	}
   	
	/**
	 * On code 10000, clears babies and copies each record field by field into a new BabyInfo,
	 * including its manager id strings. It then re-renders and copies the result into
	 * AppState.babyList for the next refreshData. Other codes leave babies and the cache
	 * unchanged.
	 */
	public void handleBabiesResponse(String response) {
		JSONObject jResult = JSONObject.parseObject(response);
		int code = jResult.getIntValue("code");
		String msg = jResult.getString("msg");
		
		if (code == 10000) {
			babies.clear();
			
			JSONArray records = jResult.getJSONArray("data");			
			for (int i = 0; i < records.size(); i++) {

				JSONObject record = records.getJSONObject(i);

				BabyInfo bRecord = new BabyInfo();
				bRecord.babyid = record.getString("babyid");
				bRecord.uid = record.getString("uid");
				bRecord.relation = record.getString("relation");
				bRecord.babyname = record.getString("babyname");
				bRecord.nick = record.getString("nick");
				bRecord.babygender = record.getString("babygender");
				bRecord.birthyear = record.getString("birthyear");
				bRecord.birthmonth = record	.getString("birthmonth");
				bRecord.birthday = record.getString("birthday");
				bRecord.height = record.getString("height");
				bRecord.weight = record.getString("weight");
				bRecord.circum = record.getString("circum");
				bRecord.pic = record.getString("pic");
				bRecord.father_id = record.getString("father_id");
				bRecord.mother_id = record.getString("mother_id");
				bRecord.cdate = record.getString("cdate");
				bRecord.head = record.getString("head");

				// Each manager entry is cast to String; a non-string element throws, and the
				// exception ends in the callback's catch after babies has already been cleared.
				JSONArray managers = record.getJSONArray("manager");
				for (int j = 0; j < managers.size(); j++) {
					String m = (String) managers.get(j);
					bRecord.manager.add(m);
				}

				babies.add(bRecord);	
			}
			
			renderBabies();
			
			// Refresh local cache
			AppState.babyList.clear();
			// After this refill the cache is non-empty, so the next resume renders from it without
			// a request.
			if(babies!=null)
			{
		        AppState.babyList.addAll(babies);
			}
		}
	}
	
    /**
     * Sends the same encrypted-uid POST as loadBabies to the apply-message count endpoint.
     * MessageCountCallback2 forwards the reply to handleMessageCountResponse.
     */
    public void loadMessageCount() throws Exception {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        } else {
            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
            String encrypedUid = CryptoUtil.encrypt(user.uid);
            params.addBodyParameter("uid", encrypedUid);
            HttpUtils httpClient = new HttpUtils();
            Log.d("Http", "Response:http://app.example/api/user/get_apply_pmessage_count");
            httpClient.send(HttpRequest.HttpMethod.POST,
                    "http://app.example/api/user/get_apply_pmessage_count", params, new MessageCountCallback2(this));
        }
    }

    /**
     * Reads the message field of data, whereas MailGuanzuFragment reads persons from the same
     * endpoint. Values 1 to 99 show as the number, values above 99 show as 99+, and zero or less
     * hides the badge. Other codes only show msg as a toast.
     */
    public void handleMessageCountResponse(String response) {
        JSONObject jResult = JSONObject.parseObject(response);
        int code = jResult.getIntValue("code");
        String msg = jResult.getString("msg");
        String data = jResult.getString("data");
        if (code == 10000) {
            JSONObject jdata = JSONObject.parseObject(data);
            int count = jdata.getIntValue("message");
            if (count > 0) {
            	messageCountText.setVisibility(View.VISIBLE);
                messageCountText.setText(count + "");
                if (count > 99) {
                	messageCountText.setText("99+");
                }
            } else {
            	messageCountText.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }
	
}
