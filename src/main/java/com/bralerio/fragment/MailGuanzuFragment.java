/*
 * Shows the current user's followed users in a swipeable list inside a scroll view, plus a badge
 * counting pending applications. Each resume sends two encrypted POST requests, one for the count
 * and one for the friend list. Their callbacks decrypt the replies and call the handle methods
 * here, which update the shared friends list and the adapter. A delete tap goes through
 * DeleteClickListener, which sets clickedPosition and calls cancelAttention; handleCancelResponse
 * then removes that index. Because the list sits in a ScrollView, setListHeight resizes it to its
 * full content after the friend list is loaded.
 */
package com.bralerio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bralerio.adapter.SwipeListAdapter;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.SwipeListView;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MailGuanzuFragment extends Fragment {

	public Context context;
	private UserInfo user;
	private SwipeListAdapter adapter;
	/**
	 * Handed to the adapter at creation and then cleared and refilled in place rather than
	 * replaced, so notifyDataSetChanged shows the new contents.
	 */
	List<UserInfo> friends;
	SwipeListView listView;
	/**
	 * Index of the row whose cancel request was last sent. DeleteClickListener sets it and
	 * handleCancelResponse reads it.
	 */
	public int clickedPosition;
	private ScrollView scrollView;
	private RelativeLayout messageLayout;
	private TextView messageCountView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		context = this.getActivity().getApplicationContext();
		user = MiscUtils.getUserInfo(context);
		friends = new ArrayList<UserInfo>();
		View view = inflater.inflate(R.layout.fragment_mailguanzu, container,false);
		scrollView = (ScrollView)view.findViewById(R.id.sview);
		listView = (SwipeListView)view.findViewById(R.id.maillv);
		messageLayout = (RelativeLayout) view.findViewById(R.id.msg);
		messageCountView = (TextView)view.findViewById(R.id.messageNum);
		// The badge stays hidden until handleApplyCountResponse reports a positive count.
		messageCountView.setVisibility(View.GONE);
		adapter = new SwipeListAdapter(context, friends, listView.getRightViewWidth());
		adapter.setOnItemClickListener(new DeleteClickListener(this));	
		listView.setAdapter(adapter);
		listView.setFocusable(false);
		// The friends list is still empty at this point; the height is set again once the friend
		// list arrives.
		setListHeight(listView);
		scrollView.smoothScrollTo(0,0);
		messageLayout.setOnClickListener(new MailGuanzuMessageListener(this));
		return view;
	}
	
	@Override
	public void onResume()
	{
		// Each load has its own try block, so a failure building the count request does not stop
		// the friend-list request.
		try {
			loadApplyCount();
		} catch (Exception e) {	
			e.printStackTrace();
		}
		try {
			loadFriends();
		} catch (Exception e) {	
			e.printStackTrace();
		}				
		super.onResume();		
	}
	
	/**
	 * Measures every row with unspecified specs (0, 0) and sets the list height to the sum of the
	 * row heights plus one divider per gap, so the list shows all rows at once. Example: three
	 * 60px rows with a 2px divider give 180 + 2*2 = 184. With no rows the result is minus one
	 * divider height.
	 */
	public void setListHeight(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();    
	    if (adapter != null)
	    {
	        int totalHeight = 0;
	        for (int i = 0; i < adapter.getCount(); i++)
	        {  
	            View itemView = adapter.getView(i, null, listView);
	            itemView.measure(0, 0);
	            totalHeight += itemView.getMeasuredHeight();
	        }
	        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
	        layoutParams.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
	        listView.setLayoutParams(layoutParams);
	    }
	}
	
	/**
	 * With no network only a toast is shown. Otherwise the user's uid is encrypted and POSTed
	 * asynchronously, and AttentionListCallback delivers the reply. Exceptions from
	 * CryptoUtil.encrypt propagate to the caller.
	 */
	public void loadFriends() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			String encrypedUid = CryptoUtil.encrypt(user.uid);
			params.addBodyParameter("uid", encrypedUid);
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://app.example/api/attention/friend");
			httpClient.send(HttpRequest.HttpMethod.POST,	"http://app.example/api/attention/friend", params, new AttentionListCallback(this));
		}
	}	
	
	/**
	 * Parses the decrypted JSON envelope. When code is 10000, data is read as an array of
	 * UserInfo, entries with an empty uid are dropped and friends is refilled with the rest. Any
	 * other code shows msg as a toast and leaves the list as it was.
	 */
	public void handleFriendsResponse(String response) {
		JSONObject jResult = JSONObject.parseObject(response);
		int code = jResult.getIntValue("code");
		String msg = jResult.getString("msg");
		String data = jResult.getString("data");		
		if (code == 10000) {	
			friends.clear();
			List<UserInfo> userList = JSON.parseArray( data , UserInfo.class );
			// When parsing yields null, friends stays empty after the clear, but the view is still
			// refreshed below.
			if (userList!=null)
			{				
				// Removing while walking forward needs i-- so the element shifted into slot i is
				// also checked. Example: uids [a, "", "", b] lose index 1, then the new index 1,
				// leaving [a, b].
				for(int i = 0 ; i <userList.size();i++){			
					if(TextUtils.isEmpty(userList.get(i).uid)){
						userList.remove(i);
						i--;
					}
				}	
				friends.addAll(userList);
			}

			// The height is recomputed after the adapter changes because the list is laid out at
			// full content height inside the scroll view; the view then scrolls back to the top.
			adapter.notifyDataSetChanged();
			setListHeight(listView);
			scrollView.smoothScrollTo(0,0);		
		} else {
			Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds the same encrypted-uid request as loadFriends, sent to the apply-message count
	 * endpoint. ApplyCountCallback passes the reply to handleApplyCountResponse.
	 */
	public void loadApplyCount() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			String encrypedUid = CryptoUtil.encrypt(user.uid);
			params.addBodyParameter("uid", encrypedUid);
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://app.example/api/user/get_apply_pmessage_count");
			httpClient.send(HttpRequest.HttpMethod.POST,	"http://app.example/api/user/get_apply_pmessage_count", params,
					new ApplyCountCallback(this));
		}
	}
	
	/**
	 * On code 10000, reads persons from the data object and shows it on the badge; zero or less
	 * hides the badge. Any other code only shows msg as a toast.
	 */
	public void handleApplyCountResponse(String response) {
		JSONObject jResult = JSONObject.parseObject(response);
		int code = jResult.getIntValue("code");
		String msg = jResult.getString("msg");
		String data = jResult.getString("data");
		if (code == 10000) {						
			JSONObject jdata = JSONObject.parseObject(data);
			int count = jdata.getIntValue("persons");
			if (count > 0) {
				messageCountView.setVisibility(View.VISIBLE);
				messageCountView.setText(count + "");
				// The exact number is set first and replaced when it is above 99. Example: 7 shows
				// 7, while 150 shows 99+.
				if (count > 99) {
					messageCountView.setText("99+");
				}
			} else {
				messageCountView.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the target's id as attention and the current uid, each encrypted separately. The row
	 * stays in the list until handleCancelResponse succeeds.
	 */
	public void cancelAttention(String friendId) throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			String encrypedId = CryptoUtil.encrypt(friendId);
			params.addBodyParameter("attention", encrypedId);
			String encrypedUid = CryptoUtil.encrypt(user.uid);
			params.addBodyParameter("uid", encrypedUid);
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://app.example/api/attention/cannel");
			httpClient.send(HttpRequest.HttpMethod.POST,	"http://app.example/api/attention/cannel",
					params, new CancelAttentionCallback(this));
		}
	}	
	
	/**
	 * On code 10000, closes any open swipe, removes the entry at clickedPosition and refreshes the
	 * adapter. Any other code only shows msg as a toast and keeps the row.
	 */
	public void handleCancelResponse(String response) {
		JSONObject jResult = JSONObject.parseObject(response);
		int code = jResult.getIntValue("code");
		String msg = jResult.getString("msg");
		String data = jResult.getString("data");
		if (code == 10000) {
			listView.resetSwipe();
			friends.remove(clickedPosition);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}
}
