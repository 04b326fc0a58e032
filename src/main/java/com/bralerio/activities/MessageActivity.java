/*
 * Lists incoming requests for the current user and lets the user accept, refuse or delete them.
 * onResume starts a MessageLoadThread with action 0; requestApplies posts the user id, and
 * parseApplyList replaces applies from the reply and refreshes ApplyAdapter. Tapping a pending
 * row's button stores its index in selectedPosition and opens a popup whose accept and refuse
 * buttons call updateApply with status "1" or "2"; tapping the row's right-hand area deletes it.
 * handleUpdateResponse reloads the whole list on success, while handleRefuseResponse only marks
 * the selected row. selectedPosition is shared state read again when a reply arrives, so it must
 * still point at the row that was acted on.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.HeadAndFootListView;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请消息：关注请求和标记为父母的请求，可同意、拒绝、删除
 */
public class MessageActivity extends Activity {

	/**
	 * Application context, used for network checks, toasts and reading the current user.
	 */
	public Context context;

	private Button backButton;
	HeadAndFootListView listView;

	/**
	 * The adapter reads this list directly; it is cleared and refilled in place, never reassigned
	 * after initViews.
	 */
	List<UserInfo> applies;
	private ApplyAdapter adapter;
	private UserInfo currentUser;
	private PopupWindow popupWindow;
	/**
	 * Row index set by the row buttons; updateApply, deleteApply and handleRefuseResponse all
	 * index applies with it.
	 */
	public int selectedPosition;

	Handler handler = new MessageRefreshHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		currentUser = MiscUtils.getUserInfo(context);

		setContentView(R.layout.act_messages);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		startWorker(0);

