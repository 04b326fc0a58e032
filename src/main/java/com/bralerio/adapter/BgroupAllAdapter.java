/*
 * Binds a list of moment entries to rows of a list view, each with an author, time, text, photos,
 * video, likes and comments, and reuses row views through a holder. getView fills the header
 * fields and then calls updateItemViews, which picks the photo, video and feedback sections to
 * show and builds the like and comment rows through addAssistViews and addCommentViews. One popup
 * window, built once in the constructor, is shared by all rows. Each showPopup call puts new
 * listeners on the popup's two labels, and their taps reach the supplied Handler as message codes
 * 513 and 510, with the row position in both arguments. Taps on profiles, images and videos start
 * activities from the application context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.bralerio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.activities.ImgShowActivity;
import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;
import com.bralerio.bean.Assist;
import com.bralerio.bean.BpMomentEntity;
import com.bralerio.bean.Comment;
import com.bralerio.bean.Medias;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.NestedGridview;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 说 说 列 表 的 Adapter
 */
@SuppressLint("ResourceAsColor")
public class BgroupAllAdapter extends BaseAdapter {
	Context context;
	/**
	 * Receives the like and comment messages from the popup; when it is null, taps on the popup
	 * labels do nothing and the popup stays open.
	 */
	Handler handler;
	/**
	 * Shared by every row and created only once, in initPopup.
	 */
	PopupWindow popupWindow;
	/**
	 * Held by reference, not copied, so getCount and every position index read the caller's
	 * current list.
	 */
	private List<BpMomentEntity> entities;
	private ImageDisplayer picLoader;
	private LayoutInflater inflater;
	/**
	 * Labels inside the shared popup; showPopup replaces their listeners, so they always act for
	 * the row whose button was pressed last.
	 */
	private TextView loveText, commentText;

	public BgroupAllAdapter(Context context, Handler handler,
		List<BpMomentEntity> entities) {
		this.context = context;
		this.handler = handler;
		this.entities = entities;
		picLoader = new ImageDisplayer(context, R.drawable.picture);
		inflater = LayoutInflater.from(context);
		// Runs after context is assigned because it inflates the popup layout from it.
		initPopup();
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the entry; callers that need the
		// BpMomentEntity must index entities themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means a fresh row: it is inflated and its child views are looked up
		// once and kept in a holder; otherwise the recycled row's holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
				R.layout.moment_item, parent, false);

			viewHolder.avatar = (CircleImageView) convertView
				.findViewById(R.id.babyhead);
			viewHolder.nameText = (TextView) convertView
				.findViewById(R.id.babyname);
			viewHolder.timeText = (TextView) convertView
				.findViewById(R.id.time);
			viewHolder.contentText = (TextView) convertView
				.findViewById(R.id.content);
			viewHolder.popButton = (ImageButton) convertView
				.findViewById(R.id.pop);
			viewHolder.paopaoButton = (ImageButton) convertView
				.findViewById(R.id.paopao);
			viewHolder.assistButton = (ImageButton) convertView
				.findViewById(R.id.assist);
			viewHolder.commentBlockLayout = (RelativeLayout) convertView
				.findViewById(R.id.pinglunlay);
			viewHolder.lovesLayout = (LinearLayout) convertView
				.findViewById(R.id.loveslay);
			viewHolder.commentsLayout = (LinearLayout) convertView
				.findViewById(R.id.commentslay);
			viewHolder.picGrid = (NestedGridview) convertView
				.findViewById(R.id.picgridview);
			viewHolder.onlyPic = (ImageView) convertView
				.findViewById(R.id.onlypic);
			viewHolder.divider = convertView.findViewById(R.id.fenge);
			viewHolder.videoLayout = (RelativeLayout) convertView
				.findViewById(R.id.videolay);
			viewHolder.playIcon = (ImageView) convertView
				.findViewById(R.id.playicon);

