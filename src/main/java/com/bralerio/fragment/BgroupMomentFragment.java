/*
 * Shows a moment feed, requested with an empty baby id and type "0", in a pull-to-refresh list
 * whose header shows the current user's avatar and nickname, and lets the user comment on and like
 * moments. Each onResume calls loadMoments again for the current page value, with the reply sent
 * as message 2000 to a BpMomentHandler. Comment and like replies arrive as messages 2003 and 2004.
 * commentMoment and assistPosition pick which moment those replies update. onCreateView must run
 * before onResume's load, because it sets the user, lists, adapter and popup.
 */
package com.bralerio.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.adapter.BgroupAllAdapter;
import com.bralerio.bean.Assist;
import com.bralerio.bean.BpMomentEntity;
import com.bralerio.bean.Comment;
import com.bralerio.bean.Medias;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.CommonListView;
import com.bralerio.http.HttpHelper;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BgroupMomentFragment extends Fragment {

	/**
	 * Set in onAttach to the application context, and used for user info, the adapter and toasts.
	 */
	Context context;
	CommonListView listView;

	BgroupAllAdapter adapter;
	PopupWindow popupWindow;
	private Button sendButton;
	EditText commentEdit;
	private RelativeLayout popupLayout;
	private CircleImageView headImage;
	private TextView nameText;

	UserInfo userInfo;
	/**
	 * Backing list shared with the adapter. Replies for page 1 clear it, and later pages are
	 * appended.
	 */
	List<BpMomentEntity> moments;

	/**
	 * Index of the moment chosen for commenting. It is read when the send button is tapped.
	 */
	int commentPosition;
	BpMomentEntity commentMoment;
	int assistPosition;
	String commentText;

	public int firstPage = 1;
	/**
	 * Next page to request. It grows by one only after a reply holds exactly 20 moments.
	 */
	int page = 1;

	private String searchText = "";
	private String isMark = "0";
	private String dateFilter = "";

	/**
	 * Set when a reply has fewer than 20 items. While it is true, later pages are not appended.
	 */
	private Boolean noMoreData = false;
	Handler handler = new BpMomentHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = this.getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		userInfo = MiscUtils.getUserInfo(context);
		View v = inflater.inflate(R.layout.fragment_bbgmoment, null);
		listView = (CommonListView) v.findViewById(R.id.home_lay_listview);

		View headerview = inflater.inflate(R.layout.moment_headview, null);
		headImage = (CircleImageView) headerview.findViewById(R.id.himg);
		nameText = (TextView) headerview.findViewById(R.id.hname);
		// The header comes from the stored user info immediately, with no server request.
		ImageLoadHelper.loadImage(userInfo.head, headImage);
		nameText.setText(userInfo.unick);

		moments = new ArrayList<BpMomentEntity>();
		listView.addHeaderView(headerview);
		listView.setTime(this.currentTimeString());
		adapter = new BgroupAllAdapter(context, handler, moments);
		listView.setAdapter(adapter);
		// The list header is added before setAdapter, as older ListView versions require.
		listView.setOnRefreshListener(new RefreshListener3(this));
		listView.setOnLoadListener(new FragmentLoadMoreListener(this));

		headImage.setOnClickListener(new BgroupMomentHeadListener(this));

		listView.setFocusableInTouchMode(true);
		setupPopup();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume using the current page field, not page 1. After two full pages,
		// for example, page is 3 and page 3 is what gets requested.
		loadMoments();
	}

	/**
	 * 加载指定页码的动态信息
	 * 
	 * @param page
	 *            指定页面
	 */
	public void loadPage(int page) {
		new LoadPageThread(this, page).start();
	}

	/**
	 * 服务器端获取动态信息
	 */
	public void loadMoments() {
		// Requests the feed with type "0" and an empty baby id. The empty fields are encrypted
		// like the others.
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("page", CryptoUtil.encrypt("" + this.page));
			params.addBodyParameter("fuid", CryptoUtil.encrypt(""));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(""));
			params.addBodyParameter("is_mark", CryptoUtil.encrypt(isMark));
			params.addBodyParameter("sid", CryptoUtil.encrypt(""));
			params.addBodyParameter("date", CryptoUtil.encrypt(""));
			params.addBodyParameter("type", CryptoUtil.encrypt("0"));
			// 2000: moment list loaded
			Message m = handler.obtainMessage(2000);
			new HttpHelper().postRequest("http://api.example/api/moment/get_all", params, m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addComment(String sid, String message, String commentId) {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", CryptoUtil.encrypt(sid));
			params.addBodyParameter("type", CryptoUtil.encrypt("moment"));
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("message", CryptoUtil.encrypt(message));
			// The send button passes an empty commentId, so comments made here are not replies to
			// another comment.
			params.addBodyParameter("comment_id", CryptoUtil.encrypt(commentId));

			Log.d("Http", "id: " + sid + " , uid: " + userInfo.uid
					+ " , message: " + message);
			// 2003: comment added
			Message m = handler.obtainMessage(2003);
			new HttpHelper()
					.postRequest("http://api.example/api/comment/add_comment", params, m);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addAssist(String sid) {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", CryptoUtil.encrypt(sid));
			params.addBodyParameter("type", CryptoUtil.encrypt("moment"));
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			// 2004: like added
			Message m = handler.obtainMessage(2004);
			new HttpHelper().postRequest(
					"http://api.example/api/comment/add_assist", params, m);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String currentTimeString() {
		// Builds the last-refreshed label with year, month and day marked by Chinese characters
		// and a 24-hour clock.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	public void setupPopup() {
		int width = this.getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();

		// The views are inflated only on the first call. A new PopupWindow is still built on every
		// call.
		if (popupWindow == null) {
			popupLayout = (RelativeLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.write_ping, null);
			sendButton = (Button) popupLayout.findViewById(R.id.send_btn);
			commentEdit = (EditText) popupLayout
					.findViewById(R.id.edit_huiping_content);
			commentEdit.setText("");
		}

		commentEdit.setText("");
		// Uses commentPosition as it stands at tap time, and keeps the chosen moment in
		// commentMoment before sending.
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = commentEdit.getText().toString();
				commentText = s;

				commentMoment = moments.get(commentPosition);
				addComment(commentMoment.sid, s, "");
				popupWindow.dismiss();
			}

		});

		popupWindow = new PopupWindow(popupLayout,
				width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background lets outside touches and the back key dismiss the popup on
		// older Android versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// The popup asks for the keyboard, and ADJUST_RESIZE keeps the input row above it.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new PopupDismissListener2(this));
	}

	public void showCommentPopup() {
		commentEdit.setText("");
		// Text is cleared on each show, and the popup is anchored to the bottom-right of the
		// home_root_layout view.
		popupWindow.showAtLocation((View) getActivity().findViewById(
				R.id.home_root_layout), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

		showKeyboardDelayed();
	}

	private void showKeyboardDelayed() {
		// A zero delay queues the task after the current message, so the popup is already shown
		// when it runs.
		handler.postDelayed(new SoftInputToggleTask(this), 0);
	}

	final void hideKeyboardDelayed() {
		handler.postDelayed(new SoftInputToggleTaskAlt(this), 0);
	}

	/**
	 * Parses each entry of "data", including uid, into a BpMomentEntity with typed medias, comment
	 * and assist lists. Trace: 20 items on page 1 are added and page becomes 2. Then 12 items are
	 * added, page stays 2 and noMoreData turns true, so repeat replies for page 2 are dropped
	 * until a page-1 reply resets the flag.
	 */
	public void onMomentsLoaded(String msg) {
		if (msg != null) {
			List<BpMomentEntity> temp = new ArrayList<BpMomentEntity>();

			JSONObject jsonObject = JSONObject.parseObject(msg);
			int code = jsonObject.getIntValue("code");
			String message = jsonObject.getString("msg");
			if (code == 10000) {
				JSONArray array = jsonObject.getJSONArray("data");

				if (page == 1) {
					moments.clear();
					noMoreData = false;
				}

				for (int i = 0; i < array.size(); i++) {
					JSONObject object2 = array.getJSONObject(i);
					BpMomentEntity bpm = new BpMomentEntity();
					bpm.type = object2.getString("type");
					bpm.sid = object2.getString("sid");
					bpm.id = object2.getString("id");
					bpm.uid = object2.getString("uid");
					bpm.message = object2.getString("message");
					bpm.title = object2.getString("title");
					bpm.is_mark = object2.getString("is_mark");
					bpm.date = object2.getString("date");
					bpm.name = object2.getString("name");
					bpm.pic = object2.getString("pic");
					bpm.isassist = object2.getInteger("isassist");

					String strMedias = object2.getString("medias");
					String strComment = object2.getString("comment");
					String strAssist = object2.getString("assist");

					List<Medias> medias = JSON.parseArray(strMedias,
							Medias.class);
					List<Comment> comments = JSON.parseArray(strComment,
							Comment.class);
					List<Assist> asslists = JSON.parseArray(strAssist,
							Assist.class);

					bpm.medias = medias;
					bpm.comment = comments;
					bpm.assist = asslists;

					temp.add(bpm);
				}

				if (noMoreData == false) {
					moments.addAll(temp);
				}

				// a full page holds 20 moments
				if (temp.size() == 20) {
					page++;
				}

				// Exactly 20 items keeps paging open. Fewer, including zero, ends it.
				if (temp.size() < 20) {
					noMoreData = true;
				} else {
					noMoreData = false;
				}

			} else {
				// A failed reply shows the server's msg, or the text "null" if it is missing.
				Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * On code 10000, appends the user's comment locally with a timestamp in seconds. For example,
	 * 9,999 ms becomes "9". Then it redraws the list.
	 */
	public void onCommentAdded(String msg) {
		if (msg != null) {

			JSONObject jsonObject = JSONObject.parseObject(msg);
			int code = jsonObject.getIntValue("code");
			String message = jsonObject.getString("msg");
			if (code == 10000) {
				// The moment was kept when the comment was sent, since a list reload can move or
				// remove it.
				BpMomentEntity dm = commentMoment;

				if (dm.assist == null) {
					dm.assist = new ArrayList<Assist>();
				}

				if (dm.comment == null) {
					dm.comment = new ArrayList<Comment>();
				}

				Comment cm = new Comment();
				cm.uid = userInfo.uid;
				cm.pic = userInfo.head;
				cm.name = userInfo.unick;
				cm.date = (new Date().getTime() / 1000) + "";
				cm.message = commentText;

				dm.comment.add(cm);
				adapter.notifyDataSetChanged();

			} else {
				Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * On code 10000, adds the user's avatar and nickname to the moment at assistPosition, sets
	 * isassist to 2 and redraws. Other codes show the server message.
	 */
	public void onAssistAdded(String msg) {
		if (msg != null) {

			JSONObject jsonObject = JSONObject.parseObject(msg);
			int code = jsonObject.getIntValue("code");
			String message = jsonObject.getString("msg");
			if (code == 10000) {
				BpMomentEntity dm = moments.get(assistPosition);

				if (dm.assist == null) {
					dm.assist = new ArrayList<Assist>();
				}

				if (dm.comment == null) {
					dm.comment = new ArrayList<Comment>();
				}

				Assist ms = new Assist();
				ms.pic = userInfo.head;
				ms.pic = userInfo.head;
				ms.name = userInfo.unick;

				dm.assist.add(ms);
				dm.isassist = 2;
				adapter.notifyDataSetChanged();

			} else {
				Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