		MobclickAgent.onResume(this);
	}

	public void initViews() {
		backButton = (Button) this.findViewById(R.id.back_btn);
		listView = (HeadAndFootListView) findViewById(R.id.search_listview);
		// applies is created before the adapter is attached, so getCount never sees null.
		applies = new ArrayList<UserInfo>();
		adapter = new ApplyAdapter(this);

		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new MessageRefreshListener(this));
		backButton.setOnClickListener(new View.OnClickListener() {// 返回

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void startWorker(int action) {
		// Creates a new thread on every call; nothing here keeps, stops or joins it.
		MessageLoadThread thread = new MessageLoadThread(this, action);
		thread.start();
	}

	/**
	 * Any exception from requestApplies is printed and swallowed.
	 */
	public void refresh() {
		try {
			requestApplies();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestApplies() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:"
					+ "http://server.example/api/attention/get_apply");

			client.send(HttpRequest.HttpMethod.POST, "http://server.example/api/attention/get_apply", params,
					new MessageHttpCallback(this));
		}
	}

	/**
	 * 处理申请列表
	 */
	public void parseApplyList(String result) {
		JSONObject object = JSONObject.parseObject(result);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		String data = object.getString("data");
		// On success the list is replaced; a null parse result leaves it empty.
		if (10000 == code) {
			applies.clear();
			List<UserInfo> list = JSON.parseArray(data, UserInfo.class);
			if (list != null)
				applies.addAll(list);
			adapter.notifyDataSetChanged();
		} else {
			// "" + shows the text "null" when msg is missing.
			Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 同意(status 1)或拒绝(status 2)申请
	 */
	public void updateApply(String status) throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			// Reads the row chosen by the last tap.
			UserInfo apply = applies.get(selectedPosition);
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
			params.addBodyParameter("attention", CryptoUtil.encrypt(apply.uid));
			params.addBodyParameter("groupid", CryptoUtil.encrypt(apply.groupid));
			params.addBodyParameter("status", CryptoUtil.encrypt(status));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:"
					+ "http://server.example/api/attention/apply_update");

			// Both statuses post the same endpoint with the same parameters; only the reply
			// callback differs, MessageListHttpCallback for accept and MessageReadHttpCallback for
			// refuse.
			if ("1".equals(status)) {
				client.send(HttpRequest.HttpMethod.POST, "http://server.example/api/attention/apply_update", params,
						new MessageListHttpCallback(this));
			} else {
				client.send(HttpRequest.HttpMethod.POST, "http://server.example/api/attention/apply_update", params,
						new MessageReadHttpCallback(this));
			}
		}
	}

	public void deleteApply() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			UserInfo apply = applies.get(selectedPosition);
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
			params.addBodyParameter("attention", CryptoUtil.encrypt(apply.uid));
			params.addBodyParameter("groupid", CryptoUtil.encrypt(apply.groupid));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:"
					+ "http://server.example/api/attention/apply_delete");

			client.send(HttpRequest.HttpMethod.POST, "http://server.example/api/attention/apply_delete", params,
					new MessageDeleteHttpCallback(this));
		}
	}

	/**
	 * 同意或删除后重新加载列表
	 */
	public void handleUpdateResponse(String result) {
		JSONObject object = JSONObject.parseObject(result);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		if (10000 == code) {
			refresh();
		} else {
			Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void handleRefuseResponse(String result) {
		JSONObject object = JSONObject.parseObject(result);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		if (10000 == code) {
			// Marks the refusal locally without reloading; the row then shows "已拒绝" and hides its
			// button, since the status is no longer "0".
			applies.get(selectedPosition).status = "2";
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showApplyPopup(View parent) {
		// A new popup is inflated on every tap, and each button closes it before acting.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_apply, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		view.findViewById(R.id.apply_btn).setOnClickListener(new View.OnClickListener() {// 同意

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				try {
					updateApply("1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		view.findViewById(R.id.refuse_btn).setOnClickListener(new View.OnClickListener() {// 拒绝

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				try {
					updateApply("2");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		view.findViewById(R.id.no_btn).setOnClickListener(new View.OnClickListener() {// 取消

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public class ApplyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ApplyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return applies.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read applies by position directly, so callers of getItem get null.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled row views keep their looked-up children in a ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.message_item,
						parent, false);
				holder.avatar = (ImageView) convertView.findViewById(R.id.imgiv);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.descView = (TextView) convertView.findViewById(R.id.desctv);
				holder.attentButton = (Button) convertView.findViewById(R.id.attent_btn);
				holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.item_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserInfo apply = applies.get(position);
			// + "" shows the text "null" for a missing nick or message.
			holder.nameView.setText(apply.unick + "");
			holder.titleView.setText(apply.message + "");
			// The image is loaded only when head is non-null.
			if (apply.head != null) {
				ImageLoadHelper.loadImage(apply.head, holder.avatar);
			}
			// "1" is shown as accepted, "2" as refused, anything else as pending.
			if ("1".equals(apply.status)) {
				holder.descView.setText("已同意");
			} else if ("2".equals(apply.status)) {
				holder.descView.setText("已拒绝");
			} else {
				holder.descView.setText("等待验证");
			}
			// The button shows only for status "0"; a null or other status shows the pending text
			// but no button.
			holder.attentButton.setVisibility("0".equals(apply.status) ? View.VISIBLE : View.GONE);
			holder.attentButton.setText("处理");
			holder.attentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is final, so each listener keeps its own row; selectedPosition is
					// set before the popup so its buttons act on this row.
					selectedPosition = position;
					showApplyPopup(listView);
				}
			});
			// The right-hand area's width is reset to wrap content each time the row is bound.
			holder.rightLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			// A tap here deletes straight away, with no confirmation popup.
			holder.rightLayout.setOnClickListener(new View.OnClickListener() {// 删除

				@Override
				public void onClick(View v) {
					selectedPosition = position;
					try {
						deleteApply();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Child views of one message row, kept as the row view's tag.
	 */
	public final class ViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView titleView;
		TextView descView;
		Button attentButton;
		RelativeLayout rightLayout;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
