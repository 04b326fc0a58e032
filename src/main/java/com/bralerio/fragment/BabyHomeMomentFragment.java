/*
 * Shows one baby's moment feed in a pull-to-refresh list, with a header holding up to two parent
 * avatars, and lets the user comment on, like and delete moments. Each server call posts
 * parameters passed through CryptoUtil.encrypt via HttpHelper, together with a handler message
 * whose code tells BabyHomeMomentHandler which on...Loaded or on...Added method should receive the
 * reply text from msg.obj. When a click message arrives, the handler stores the moment's index in
 * commentPosition, assistPosition or deletePosition, and the matching reply handler reads that
 * index back later. onCreateView must run first, because it sets the user, baby id, lists, adapter
 * and popup that the other methods use.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.activities.BabyHomePageActivity;
import com.bralerio.adapter.BabyHomeMomentAdapter;
import com.bralerio.bean.Assist;
import com.bralerio.bean.BpMomentEntity;
import com.bralerio.bean.Comment;
import com.bralerio.bean.Medias;
import com.bralerio.bean.Parents;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.BabyMomentListView;
import com.bralerio.customview.CircleImageView;
import com.bralerio.http.HttpHelper;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyHomeMomentFragment extends Fragment {
	/**
	 * Set in onAttach to the application context rather than the activity, and used for user info,
	 * the adapter and toasts.
	 */
	Context context;
	BabyMomentListView listView;
	/**
	 * Public so the handler can call notifyDataSetChanged on it after every moment-list message.
	 */
	public BabyHomeMomentAdapter adapter;
	/**
	 * Rebuilt by setupPopup on each call; its send button and edit text come from a layout that is
	 * inflated only once.
	 */
	PopupWindow popupWindow;

	// 输入框
	private Button sendButton;
	EditText commentEdit;

	private RelativeLayout popupLayout;

	private CircleImageView headImage;
	private CircleImageView headImage2;
	private LinearLayout headContainer;
	private LinearLayout containerLayout;
	private TextView nameText;
	private TextView nameText2;

	private UserInfo userInfo;

	/**
	 * Backing list shared with the adapter. onMomentsLoaded clears it for page 1 and appends later
	 * pages, and onMomentDeleted removes items by index, so the indices the handler receives must
	 * match positions in this list.
	 */
	List<BpMomentEntity> moments;

	/**
	 * Index of the moment being commented on, taken from arg2 of message 510 and read only when
	 * the send button is tapped.
	 */
	int commentPosition;
	/**
	 * Holds the moment object at send time, so onCommentAdded adds to that object rather than
	 * looking up an index again.
	 */
	BpMomentEntity commentMoment;

	/**
	 * Replaced wholesale by onParentsLoaded. Only the first two entries are shown.
	 */
	List<Parents> parents;

	/**
	 * Indices taken from arg2 of messages 513 (like) and 512 (delete), used when the matching
	 * reply arrives.
	 */
	int assistPosition;
	int deletePosition;
	/**
	 * The sent comment text, kept so that a successful reply can add the same text locally without
	 * reloading.
	 */
	String commentText;

	public int firstPage = 1;
	/**
	 * Next page to request, starting at 1. Only onMomentsLoaded advances it, and only after a full
	 * page of 20 moments.
	 */
	int page = 1;

	// 当前宝贝ID
	private String babyId = "";
	private String isMark = "0";
	private String dateFilter = "";
	/**
	 * True once a reply holds fewer than 20 moments. While it is true, a reply for a page above 1
	 * is parsed but not added to the list.
	 */
	private Boolean noMoreData = false;

	/**
	 * Every server reply and click message passes through this one handler.
	 */
	Handler handler = new BabyHomeMomentHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Once super.onAttach returns, getActivity() is available, and its application context is
		// kept instead of the activity.
		context = this.getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		userInfo = MiscUtils.getUserInfo(context);
		// The baby id is read once here and sent with every later request until the view is
		// created again.
		babyId = BabyHomePageActivity.getBabyId();

		parents = new ArrayList<Parents>();
		View v = inflater.inflate(R.layout.fragment_babyhomemoment, null);
		listView = (BabyMomentListView) v.findViewById(R.id.home_lay_listview);

		View headerview = inflater.inflate(R.layout.moment_headview, null);
		// 以下为头像和姓名
		headContainer = (LinearLayout) headerview.findViewById(R.id.h2);
		containerLayout = (LinearLayout) headerview.findViewById(R.id.laycontainer);

		headImage = (CircleImageView) headerview.findViewById(R.id.himg);
		headImage2 = (CircleImageView) headerview.findViewById(R.id.himg2);

		nameText = (TextView) headerview.findViewById(R.id.hname);
		nameText2 = (TextView) headerview.findViewById(R.id.hname2);

		// The second avatar stays hidden until a parents reply contains at least two entries.
		headContainer.setVisibility(View.GONE);

		moments = new ArrayList<BpMomentEntity>();
		// The header is added before setAdapter, which older ListView versions require for headers
		// to appear.
		listView.addHeaderView(headerview);
		listView.setTime(this.currentTimeString());
		adapter = new BabyHomeMomentAdapter(context, handler, moments);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListenerAb(this));
		listView.setOnLoadListener(new OnLoadListenerAb(this));

		listView.setFocusableInTouchMode(true);
		// The popup is built before any reply can ask for it. The two loads run asynchronously and
		// may finish in either order, since each one updates different views.
		setupPopup();
		loadParents();
		loadMoments();
		return v;
	}

	/**
	 * 更新用户头像信息子程序
	 */
	public void refreshHeadImages() {
		// Returns early if the parents reply left the list null.
		if (parents == null) {
			return;
		}

		// Exactly one parent: only the first avatar and name are filled, and the second row is
		// hidden.
		if (parents.size() == 1) {
			headContainer.setVisibility(View.GONE);
			ImageLoadHelper.loadImage(parents.get(0).head, headImage);
			nameText.setText(parents.get(0).unick);
		}

		// Two or more parents: the first two are shown and any further entries are ignored.
		if (parents.size() > 1) {
			ImageLoadHelper.loadImage(parents.get(0).head, headImage);
			nameText.setText(parents.get(0).unick);
			
			headContainer.setVisibility(View.VISIBLE);
			ImageLoadHelper.loadImage(parents.get(1).head, headImage2);
			nameText2.setText(parents.get(1).unick);
			
			// Tapping either avatar clears the adapter's initBabyInfo flag and sends message 2002
			// with no obj. The handler then finds a null reply, skips parsing in onMomentsLoaded,
			// and only redraws the list.
			headImage2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(adapter != null) {
						adapter.initBabyInfo = false;
					}
					
					handler.sendMessage(handler.obtainMessage(2002));
				}
			});
		}

		// This listener is attached for any list size, including zero, in which case no image or
		// name has been set.
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adapter != null) {
					adapter.initBabyInfo = false;
				}
				
				handler.sendMessage(handler.obtainMessage(2002));
			}
		});
	}

	/**
	 * 加载指定页码的动态信息
	 * 
	 * @param page
	 *            指定页面
	 */
	public void loadPage(int page) {
		new RefreshThreadAb(this, page).start();
	}

	/**
	 * 服务器端获取动态信息
	 */
	public void loadMoments() {
		// Requests page number this.page. For example, page 3 is sent as the text "3" before
		// encryption. Type "1" and the stored baby id select this baby's feed, and the empty
		// fields are encrypted like the others.
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("page", CryptoUtil.encrypt("" + this.page));
			params.addBodyParameter("fuid", CryptoUtil.encrypt(""));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
			params.addBodyParameter("is_mark", CryptoUtil.encrypt(isMark));
			params.addBodyParameter("sid", CryptoUtil.encrypt(""));
			params.addBodyParameter("date", CryptoUtil.encrypt(""));
			params.addBodyParameter("type", CryptoUtil.encrypt("1"));
			Log.d("Http", "uid: " + userInfo.uid);
			Log.d("Http", "babyid: " + babyId);
			// 2002: moment list loaded
			Message m = handler.obtainMessage(2002);
			new HttpHelper().postRequest("http://api.example/api/moment/get2", params, m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteMoment(String sid) {
		// A null sid returns at once without a request, so no 2007 reply will follow.
		if (sid == null) {
			return;
		}

		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("sid", CryptoUtil.encrypt(sid));
			// 2007: moment deleted
			Message m = handler.obtainMessage(2007);
			new HttpHelper().postRequest("http://api.example/api/moment/delete",
					params, m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载用户列表信息（家长、宝贝信息调用）
	 */
	public void loadParents() {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
			// 2006: parents loaded
			Message m = handler.obtainMessage(2006);
			new HttpHelper().postRequest(
					"http://api.example/api/baby/get_baby_parents", params, m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加评论
	 */
	public void addComment(String sid, String message, String commentId) {
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", CryptoUtil.encrypt(sid));
			params.addBodyParameter("type", CryptoUtil.encrypt("moment"));
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("message", CryptoUtil.encrypt(message));
			// The send button always passes an empty commentId, so comments made here are never
			// replies to another comment.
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

	/**
	 * 添加赞
	 */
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
		// Formats the current time with year, month and day marked by Chinese characters and a
		// 24-hour clock, and is used as the list's last-refreshed label.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	public void setupPopup() {
		// The popup spans the full display width.
		int width = this.getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();

		// The layout, button and edit text are inflated only on the first call. Later calls reuse
		// them and still build a fresh PopupWindow around them.
		if (popupWindow == null) {
			popupLayout = (RelativeLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.write_ping, null);
			sendButton = (Button) popupLayout.findViewById(R.id.send_btn);
			commentEdit = (EditText) popupLayout
					.findViewById(R.id.edit_huiping_content);
			commentEdit.setText("");
		}

		commentEdit.setText("");
		// Reads commentPosition when the button is tapped, so it uses whichever moment was clicked
		// most recently. That index must still be valid in moments.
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
		// A transparent background is set because without one, older PopupWindow versions ignore
		// outside touches and the back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// The popup asks for the keyboard, and ADJUST_RESIZE lets the keyboard push the input row
		// upward instead of covering it.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new DismissListenerAb(this));
	}

	public void showCommentPopup() {
		commentEdit.setText("");
		// Clears any earlier text and anchors the popup to the bottom-right of the activity's
		// bbhomelay view, with zero offset.
		popupWindow.showAtLocation((View) getActivity().findViewById(
				R.id.bbhomelay), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

		showKeyboardDelayed();
	}

	private void showKeyboardDelayed() {
		// A zero delay still queues the task behind the current message, so it runs after the
		// popup has been shown.
		handler.postDelayed(new ShowKeyboardDelayedAb(this), 0);
	}

	final void hideKeyboardDelayed() {
		handler.postDelayed(new ShowKeyboardRunnable(this), 0);
	}

	/**
	 * Only code 10000 changes the list. Any other code is ignored without a toast. The data field
	 * is itself a JSON string, so it is parsed a second time to reach the parents array.
	 */
	public void onParentsLoaded(String msg) {
		if (msg != null) {
			JSONObject jsonObject = JSONObject.parseObject(msg);
			int code = jsonObject.getIntValue("code");
			String message = jsonObject.getString("msg");
			String data = jsonObject.getString("data");
			if (code == 10000) {
				parents.clear();
				jsonObject = JSONObject.parseObject(data);
				String strParents = jsonObject.getString("parents");
				// The list object is replaced rather than refilled, so any other code that held
				// the old list will not see the new entries.
				parents = JSON.parseArray(strParents, Parents.class);
			}
		}
	}

	/**
	 * Parses the "data" array into BpMomentEntity objects, adding each one's medias, comment and
	 * assist arrays as typed lists. Trace: page 1 returns 20 items, which are added, page becomes
	 * 2 and noMoreData stays false. Page 2 then returns 7 items, which are added, page stays 2 and
	 * noMoreData becomes true. A further load asks for page 2 again, and its 7 items are parsed
	 * but not added.
	 */
	public void onMomentsLoaded(String msg) {
		if (msg != null) {
			List<BpMomentEntity> temp = new ArrayList<BpMomentEntity>();

			JSONObject jsonObject = JSONObject.parseObject(msg);
			int code = jsonObject.getIntValue("code");
			String message = jsonObject.getString("msg");
			if (code == 10000) {
				JSONArray array = jsonObject.getJSONArray("data");

				// A first-page reply starts the list over and clears the end-of-data flag, so a
				// refresh can fill the list again.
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
					bpm.message = object2.getString("message");
					bpm.title = object2.getString("title");
					bpm.is_mark = object2.getString("is_mark");
					bpm.date = object2.getString("date");
					bpm.name = object2.getString("name");
					bpm.pic = object2.getString("pic");
					bpm.isassist = object2.getInteger("isassist");

					// The nested arrays are read as JSON text and then parsed into typed lists.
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

				// A reply with exactly 20 items leaves more loading possible. Anything shorter,
				// including an empty array, marks the end.
				if (temp.size() < 20) {
					noMoreData = true;
				} else {
					noMoreData = false;
				}

			} else {
				// A non-success reply shows the server's msg. If msg is absent, the concatenation
				// shows the text "null".
				Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * On success, adds a comment built from the current user and commentText to commentMoment and
	 * redraws, without reloading from the server.
	 */
	public void onCommentAdded(String msg) {
		if (msg != null) {

			JSONObject jsonObject = JSONObject.parseObject(msg);
			int code = jsonObject.getIntValue("code");
			String message = jsonObject.getString("msg");
			if (code == 10000) {
				BpMomentEntity dm = commentMoment;

				// Both lists are created if missing, so the add below works on a moment that
				// arrived without them.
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
				// The date is stored as whole seconds since the epoch. For example, 5,500 ms
				// becomes "5".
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
	 * Removes the entry at deletePosition, the index recorded when the delete was clicked. It
	 * assumes the list has not been reloaded or reordered since then.
	 */
	public void onMomentDeleted(String msg) {
		if (msg != null) {
			JSONObject jsonObject = JSONObject.parseObject(msg);
			int code = jsonObject.getIntValue("code");
			String message = jsonObject.getString("msg");
			if (code == 10000) {
				moments.remove(deletePosition);
				adapter.notifyDataSetChanged();

			} else {
				Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * On success, adds the current user's avatar and nickname to the liked moment at
	 * assistPosition, sets its isassist field to 2 and redraws.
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
