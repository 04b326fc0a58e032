/*
 * Backs a sticky-header list of baby activity records. getView reuses or inflates a row, writes
 * the record time, fills the type-specific text and icon through bindRecordContent, then rebuilds
 * the likes and comments area through bindAssistsAndComments. The section arrays hold at most one
 * section, starting at position 0, and getHeaderId returns one constant, so all rows fall under
 * one header filled by getHeaderView. Row actions reach the owner as Handler messages with codes
 * 512, 513 and 510. One PopupWindow, built in the constructor, is reused for every row's pop
 * button.
 */
package com.bralerio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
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
import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;
import com.bralerio.bean.Assist;
import com.bralerio.bean.BpRecordEntity;
import com.bralerio.bean.Comment;
import com.bralerio.bean.RecodEntity;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.NestedGridview;
import com.bralerio.stickylistview.StickyHeaderAdapter;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.ImageLoadHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BabyHomeRecordAdapter extends BaseAdapter implements SectionIndexer,
		StickyHeaderAdapter {

	/**
	 * Used to inflate views, load drawables and build the intents that open other screens.
	 */
	final Context context;
	private LayoutInflater inflater;
	private ImageDisplayer imageLoader;
	private LayoutInflater assistInflater;
	/**
	 * Holds the caller's list by reference rather than a copy, so changes made through that list
	 * show here after notifyDataSetChanged.
	 */
	private List<BpRecordEntity> records;
	/**
	 * Start position of each section; empty when the list was empty at construction, otherwise the
	 * single entry {0}.
	 */
	private int[] sectionPositions;
	private String[] sectionNames;
	Handler handler;
	/**
	 * Overwritten on every getView call, so it holds the last position bound, not the one the user
	 * touched.
	 */
	public int currentPosition;
	private Boolean editMode = false;
	/**
	 * After createSectionPositions runs, this is the same array object as sectionPositions.
	 */
	private int[] sectionBuffer;

	/**
	 * Both views live inside the shared popup, and showPopup replaces their click listeners each
	 * time it opens.
	 */
	private TextView loveText, commentText;
	PopupWindow popupWindow;

	public BabyHomeRecordAdapter(Context context, Handler handler,
			List<BpRecordEntity> r) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.records = r;
		imageLoader = new ImageDisplayer(this.context, R.drawable.picture);
		assistInflater = LayoutInflater.from(context);

		// Empty arrays let the SectionIndexer methods work without null checks when there are no
		// records; a null list throws on the size call below.
		this.sectionPositions = new int[0];
		this.sectionNames = new String[0];
		this.sectionBuffer = new int[0];
		if (records.size() > 0) {
			sectionPositions = createSectionPositions();
			// Must run after sectionPositions is set, because createSectionNames reads the record
			// at each section start.
			sectionNames = createSectionNames();
		}
		initPopupWindow();
	}

	/**
	 * Flips the flag and redraws, so every visible row shows or hides its delete button.
	 */
	public void toggleEditMode() {
		editMode = !editMode;
		this.notifyDataSetChanged();
	}

	/**
	 * Always yields one section starting at position 0, whatever the records contain.
	 */
	private int[] createSectionPositions() {
		sectionBuffer = new int[1];
		sectionBuffer[0] = 0;
		return sectionBuffer;
	}

	/**
	 * With positions {0}, this yields a single name: the name of the first record.
	 */
	private String[] createSectionNames() {
		String[] buffer = new String[sectionPositions.length];
		for (int i = 0; i < sectionPositions.length; i++) {
			buffer[i] = records.get(sectionPositions[i]).name;
		}
		return buffer;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when records are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;
		RecordViewHolder holder;
		// First use inflates the row and caches its child views in a holder stored as the tag;
		// recycled rows reuse that holder and skip findViewById.
		if (convertView == null) {
			holder = new RecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.baby_home_record_item, parent, false);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.content);
			holder.popButton = (ImageButton) convertView.findViewById(R.id.pop);
			holder.bubbleButton = (ImageButton) convertView
					.findViewById(R.id.paopao);
			holder.assistButton = (ImageButton) convertView
					.findViewById(R.id.assist);
			holder.commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.pinglunlay);
			holder.loveLayout = (LinearLayout) convertView
					.findViewById(R.id.loveslay);
			holder.commentsLayout = (LinearLayout) convertView
					.findViewById(R.id.commentslay);
			holder.picGrid = (NestedGridview) convertView
					.findViewById(R.id.picgridview);
			holder.sortIcon = (ImageView) convertView
					.findViewById(R.id.sorticon);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete_btn);
			holder.divider = convertView.findViewById(R.id.fenge);
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}
		// Both branches are needed because a recycled row keeps the visibility set for the record
		// it showed before.
		if (editMode) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		}else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		final BpRecordEntity entity = records.get(position);

		// The check is on both date and startime, and the value parsed is startime, as epoch
		// seconds; a non-numeric startime throws NumberFormatException.
		if (entity.data.date != null && entity.data.startime != null) {
			long add = Long.parseLong(entity.data.startime);
			String adds = formatTime(add);
			holder.timeText.setText(adds);
		} else {
			// Clears any time left over from the recycled row's previous record.
			holder.timeText.setText("");
		}

		bindRecordContent(holder, entity.data, entity.name);

		bindAssistsAndComments(position, holder, entity.assist, entity.comment);

		// A new listener per bind captures this row's position, so a recycled button never opens
		// the popup for the old record.
		holder.popButton.setOnClickListener(new popAction(position));

		// Copied into a final local so the anonymous listener below can read this row's position.
		final int deletePosition = position;
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = handler.obtainMessage(512);
				handler.sendMessage(msg);
				msg.obj = entity.sid;
				msg.arg2 = deletePosition;
			}
		});

		return convertView;
	}

	/**
	 * The class_id string picks one of eight icon and text templates. Null data, or a class_id
	 * outside "1" to "8", sets nothing, so the row keeps its previous text and icon.
	 */
	private void bindRecordContent(RecordViewHolder holder, RecodEntity data,
			String name) {
		int minute = 0;
		if (data != null) {
			String classid = data.class_id;
			if (classid.equals("1")) {

				if (data.duration != null) {
					// Duration is in seconds and integer division drops the remainder: "150" gives
					// 2 minutes, while "45" gives 0 and the less-than-one-minute wording below.
					minute = (int) (Long.parseLong(data.duration) / 60);
				}
				String breastfeedingtime = "喝了" + minute + "分钟母乳";
				if (minute < 1) {
					breastfeedingtime = "喝了少于1分钟母乳";
				}
				holder.sortIcon.setBackgroundResource(R.drawable.icon_milk);
				holder.contentText.setText(breastfeedingtime);
			} else if (classid.equals("2")) {
				if (data.duration != null) {
					minute = (int) (Long.parseLong(data.duration) / 60);
				}
				String powdered = "喝了" + minute + "分钟，" + data.measure + "ml奶粉";
				if (minute < 1) {
					powdered = "喝了少于1分钟，" + data.measure + "ml奶粉";
				}
				holder.sortIcon.setBackgroundResource(R.drawable.icon_milkpowder);
				holder.contentText.setText(powdered);
			} else if (classid.equals("3")) {
				String traits = "", valve = "";
				// Texture codes "1" to "4" and amount codes "1" to "3" map to fixed words; any
				// other code leaves that word empty.
				if (data.traits.equals("1")) {
					traits = "稀";
				} else if (data.traits.equals("2")) {
					traits = "稠";
				} else if (data.traits.equals("3")) {
					traits = "适中";
				} else if (data.traits.equals("4")) {
					traits = "干";
				}
				if (data.valve.equals("1")) {
					valve = "多";
				} else if (data.valve.equals("2")) {
					valve = "少";
				} else if (data.valve.equals("3")) {
					valve = "无";
				}
				String patti = "便便了一下，性状" + traits + ",奶瓣" + valve + ",颜色 ";
				Drawable drawable = null;
				// Colour codes "1" to "5" choose a round-shape drawable; any other value falls
				// back to the same drawable as "1".
				if (data.colour.equals("1")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s1_n);
				} else if (data.colour.equals("2")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s2_n);
				} else if (data.colour.equals("3")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s3_n);
				} else if (data.colour.equals("4")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s4_n);
				} else if (data.colour.equals("5")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s5_n);
				} else {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s1_n);
				}

				// The ImageSpan draws the drawable at these bounds; without them it would have no
				// size to draw with.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				// The seven characters of "[color]" are a placeholder: the span below covers
				// exactly those characters, from patti.length() to patti.length() + 7, so the
				// colour swatch shows in place of the text.
				SpannableString ss = new SpannableString(patti + "[color]");
				ImageSpan span = new ImageSpan(drawable,
						DynamicDrawableSpan.ALIGN_BASELINE);
				ss.setSpan(span, patti.length(),
						patti.length() + "[color]".length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.sortIcon.setBackgroundResource(R.drawable.icon_crap);
				holder.contentText.setText(ss);
			} else if (classid.equals("4")) {
				if (data.duration != null) {
					minute = (int) (Long.parseLong(data.duration) / 60);
				}
				String sleeptime = "睡了" + minute + "分钟";
				if (minute < 1) {
					sleeptime = "睡了少于1分钟，";
				}
				holder.sortIcon.setBackgroundResource(R.drawable.icon_sleep);
				holder.contentText.setText(sleeptime);
			} else if (classid.equals("5")) {
				String drinking = "喝了" + data.measure + "ml水";
				holder.sortIcon.setBackgroundResource(R.drawable.icon_drink);
				holder.contentText.setText(drinking);
			} else if (classid.equals("6")) {
				String[] foodtypes = { "米粉", "蔬菜汁", "水果泥", "面条", "蛋黄", "其它" };
				String[] foodmeasure = { "ml", "g", "g", "ml", "g", "" };
				// varieties indexes both parallel arrays: "2" gives unit "g" with the third food
				// name. A value outside 0 to 5 throws ArrayIndexOutOfBoundsException, and a
				// non-numeric one throws NumberFormatException.
				int foodposition = Integer.parseInt(data.varieties);
				String food = "食用了" + data.measure + foodmeasure[foodposition]
						+ foodtypes[foodposition];
				holder.sortIcon.setBackgroundResource(R.drawable.icon_food);
				holder.contentText.setText(food);
			} else if (classid.equals("7")) {
				String tallized = "此刻的" + name + ",身高" + data.height + "cm，体重"
						+ data.weight + "kg，头围" + data.circum + "cm";
				holder.sortIcon.setBackgroundResource(R.drawable.icon_grow);
				holder.contentText.setText(tallized);
			} else if (classid.equals("8")) {
				String ill = "生病了，" + data.disease + "，" + data.days;
				holder.sortIcon.setBackgroundResource(R.drawable.icon_sick);
				holder.contentText.setText(ill);
			}
		}
	}

	/**
	 * Null lists count as empty. Only likes shows the like row, only comments shows the comment
	 * list, and both also show the divider between them. With neither, the whole area is hidden.
	 */
	public void bindAssistsAndComments(int position, RecordViewHolder holder,
			List<Assist> list, List<Comment> commentlist) {
		List<Assist> assist_l = new ArrayList<Assist>();
		if (list != null) {
			assist_l = list;
		}
		List<Comment> comment_l = new ArrayList<Comment>();
		if (commentlist != null) {
			comment_l = commentlist;
		}
		if (assist_l.size() > 0 && comment_l.size() == 0) {
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.loveLayout.setVisibility(View.VISIBLE);
			holder.commentsLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.assistButton.setVisibility(View.VISIBLE);

			bindAssists(holder, assist_l, position);
		} else if (assist_l.size() == 0 && comment_l.size() > 0) {
			Log.d("Http", "commentlist.size(): " + comment_l.size());
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.loveLayout.setVisibility(View.GONE);
			holder.commentsLayout.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
			holder.assistButton.setVisibility(View.GONE);
			bindComments(holder, comment_l, position);
		} else if (assist_l.size() > 0 && comment_l.size() > 0) {
			holder.divider.setVisibility(View.VISIBLE);
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.loveLayout.setVisibility(View.VISIBLE);
			holder.commentsLayout.setVisibility(View.VISIBLE);
			holder.assistButton.setVisibility(View.VISIBLE);
			bindAssists(holder, assist_l, position);
			bindComments(holder, comment_l, position);
		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}
	}

	public void bindAssists(RecordViewHolder holder, List<Assist> assists,
			int position) {
		// Clears the avatars from this row's previous record before adding one avatar view for
		// each like.
		holder.loveLayout.removeAllViewsInLayout();
		for (int i = 0; i < assists.size(); i++) {
			final Assist assist = assists.get(i);
			View v = assistInflater.inflate(R.layout.baby_pop_item, null);
			CircleImageView image = (CircleImageView) v
					.findViewById(R.id.b_img);
			// Each avatar view's id is its index in the list.
			v.setId(i);
			ImageLoadHelper.loadImage(assist.pic, image);
			holder.loveLayout.addView(v);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							PersonaPageActivity.class);
					// The new-task flag is set because the activity starts through
					// Application.instance rather than through the row's own context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", assist.uid);
					intent.putExtra("name", assist.name);
					intent.putExtra("pic", assist.pic);
					Application.instance.startActivity(intent);
				}
			});
		}
	}

	public void bindComments(RecordViewHolder holder,
			final List<Comment> commnentlist, int position) {
		// Old comment views are removed first, so rebinding a recycled row does not stack
		// comments.
		holder.commentsLayout.removeAllViewsInLayout();
		for (int i = 0; i < commnentlist.size(); i++) {
			final Comment comment = commnentlist.get(i);
			View v = LayoutInflater.from(context).inflate(
					R.layout.comment_item, null);
			TextView name = (TextView) v.findViewById(R.id.ct_name);
			TextView time = (TextView) v.findViewById(R.id.ct_time);
			TextView content = (TextView) v.findViewById(R.id.ct_content);
			CircleImageView img = (CircleImageView) v.findViewById(R.id.ct_img);
			View line = v.findViewById(R.id.ct_line);
			// Only the last comment hides its separator line.
			if (i == commnentlist.size() - 1) {
				line.setVisibility(View.GONE);
			}
			// Concatenating with "" turns the value into a string, so a null name or message shows
			// as the text "null".
			name.setText(comment.name + "");
			content.setText(comment.message + "");
			// The date is epoch seconds, like the record time; when it is null, the time view
			// keeps whatever text its layout gives it.
			if (comment.date != null) {
				long add = Long.parseLong(comment.date);
				String adds = formatTime(add);
				time.setText(adds);
			}

			ImageLoadHelper.loadImage(comment.pic, img);

			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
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
				public void onClick(View arg0) {
				}
			});

			content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			holder.commentsLayout.addView(v);
		}
	}

	/**
	 * StickyHeaderAdapter
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Uses the same holder-and-tag reuse as getView, then shows the name and avatar of the
		// record at the given position.
		BabyHomeHeaderHolder holder;
		if (convertView == null) {
			holder = new BabyHomeHeaderHolder();
			convertView = inflater.inflate(R.layout.baby_home_header, parent,
					false);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.bbimg);
			holder.nameText = (TextView) convertView.findViewById(R.id.bbname);
			convertView.setTag(holder);
		} else {
			holder = (BabyHomeHeaderHolder) convertView.getTag();
		}
		BpRecordEntity entity = records.get(position);
		holder.nameText.setText(entity.name);
		ImageLoadHelper.loadImage(entity.pic, holder.avatar);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// One constant id for every position, matching the single section that
		// createSectionPositions builds.
		return 101;
	}

	/**
	 * SectionIndexer：分组的起始位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// With no sections, every request maps to position 0.
		if (sectionPositions.length == 0) {
			return 0;
		}
		// Out-of-range sections are clamped: with positions {0}, section 3 or -1 both return
		// position 0.
		if (section >= sectionPositions.length) {
			section = sectionPositions.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionPositions[section];
	}

	/**
	 * 组名下标
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the index before the first section that starts after the position. With
		// positions {0}, any position of 0 or more returns 0, and a negative position returns -1.
		for (int i = 0; i < sectionPositions.length; i++) {
			if (position < sectionPositions[i]) {
				return i - 1;
			}
		}
		return sectionPositions.length - 1;
	}

	@Override
	public Object[] getSections() {
		return sectionNames;
	}

	/**
	 * Runs once per adapter; the popup and its two text views are then shared by every row.
	 */
	private void initPopupWindow() {
		View contentViewTop = LayoutInflater.from(context).inflate(
				R.layout.list_item_pop, null);
		popupWindow = new PopupWindow(contentViewTop,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Sets a fully transparent ColorDrawable as the popup's background, so no fill is drawn
		// behind its content.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		loveText = (TextView) contentViewTop.findViewById(R.id.tv_love);
		commentText = (TextView) contentViewTop
				.findViewById(R.id.tv_commomnt);
	}

	/**
	 * Opens the shared popup at the given screen point, then rebinds its two actions to this
	 * position. A like sends code 513, and a comment sends code 510, each with the position in
	 * arg1 and arg2, and the popup then closes.
	 */
	public void showPopup(View view, int x, int y, final int position) {
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		final int isAssist = records.get(position).isassist;
		// An isassist value of 2 greys the like text, and the like listener below then does
		// nothing on click.
		if (isAssist == 2) {
			loveText.setTextColor(Color.parseColor("#B5B5B5"));
		} else {
			loveText.setTextColor(Color.parseColor("#FFFFFF"));
		}
		if (popupWindow.isShowing()) {

		}
		loveText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (handler != null && isAssist != 2) {
					Log.d("Http", "position: " + position);
					handler.obtainMessage(513, position,
							position).sendToTarget();
					popupWindow.dismiss();
				}
			}
		});

		commentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (handler != null) {
					Log.d("Http", "position: " + position);
					handler.obtainMessage(510,
							position, position).sendToTarget();
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Remembers the row position it was built with and opens the popup at the tapped view's
	 * top-left screen corner.
	 */
	public class popAction implements OnClickListener {

		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			int[] location = new int[2];
			// Fills location with the view's x at index 0 and y at index 1, in screen pixels.
			arg0.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPopup(arg0, x, y, position);
		}

	}

	/**
	 * Caches one row's child views so recycled rows skip repeated findViewById lookups.
	 */
	class RecordViewHolder {
		private TextView timeText;
		private TextView contentText;
		private ImageButton popButton;
		private ImageButton bubbleButton;
		private ImageButton assistButton;
		private RelativeLayout commentLayout;
		private LinearLayout loveLayout;
		private NestedGridview picGrid;
		private ImageView sortIcon;
		private ImageView deleteButton;
		private LinearLayout commentsLayout;
		private View divider;
	}

	/**
	 * Caches the header's name and avatar views for reuse.
	 */
	class BabyHomeHeaderHolder {
		private TextView nameText;
		private CircleImageView avatar;
	}

	/**
	 * Takes epoch seconds, multiplied by 1000 to get millis. The year is added whenever it differs
	 * from the current year; the current year uses the short month-day form.
	 */
	public String formatTime(long t) {
		// New formatters are built on each call. The short form omits the year, and the long form
		// includes it.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// The calendar first reads the current year, then is reset to the record's time so the two
		// years can be compared.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(t * 1000);
		if (c.get(Calendar.YEAR) != year) {
			return sdf2.format(t * 1000);
		}
		return sdf.format(t * 1000);

	}
}