			// Stores the holder on the row view, so the getTag branch can recover it when this
			// view is recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final BpMomentEntity bgrty = entities.get(position);
		viewHolder.nameText.setText(bgrty.name);
		// date holds seconds since the epoch as text; Long.parseLong throws NumberFormatException
		// if it is not numeric.
		if (bgrty.date != null)
			viewHolder.timeText.setText(formatTime(Long.parseLong(bgrty.date)));
		viewHolder.contentText.setText(bgrty.message);
		loadThumb(bgrty.pic, viewHolder.avatar);
		// Runs on every bind, because a recycled holder still carries the previous row's
		// visibility settings and child views.
		updateItemViews(position, viewHolder, bgrty.medias, bgrty.assist,
			bgrty.comment);
		// 转 到 个 人 页
		viewHolder.avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("Http", "bgrty.uid: " + bgrty.uid);
				Intent intent = new Intent(context,
					PersonaPageActivity.class);
				// The activity is started from Application.appContext, which is not an activity
				// context, so the new-task flag is required.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("userid", bgrty.uid);
				intent.putExtra("name", bgrty.name);
				intent.putExtra("pic", bgrty.pic);
				Application.appContext.startActivity(intent);
			}
		});
		// POP 弹 出 窗 口
		viewHolder.popButton.setOnClickListener(new popAction(position));
		return convertView;
	}

	/**
	 * 生 成 图 片 集 合
	 */
	public ArrayList<String> getPhotoUrls(List<Medias> medias) {
		// Keeps the photo field of each medium whose type is exactly "photo", in list order; a
		// null list gives an empty list.
		ArrayList<String> urls = new ArrayList<String>();
		if (medias != null) {
			for (int i = 0; i < medias.size(); i++) {
				if (medias.get(i).type.equals("photo")) {
					urls.add(medias.get(i).photo);
				}
			}
			return urls;
		} else {
			return urls;
		}
	}

	/**
	 * 生 成 视 频 资 源
	 */
	public Medias getVideo(List<Medias> medias) {
		// Each medium of type "video" overwrites medias2, so the last video wins: types [video A,
		// photo, video B] return B. Returns null when there is no video or the list is null.
		Medias medias2 = null;
		if (medias != null) {
			for (int i = 0; i < medias.size(); i++) {
				medias2 = medias.get(i).type.equals("video") ? medias.get(i)
					: medias2;
			}
			return medias2;
		} else {
			return medias2;
		}
	}

	private void initPopup() {
		// Inflated with a null parent, since the layout is placed into a PopupWindow and not into
		// a view hierarchy.
		View contentView = LayoutInflater.from(context).inflate(
			R.layout.list_item_pop, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
		popupWindow
			.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Labels are kept in fields so that showPopup can recolour them and rebind them for each
		// row.
		loveText = (TextView) contentView.findViewById(R.id.tv_love);
		commentText = (TextView) contentView.findViewById(R.id.tv_commomnt);
	}

	/**
	 * POP 弹 出 窗 口 动 作
	 */
	public class popAction implements OnClickListener {

		/**
		 * Row position captured when the row is bound; getView gives the button a new popAction on
		 * each bind, so a recycled button always reports its current row.
		 */
		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int[] arrayOfInt = new int[2];
			// Fills the array with the screen x and y of the button's top-left corner in pixels;
			// with NO_GRAVITY the popup's top-left corner is placed at that point.
			v.getLocationOnScreen(arrayOfInt);
			int x = arrayOfInt[0];
			int y = arrayOfInt[1];
			showPopup(v, x, y, position);
		}
	}

	/**
	 * 菜 单 触 发 事 件
	 */
	public void showPopup(View parent, int x, int y, final int position) {
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// 需 要 设 置 一 下 此 参 数， 点 击 外 边 可 消 失
		popupWindow.setFocusable(true);
		// 设 置 点 击 窗 口 外 边 窗 口 消 失
		popupWindow.setOutsideTouchable(true);
		// 刷 新 状 态
		popupWindow.update();
		// 是否赞过
		final int isassist = entities.get(position).isassist;
		// 如果赞过
		if (isassist == 2) {
			// An isassist value of 2 greys the like label, otherwise it is white; the value is
			// read when the popup opens, not when the label is tapped.
			loveText.setTextColor(Color.parseColor("#B5B5B5"));
		} else {
			loveText.setTextColor(Color.parseColor("#FFFFFF"));
		}

		boolean ifShown = popupWindow.isShowing();
		loveText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					// When the entry is already liked, the tap is ignored and the popup stays
					// open.
					if (isassist != 2) {// 如果没赞过
						Log.d("Http", "position: " + position);
						// Sends what=513 with the position as both arg1 and arg2; the handler
						// decides what a like does.
						handler.obtainMessage(513, position,
							position).sendToTarget();
						popupWindow.dismiss();
					}
				}

			}
		});
		commentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					Log.d("Http", "position: " + position);
					// Sends what=510 whatever the like state is, then closes the popup.
					handler.obtainMessage(510, position,
						position).sendToTarget();
					popupWindow.dismiss();
				}

			}
		});

	}

	/**
	 * 有 网 络 时 加 载 网 络 图 片 的 缩 略 图（ 文 件 名 后 加 _thumb）
	 */
	public void loadThumb(String url, ImageView view) {
		// Without a network, or when the url contains neither "http" nor "Http", the view is left
		// as it is and may keep an image from a recycled row.
		if (NetworkUtils.isNetworkAvailable(Application.appContext)) {
			if (url.contains("http") || url.contains("Http")) {
				// Trims before splitting so that trailing spaces do not end up in the extension.
				String trimmedUrl = url.trim();
				int i = trimmedUrl.lastIndexOf(".");
				String url1 = trimmedUrl.substring(0, i);
				String url2 = trimmedUrl.substring(i + 1, trimmedUrl.length());
				String newurl = url1 + "_thumb." + url2;
				Log.d("Http", "url: " + url);
				Log.d("Http", "newurl: " + newurl);
				picLoader.display(view, newurl);
			}
		}
	}

	/**
	 * 格 式 化 时 间
	 */
	public String formatTime(long date) {
		SimpleDateFormat format_1 = new SimpleDateFormat("MM月dd日 HH:mm");
		SimpleDateFormat format_2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// The current year is read before setTimeInMillis overwrites the calendar with the message
		// time.
		Calendar c = Calendar.getInstance();
		int nowYear = c.get(Calendar.YEAR);
		c.setTimeInMillis(date * 1000l);
		int msgYear = c.get(Calendar.YEAR);

		// Seconds are multiplied by 1000 to get milliseconds. A time in the current year is shown
		// as "MM月dd日 HH:mm", and any other year adds the "yyyy年" prefix, in the default time zone.
		return msgYear != nowYear ? format_2.format(date * 1000l) : format_1
			.format(date * 1000l);
	}

	/**
	 * 更 新 动 态 UI
	 */
	public void updateItemViews(int position, ViewHolder viewHolder,
		List<Medias> medias, List<Assist> assist, List<Comment> comment) {
		// Null lists are replaced by empty ones so that the size checks below never dereference
		// null.
		final List<Medias> medias2 = (medias == null) ? new ArrayList<Medias>()
			: medias;
		final List<Assist> assist2 = (assist == null) ? new ArrayList<Assist>()
			: assist;
		final List<Comment> comment2 = (comment == null) ? new ArrayList<Comment>()
			: comment;
		// 如 果 媒 体 资 源 不 为 空, 加 载 图 片
		final List<String> photoUrls = getPhotoUrls(medias2);

		// The three photo cases exclude one another: 0 photos hide the grid and the single image,
		// 1 shows the single image, and more than 1 shows the grid.
		if (photoUrls.size() == 0) {
			viewHolder.picGrid.setVisibility(View.GONE);
			viewHolder.onlyPic.setVisibility(View.GONE);
		}
		if (photoUrls.size() == 1) {
			viewHolder.picGrid.setVisibility(View.GONE);
			viewHolder.onlyPic.setVisibility(View.VISIBLE);
			loadThumb(photoUrls.get(0), viewHolder.onlyPic);
			viewHolder.onlyPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int size = photoUrls.size();
					String[] urls = photoUrls.toArray(new String[size]);
					Intent intent = new Intent(context, ImgShowActivity.class);
					intent.putExtra("urls", urls);
					// Opens the viewer at index 0 of a one-element array.
					intent.putExtra("cposition", 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Application.appContext.startActivity(intent);
				}
			});
		}

		if (photoUrls.size() > 1) {
			viewHolder.picGrid.setVisibility(View.VISIBLE);
			viewHolder.onlyPic.setVisibility(View.GONE);
			// A new grid adapter is created on every bind from this row's photo list.
			ImageGridAdapter adapter = new ImageGridAdapter(context, photoUrls);
			viewHolder.picGrid.setAdapter(adapter);
		}

		// 如 果 有 视 频 资 源
		final Medias video = getVideo(medias2);
		if (video != null) {
			if (video.type.equals("video") && !TextUtils.isEmpty(video.video)) {
				if (video.video.contains("http") || video.video.contains("Http")) {
					viewHolder.picGrid.setVisibility(View.GONE);
					viewHolder.videoLayout.setVisibility(View.VISIBLE);
					viewHolder.onlyPic.setVisibility(View.GONE);
				} else {
					viewHolder.videoLayout.setVisibility(View.GONE);
				}
			} else {
				viewHolder.videoLayout.setVisibility(View.GONE);
			}
		} else {
			viewHolder.videoLayout.setVisibility(View.GONE);
		}
		viewHolder.playIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(video.video)) {
					if (video.video.contains("http") || video.video.contains("Http")) {
						// ACTION_VIEW with type video/mp4 hands the remote URL to whatever
						// installed app handles that type.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(video.video);
						intent.setDataAndType(uri, "video/mp4");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Application.appContext.startActivity(intent);
					}
				}
			}
		});
		// 根 据 赞 和 评 论 的 数 量 显 示 对 应 布 局
		if (assist2.size() > 0 && comment2.size() == 0) {
			viewHolder.commentBlockLayout.setVisibility(View.VISIBLE);
			viewHolder.lovesLayout.setVisibility(View.VISIBLE);
			viewHolder.commentsLayout.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);

			viewHolder.assistButton.setVisibility(View.VISIBLE);
			addAssistViews(viewHolder, assist2, position);
		} else if (assist2.size() == 0 && comment2.size() > 0) {
			Log.d("Http", "commentlist.size(): " + comment2.size());
			viewHolder.commentBlockLayout.setVisibility(View.VISIBLE);
			viewHolder.lovesLayout.setVisibility(View.GONE);
			viewHolder.commentsLayout.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.assistButton.setVisibility(View.GONE);
			addCommentViews(viewHolder, comment2, position);
		} else if (assist2.size() > 0 && comment2.size() > 0) {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.commentBlockLayout.setVisibility(View.VISIBLE);
			viewHolder.lovesLayout.setVisibility(View.VISIBLE);
			viewHolder.commentsLayout.setVisibility(View.VISIBLE);
			viewHolder.assistButton.setVisibility(View.VISIBLE);
			addAssistViews(viewHolder, assist2, position);
			addCommentViews(viewHolder, comment2, position);
		} else {
			viewHolder.commentBlockLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 遍 历 所 有 赞 列 表
	 */
	public void addAssistViews(ViewHolder viewHolder, List<Assist> assistList,
		int position) {
		// Clears the likes row first, because a recycled holder still contains the previous
		// entry's avatars.
		viewHolder.lovesLayout.removeAllViewsInLayout();
		for (int i = 0; i < assistList.size(); i++) {
			final Assist assist = assistList.get(i);
			View view = inflater.inflate(R.layout.baby_pop_item, null);
			CircleImageView imageView = (CircleImageView) view
				.findViewById(R.id.b_img);
			// Gives each avatar view its index as its id, so within one row the ids run from 0 to
			// n-1.
			view.setId(i);
			loadThumb(assist.pic, imageView);
			viewHolder.lovesLayout.addView(view);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
						PersonaPageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", assist.uid);
					intent.putExtra("name", assist.name);
					intent.putExtra("pic", assist.pic);
					Application.appContext.startActivity(intent);

				}
			});
		}
	}

	/**
	 * 遍 历 所 有 评 论 列 表
	 */
	public void addCommentViews(ViewHolder viewHolder, List<Comment> commentList,
		int position) {
		// Clears the old comment rows first for the same recycling reason as in addAssistViews.
		viewHolder.commentsLayout.removeAllViewsInLayout();

		for (int i = 0; i < commentList.size(); i++) {
			final Comment comment = commentList.get(i);
			View convertView = LayoutInflater.from(context).inflate(
				R.layout.comment_item, null);
			TextView cname = (TextView) convertView.findViewById(R.id.ct_name);
			TextView ctime = (TextView) convertView.findViewById(R.id.ct_time);
			TextView ccontent = (TextView) convertView
				.findViewById(R.id.ct_content);
			CircleImageView cimg = (CircleImageView) convertView
				.findViewById(R.id.ct_img);
			View line = convertView.findViewById(R.id.ct_line);
			// Only the last comment hides its separator line.
			if (i == commentList.size() - 1) {
				line.setVisibility(View.GONE);
			}
			// Concatenating with an empty string turns a null name or message into the text "null"
			// instead of throwing.
			cname.setText(comment.name + "");
			ccontent.setText(comment.message + "");
			if (comment.date != null)
				ctime.setText(formatTime(Long.parseLong(comment.date)));
			loadThumb(comment.pic, cimg);
			// 转 到 个 人 页
			cimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
						PersonaPageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", comment.uid);
					intent.putExtra("name", comment.name);
					intent.putExtra("pic", comment.pic);
					Application.appContext.startActivity(intent);
				}
			});
			// Setting a no-op listener makes the time and text clickable, so taps on them are
			// consumed and do nothing.
			ctime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			ccontent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			viewHolder.commentsLayout.addView(convertView);
		}
	}

	/**
	 * Caches the child views of one moment_item row so that recycled rows skip the lookups; each
	 * row view holds one instance as its tag.
	 */
	class ViewHolder {
		// 头 像
		private CircleImageView avatar;
		// 名 字
		private TextView nameText;
		// 时 间
		private TextView timeText;
		// 内 容
		private TextView contentText;
		// pop 弹 窗（ 点 赞&评 论）
		private ImageButton popButton;
		// 泡 泡 标 签
		private ImageButton paopaoButton;
		// 赞 标 签
		private ImageButton assistButton;
		// 赞+评 论 的 总 布 局
		private RelativeLayout commentBlockLayout;
		// 赞 列 表
		private LinearLayout lovesLayout;
		// 评 论 列 表
		private LinearLayout commentsLayout;
		// 图 片 Grid
		private NestedGridview picGrid;
		// 只 有 一 张 图 的 时 候 展 示 的 图 片
		private ImageView onlyPic;
		// 视 频 显 示
		private RelativeLayout videoLayout;
		// 视 频 播 放 按 钮
		private ImageView playIcon;
		// 分 割 线
		private View divider;
	}

}
