/*
 * Binds a list of moment entries to rows and a sticky header for a list view. getView reuses a
 * view holder, sets time and text, then hands media, likes and comments to bindItem. bindItem
 * picks the photo, video and like/comment layout, and fills likes and comments through bindAssists
 * and bindComments. loadThumbnail loads every avatar and the single photo. User actions are sent
 * to the supplied Handler as message codes with the row position: 512 for delete, 513 for like and
 * 510 for comment. One PopupWindow is built in the constructor and its listeners are replaced on
 * each showPopup. Section data always describes at most one section starting at row 0.
 */
package com.bralerio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import android.widget.SectionIndexer;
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
import com.bralerio.stickylistview.StickyHeaderAdapter;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BabyHomeMomentAdapter extends BaseAdapter implements
		SectionIndexer, StickyHeaderAdapter {

	
	/**
	 * Overwritten on every getView call, so it holds the last row bound, which need not be a
	 * visible or tapped row.
	 */
	public int currentPosition;

	// 弹出菜单
	PopupWindow popupWindow;

	/**
	 * Built with R.drawable.picture in the constructor and used only through loadThumbnail.
	 */
	private ImageDisplayer imageLoader;
	/**
	 * Receives codes 512, 513 and 510; the like and comment listeners check it for null, the
	 * delete listener does not.
	 */
	Handler handler;

	/**
	 * A second inflater over the same context, used only to inflate like avatars in bindAssists.
	 */
	private LayoutInflater assistInflater;

	/**
	 * Held by reference, so getCount and getItem see later changes to the caller's list, but the
	 * section arrays are computed only in the constructor and are not refreshed.
	 */
	private List<BpMomentEntity> entities;

	// 存储每个分块列表项的第一项的位置，在分块中的位置和每个分块的名称
	private int[] sectionPositions;
	/**
	 * resetSections returns this same array, so sectionPositions and sectionIndices end up as one
	 * shared array.
	 */
	private int[] sectionIndices;
	/**
	 * Holds one entry per section start, taken from the entity's name field.
	 */
	private String[] sectionNames;

	private LayoutInflater inflater;

	/**
	 * A boxed Boolean that getView unboxes; it only changes through toggleEditMode.
	 */
	private Boolean editMode = false;
	public boolean initBabyInfo;

	/**
	 * 构造函数
	 * 
	 * @param _context
	 *            activity或者其他组件的上下文
	 * @param _entities
	 *            要显示的数据的list
	 */
	public BabyHomeMomentAdapter(Context _context, Handler _handler,
			List<BpMomentEntity> _entities) {
		// Must be assigned before initPopup runs, because that method inflates the popup layout
		// from this context.
		this.context = _context;
		this.inflater = LayoutInflater.from(_context);
		this.handler = _handler;

		entities = _entities;

		imageLoader = new ImageDisplayer(_context, R.drawable.picture);

		assistInflater = LayoutInflater.from(_context);

		// 初始化分块位置列表和分块名实例列表
		sectionPositions = new int[0];
		sectionNames = new String[0];

		sectionIndices = new int[0];

		// buildSectionNames reads entities.get(0), so an empty list keeps the zero-length arrays
		// instead. Then getPositionForSection returns 0 and getSectionForPosition returns -1.
		if (entities.size() > 0) {
			// 计算分块数据列表
			sectionPositions = resetSections();
			sectionNames = buildSectionNames();
		}

		initPopup();
	}

	/**
	 * Flips the flag and calls notifyDataSetChanged, so every visible row runs getView again and
	 * shows or hides its delete button.
	 */
	public void toggleEditMode() {
		editMode = !editMode;

		this.notifyDataSetChanged();
	}

	/**
	 * Always describes a single section beginning at row 0 and stores that array in sectionIndices
	 * as well as returning it.
	 */
	private int[] resetSections() {
		// 只有一个分块，从第0项开始
		sectionIndices = new int[1];
		sectionIndices[0] = 0;
		return sectionIndices;
	}

	/**
	 * Each section is named after the entity at its start row; with the single start {0} this
	 * yields one name, entities.get(0).name.
	 */
	private String[] buildSectionNames() {
		String[] mSectionNames = new String[sectionPositions.length];
		for (int i = 0; i < sectionPositions.length; i++) {
			mSectionNames[i] = entities.get(sectionPositions[i]).name;
		}
		return mSectionNames;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 得到一个View对象，与ListActivity每个列表项的数据相关
	 * 
	 * @param position
	 *            当前数据项的索引(从0开始)
	 * @param convertView
	 *            View对象，曾经使用过的View对象可以进行重用
	 * @param parent
	 *            父控件
	 * 
	 * @return 一个View对象，即用户在界面上看到的一个列表项
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		currentPosition = position;
		final ItemViewHolder itemHolder;
		// A recycled view still carries the previous row's visibilities and listeners, which is
		// why each one is set again below on every call.
		if (convertView == null) {
			// 获取列表项结构文件的View对象
			itemHolder = new ItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.baby_home_moment_item, parent, false);
			itemHolder.timeText = (TextView) convertView
					.findViewById(R.id.time);
			itemHolder.contentText = (TextView) convertView
					.findViewById(R.id.content);
			itemHolder.popButton = (ImageButton) convertView
					.findViewById(R.id.pop);
			itemHolder.bubbleButton = (ImageButton) convertView
					.findViewById(R.id.paopao);
			itemHolder.assistButton = (ImageButton) convertView
					.findViewById(R.id.assist);
			itemHolder.commentContainer = (RelativeLayout) convertView
					.findViewById(R.id.pinglunlay);

			itemHolder.assistLayout = (LinearLayout) convertView
					.findViewById(R.id.loveslay);
			itemHolder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.commentslay);
			itemHolder.picGrid = (NestedGridview) convertView
					.findViewById(R.id.picgridview);
			itemHolder.onlyPicView = (ImageView) convertView
					.findViewById(R.id.onlypic);
			itemHolder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete_btn);
			itemHolder.divider = convertView.findViewById(R.id.fenge);

			itemHolder.videoLayout = (RelativeLayout) convertView
					.findViewById(R.id.videolay);
			itemHolder.playIcon = (ImageView) convertView
					.findViewById(R.id.playicon);

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemViewHolder) convertView.getTag();
		}

		if (editMode) {
			itemHolder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			itemHolder.deleteButton.setVisibility(View.GONE);
		}

		final BpMomentEntity entity = entities.get(position);

		// date holds seconds since the epoch as text; a null date skips the update, and a
		// non-numeric one makes Long.parseLong throw NumberFormatException.
		if (entity.date != null) {
			itemHolder.timeText.setText(formatTime(Long.parseLong(entity.date)));
		}

		itemHolder.contentText.setText(entity.message);

		bindItem(position, itemHolder, entity.medias, entity.assist,
				entity.comment);

		// A new listener is created on each bind so the popup acts on this call's position rather
		// than the recycled view's earlier row.
		itemHolder.popButton.setOnClickListener(new popAction(position));

		itemHolder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 512 reports a delete tap; the entity's sid and the row position are placed
				// on this same Message object as obj and arg2.
				Message mes = handler.obtainMessage(512);
				handler.sendMessage(mes);
				mes.obj = entity.sid;
				mes.arg2 = position;
			}
		});

		// 返回列表项的View对象
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.baby_home_header, parent,
					false);

			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.bbimg);

			holder.nameText = (TextView) convertView.findViewById(R.id.bbname);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		final BpMomentEntity entity = entities.get(position);

		holder.nameText.setText(entity.name);
		loadThumbnail(entity.pic, holder.avatar);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Every position returns the same id, so all rows fall under one header group, which
		// matches the single section.
		return 101;
	}

	/**
	 * 根据分块索引获取该分块第一项的位置
	 */
	public int getPositionForSection(int section) {
		if (sectionPositions.length == 0) {
			return 0;
		}

		// Out-of-range indexes are clamped. For example, section 5 with one section becomes
		// section 0 and returns position 0.
		if (section >= sectionPositions.length) {
			section = sectionPositions.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionPositions[section];
	}

	/**
	 * 根据ListView的当前位置获取所在分块的索引
	 */
	public int getSectionForPosition(int position) {
		// Scans for the first section start greater than position and returns the section before
		// it. With starts {0}, any position of 0 or more gives 0 and a negative position gives -1.
		for (int index = 0; index < sectionPositions.length; index++) {
			if (position < sectionPositions[index]) {
				return index - 1;
			}
		}
		return sectionPositions.length - 1;
	}

	/**
	 * 获取所有分块的名称
	 */
	@Override
	public Object[] getSections() {
		// Returns the internal array itself, not a copy.
		return sectionNames;
	}

	// HeaderViewHolder类定义，每个HeaderView对象中实际保存头标题栏的各个子控件对象
	class HeaderViewHolder {

		private CircleImageView avatar;
		private TextView nameText;
	}

	// ItemViewHolder类定义，每个列表项对象中实际保存列表项的各个子控件对象
	class ItemViewHolder {

		private TextView timeText;
		private TextView contentText;

		private NestedGridview picGrid; // 多图展示使用
		private ImageView onlyPicView; // 单图展示使用的对象
		private ImageButton popButton;// 弹出式按钮
		private ImageButton assistButton;// 点添加动作

		private ImageButton bubbleButton;// 添加评论按钮
		private LinearLayout assistLayout;// 接受点赞的表现层
		private LinearLayout commentLayout;// 评论表现层
		private RelativeLayout commentContainer; // 点赞与评论

		private RelativeLayout videoLayout; // 显示视频的截图布局
		private ImageView playIcon; // 启动该视频的播放

		private ImageView deleteButton;

		private View divider;
	}

	public void bindItem(int currentPosition, ItemViewHolder holderView,
			List<Medias> medias, List<Assist> assist, List<Comment> commentlist) {

		// Null lists are swapped for empty ones so the size checks below can handle a missing
		// field.
		if (medias == null) {
			medias = new ArrayList<Medias>();
		}

		if (assist == null) {
			assist = new ArrayList<Assist>();
		}

		if (commentlist == null) {
			commentlist = new ArrayList<Comment>();
		}

		final List<String> photoUrls = getPhotoUrls(medias);

		// The photo count picks exactly one layout: 0 hides both views, 1 uses the single
		// ImageView, and more than 1 uses the grid.
		if (photoUrls.size() == 0) {
			holderView.picGrid.setVisibility(View.GONE);
			holderView.onlyPicView.setVisibility(View.GONE);
		}

		if (photoUrls.size() == 1) {
			holderView.picGrid.setVisibility(View.GONE);
			holderView.onlyPicView.setVisibility(View.VISIBLE);
			loadThumbnail(photoUrls.get(0), holderView.onlyPicView);

			// 如下实现对单张图片的显示的点击事件
			holderView.onlyPicView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The viewer receives a one-element URL array and starts at index 0.
					final int photoCount = photoUrls.size();
					final String[] urls = photoUrls.toArray(new String[photoCount]);
					Intent intent = new Intent(context, ImgShowActivity.class);
					intent.putExtra("urls", urls);
					intent.putExtra("cposition", 0);
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
					// Application context, not from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Application.instance.startActivity(intent);
				}
			});
		}

		if (photoUrls.size() > 1) {

			holderView.picGrid.setVisibility(View.VISIBLE);
			holderView.onlyPicView.setVisibility(View.GONE);

			// A new ImageGridAdapter is attached on every bind, because a recycled grid may still
			// hold another row's photos.
			final ImageGridAdapter gridAdapter = new ImageGridAdapter(context,
					photoUrls);
			holderView.picGrid.setAdapter(gridAdapter);

		}

		final Medias videoMedia = getVideoMedia(medias);

		if (videoMedia != null) {

			if (videoMedia.type.equals("video")
					&& !TextUtils.isEmpty(videoMedia.video)) {

				// A video is shown only when its URL contains "http" or "Http". It then hides both
				// photo views, so a video takes over from photos.
				if (videoMedia.video.contains("http")
						|| videoMedia.video.contains("Http")) {
					holderView.picGrid.setVisibility(View.GONE);
					holderView.videoLayout.setVisibility(View.VISIBLE);
					holderView.onlyPicView.setVisibility(View.GONE);
				} else {
					holderView.videoLayout.setVisibility(View.GONE);
				}

			}

			else {
				holderView.videoLayout.setVisibility(View.GONE);
			}

		} else {
			holderView.videoLayout.setVisibility(View.GONE);
		}

		// Hands the video URL to the system with ACTION_VIEW and the video/mp4 type, so an
		// installed player opens it.
		holderView.playIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(videoMedia.video)) {

					if (videoMedia.video.contains("http")
							|| videoMedia.video.contains("Http")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(videoMedia.video),
								"video/mp4");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Application.instance.startActivity(intent);
					}

				}
			}

		});

		// 有点无评论
		if (assist.size() > 0 && commentlist.size() == 0) {
			// With likes but no comments, the divider stays hidden because nothing sits below the
			// like strip.
			holderView.commentContainer.setVisibility(View.VISIBLE);
			holderView.assistLayout.setVisibility(View.VISIBLE);
			holderView.commentLayout.setVisibility(View.GONE);
			holderView.divider.setVisibility(View.GONE);
			holderView.assistButton.setVisibility(View.VISIBLE);

			bindAssists(holderView, assist, currentPosition);
		}

		// 无点 有评
		else if(assist.size() == 0 && commentlist.size() >0){
			Log.d("Http", "commentlist.size(): " + commentlist.size());
			holderView.commentContainer.setVisibility(View.VISIBLE);
			holderView.assistLayout.setVisibility(View.GONE);
			holderView.commentLayout.setVisibility(View.VISIBLE);
			holderView.divider.setVisibility(View.GONE);
			// The assist button is hidden when the row has no likes.
			holderView.assistButton.setVisibility(View.GONE);
			
			bindComments(holderView, commentlist, currentPosition);

		}

		// 有点 有评论
		else if (assist.size() > 0 && commentlist.size() > 0) {
			// The divider is shown only when both likes and comments are present, to separate the
			// two strips.
			holderView.divider.setVisibility(View.VISIBLE);
			holderView.commentContainer.setVisibility(View.VISIBLE);
			holderView.assistLayout.setVisibility(View.VISIBLE);
			holderView.commentLayout.setVisibility(View.VISIBLE);
			holderView.assistButton.setVisibility(View.VISIBLE);

			bindAssists(holderView, assist, currentPosition);
			bindComments(holderView, commentlist, currentPosition);
		} else {
			// With neither likes nor comments the whole container is hidden, and the inner layouts
			// keep whatever state they had.
			holderView.commentContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Clears the strip first so a recycled row does not pile up avatars. It then inflates one
	 * avatar per like, sets its view id to the list index, and opens the liker's
	 * PersonaPageActivity with uid, name and pic when tapped.
	 */
	public void bindAssists(ItemViewHolder itemHolder, List<Assist> list,
			int mcurrentPosition) {
		itemHolder.assistLayout.removeAllViewsInLayout();
		for (int i = 0; i < list.size(); i++) {
			final Assist assist = list.get(i);
			// Inflating with a null parent means the root's layout parameters from XML are not
			// applied.
			View view = assistInflater.inflate(R.layout.baby_pop_item, null);
			CircleImageView head = (CircleImageView) view
					.findViewById(R.id.b_img);
			view.setId(i);

			loadThumbnail(assist.pic, head);

			itemHolder.assistLayout.addView(view);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PersonaPageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", assist.uid);
					intent.putExtra("name", assist.name);
					intent.putExtra("pic", assist.pic);
					Application.instance.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Rebuilds the comment list from scratch on each bind, one comment_item view per entry, with
	 * the same profile-opening tap on the avatar.
	 */
	public void bindComments(ItemViewHolder itemHolder, List<Comment> list,
			int currentPosition) {
		itemHolder.commentLayout.removeAllViewsInLayout();
		for (int i = 0; i < list.size(); i++) {
			final Comment comment = list.get(i);
			View view = LayoutInflater.from(context).inflate(
					R.layout.comment_item, null);
			TextView name = (TextView) view.findViewById(R.id.ct_name);
			TextView time = (TextView) view.findViewById(R.id.ct_time);
			TextView content = (TextView) view.findViewById(R.id.ct_content);
			CircleImageView head = (CircleImageView) view
					.findViewById(R.id.ct_img);
			View line = view.findViewById(R.id.ct_line);

			// The separator line is hidden only under the last comment.
			if (i == list.size() - 1) {
				line.setVisibility(View.GONE);
			}

			// Concatenating with an empty string turns a null name or message into the text "null"
			// instead of throwing.
			name.setText(comment.name + "");
			content.setText(comment.message + "");

			// Uses the same seconds-based timestamp parsing as the row time, so a non-numeric date
			// throws here too.
			if (comment.date != null) {
				time.setText(formatTime(Long.parseLong(comment.date)));
			}

			loadThumbnail(comment.pic, head);

			head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PersonaPageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", comment.uid);
					intent.putExtra("name", comment.name);
					intent.putExtra("pic", comment.pic);
					Application.instance.startActivity(intent);
				}
			});

			time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			itemHolder.commentLayout.addView(view);

		}
	}

	/**
	 * Builds the single popup shared by all rows, and loveText and commentText come from its
	 * layout. The transparent ColorDrawable background lets PopupWindow dismiss on outside
	 * touches.
	 */
	private void initPopup() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_pop, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow
				.setBackgroundDrawable(new ColorDrawable(
						0x00000000));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		loveText = (TextView) view.findViewById(R.id.tv_love);
		commentText = (TextView) view.findViewById(R.id.tv_commomnt);
	}

	private TextView loveText;
	private TextView commentText;
	/**
	 * Final and assigned in the constructor; every inflation and Intent in this class uses it.
	 */
	final Context context;

	/**
	 * Captures a row position at bind time and opens the shared popup at the tapped button's
	 * screen coordinates.
	 */
	public class popAction implements OnClickListener {

		int position2;

		public popAction(int position) {
			this.position2 = position;
		}

		@Override
		public void onClick(View view) {
			// getLocationOnScreen fills the array with {x, y} of the view's top-left corner in
			// screen pixels.
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPopup(view, x, y, position2);
		}
	}

	/**
	 * The popup's top-left is placed at the anchor's screen position. Because the popup is shared,
	 * both text listeners are replaced on each call so they capture this row's position and like
	 * state.
	 */
	public void showPopup(View parent, int x, int y, final int position) {
		// 显示窗口
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true); // 获取焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		// isassist equal to 2 greys the like text and makes a like tap do nothing; any other value
		// shows white and allows it.
		final int isAssist = entities.get(position).isassist;
		if (isAssist == 2) {
			loveText.setTextColor(Color.parseColor("#B5B5B5"));
		} else {
			loveText.setTextColor(Color.parseColor("#FFFFFF"));
		}

		popupWindow.isShowing();

		loveText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					if (isAssist != 2) {
						Log.d("Http", "position: " + position);
						// Code 513 asks the handler to like the row, and the position is put in
						// both arg1 and arg2.
						handler.obtainMessage(513, position, position)
								.sendToTarget();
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
						// Code 510 asks the handler to comment on the row, again with the position
						// in arg1 and arg2.
						handler.obtainMessage(510, position, position)
								.sendToTarget();
						popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Collects the photo field of each entry whose type is "photo", in list order. Every entry
	 * needs a non-null type, or equals throws NullPointerException.
	 */
	public ArrayList<String> getPhotoUrls(List<Medias> medias) {
		ArrayList<String> photoUrlList = new ArrayList<String>();
		if (medias != null) {

			for (int i = 0; i < medias.size(); i++) {
				if (medias.get(i).type.equals("photo")) {
					photoUrlList.add(medias.get(i).photo);
				}
			}

			return photoUrlList;
		}
		return photoUrlList;
	}

	/**
	 * Returns the last entry of type "video", or null if there is none. For example, [photo,
	 * videoA, videoB] gives videoB.
	 */
	public Medias getVideoMedia(List<Medias> medias) {
		Medias vmedia = null;
		if (medias != null) {

			for (int i = 0; i < medias.size(); i++) {
				vmedia = medias.get(i).type.equals("video") ? medias.get(i)
						: vmedia;
			}

			return vmedia;
		}

		return vmedia;
	}

	/**
	 * 庖丁解牛，解析时间（时间戳单位为秒）
	 */
	public String formatTime(long time11) {
		SimpleDateFormat myfmt1 = new SimpleDateFormat("MM月dd日 HH:mm");
		SimpleDateFormat myfmt2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		String re_time = null; // 定义个字符串保存解析时间的结果
		Calendar calendar = Calendar.getInstance();

		// The current year must be read before setTimeInMillis replaces the calendar's time, since
		// the same Calendar is reused for the timestamp's year.
		int yy = calendar.get(Calendar.YEAR);

		calendar.setTimeInMillis(time11 * 1000L);

		int yy1 = calendar.get(Calendar.YEAR);

		// The year is shown whenever the timestamp's year differs from the current year; the
		// current year gets the month and day form.
		if (yy1 != yy) {
			// DateFormat.format accepts a Number and treats it as epoch milliseconds.
			re_time = myfmt2.format(Long.valueOf(time11 * 1000L));
		} else {
			re_time = myfmt1.format(Long.valueOf(time11 * 1000L));
		}
		return re_time;
	}

	/**
	 * Does nothing when the network is unavailable or the URL lacks "http"/"Http", which leaves
	 * the ImageView as it was. A null url throws at contains.
	 */
	public void loadThumbnail(String url, ImageView imageView) {

		if (NetworkUtils.isNetworkAvailable(Application.instance)
				&& (url.contains("http") || url.contains("Http"))) {
			url = url.trim();
			// The thumbnail URL puts "_thumb" before the last dot, for example ".../a.jpg" becomes
			// ".../a_thumb.jpg"; a URL with no dot makes substring throw.
			int index = url.lastIndexOf(".");
			String filename = url.substring(0, index);
			String ext = url.substring(index + 1, url.length());

			// 得到缩略图片的地址
			String newurl = filename + "_thumb." + ext;

			imageLoader.display(imageView, newurl);
		}

	}
}
