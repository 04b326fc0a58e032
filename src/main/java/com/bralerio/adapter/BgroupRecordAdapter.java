/*
 * Feeds a list of baby care records into a list view. getView inflates or recycles a row,
 * bindClassInfo writes a sentence and icon for the record's category, and bindAssistAndComments
 * rebuilds the like avatars and comment rows. A single PopupWindow is built in the constructor and
 * shared by every row. popAction shows it at the tapped button, and showPopup rebinds its two
 * options to that row. Option clicks are not handled here; they are posted to the caller's Handler
 * as messages 513 and 510, carrying the row position.
 */
package com.bralerio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bralerio.activities.BabyHomePageActivity;
import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.app.Application;
import com.bralerio.bean.Assist;
import com.bralerio.bean.BpRecordEntity;
import com.bralerio.bean.Comment;
import com.bralerio.bean.RecodEntity;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.NestedGridview;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.ImageLoadHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *  班级台记录列表adapter
 *
 */


@SuppressLint("ResourceAsColor")
public class BgroupRecordAdapter extends BaseAdapter {

	private ImageDisplayer imageLoader;

	/**
	 * Held by reference, not copied, so getCount and every bind read the caller's current list.
	 */
	private List<BpRecordEntity> entities;

	private LayoutInflater inflater;

	/**
	 * Package-visible so the sibling listener classes can build Intents from it.
	 */
	Context context;
	
	/**
	 * One popup reused for all rows; the sibling listener classes also read and dismiss it.
	 */
	PopupWindow popupWindow;
	
	/**
	 * Option views inside the popup; showPopup replaces their click listeners on every call.
	 */
	private TextView loveView , commentView;
	
	/**
	 * May be null; each send checks it first, so the popup options then do nothing.
	 */
	Handler handler;

	public BgroupRecordAdapter(Context context,Handler handler, List<BpRecordEntity> entities) {

		this.context = context;
		
		this.handler = handler ;

		this.entities = entities;

		imageLoader = new ImageDisplayer(context, R.drawable.picture);

		inflater = LayoutInflater.from(context);
		
		// Must run after context is set, because initPopup inflates through it.
		initPopup();
	}

	@Override
	public int getCount() {

		return entities.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position boxed as an Integer, not the BpRecordEntity; callers wanting the
		// record must read the list.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// Rows are recycled. A new row is inflated once with its child views cached in a
		// ViewHolder tag; otherwise the tag is reused. Every value bound below must therefore be
		// reset, or it carries over from the previous record.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_item, parent, false);

			holder.headView = (CircleImageView) convertView
					.findViewById(R.id.babyhead);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.babyname);

			holder.timeView = (TextView) convertView.findViewById(R.id.time);

			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);

			holder.popButton = (ImageButton) convertView.findViewById(R.id.pop);
			
			holder.paopaoButton = (ImageButton) convertView.findViewById(R.id.paopao);
			
			holder.assistButton = (ImageButton) convertView.findViewById(R.id.assist);

			holder.commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.pinglunlay);
			
			holder.loveLayout = (LinearLayout) convertView.findViewById(R.id.loveslay);
			
			holder.commentsLayout = (LinearLayout) convertView.findViewById(R.id.commentslay);

			holder.picGrid = (NestedGridview) convertView
					.findViewById(R.id.picgridview);

			holder.sortIcon = (ImageView) convertView.findViewById(R.id.sorticon);

			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_btn);
			
			holder.divider = convertView.findViewById(R.id.fenge);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final BpRecordEntity entity = entities.get(position);

		holder.nameView.setText(entity.name); // 设置名称
		// A null or non-numeric startime leaves the time unset. The time text is not cleared
		// otherwise, so a recycled row keeps the previous record's time.
		if (entity.data.date != null && entity.data.startime != null) {
			try {
				holder.timeView.setText(formatTime(Long
						.parseLong(entity.data.startime))); // 设置时间
			} catch (NumberFormatException e) {
			}
		}

		// 头像设置
		ImageLoadHelper.loadImage(entity.pic, holder.headView);

		// 设置条目内容
		bindClassInfo(holder, entity.data, entity.name);

		// 绑定评论和赞信息
		bindAssistAndComments(position, holder, entity.assist, entity.comment);

		// Re-created on each bind so it captures this row's entity, not the one a recycled row
		// showed before.
		holder.headView.setOnClickListener(new View.OnClickListener() { // 头像点击的监听

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,
								BabyHomePageActivity.class);

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						intent.putExtra("babyid", entity.id); // 传递对象的id到下一个界面
						// 页面跳转

						Application.instance.startActivity(intent);
					}
				});
		
		// The popup is positioned from the button's on-screen location, read at click time.
		holder.popButton.setOnClickListener(new popAction(position));

		return convertView;
	}

	/**
	 * 班级记录条目的内容绑定
	 * 
	 * @param holder
	 * @param data
	 * @param name
	 */
	private void bindClassInfo(ViewHolder holder, RecodEntity data,
			String name) {

		int times = 0;
		String res = "";
		int resBg = 0;

		SpannableString spanStr = null;

		// A null data writes nothing, so a recycled row keeps its previous text and icon.
		if (data != null) {

			// class_id must be non-null; ids outside "1" to "8" match no branch and likewise leave
			// the row unchanged.
			String class_id = data.class_id; // 记录类别ID
			// 1为喝奶2为喝奶粉3为便便4为睡眠5为喝水6为食用7为生长8为生病

			if (class_id.equals("1")) { // 喝奶

				// Duration is whole seconds divided by 60 with truncation: "150" gives 2 minutes
				// and "59" gives 0, which the times < 1 check turns into the less-than-one-minute
				// wording.
				if (data.duration != null)
					times = (int) (Long.parseLong(data.duration) / 60);

				res = "喝了" + times + "分钟母乳";

				if (times < 1)
					res = "喝了" + "少于1分钟母乳";

				holder.sortIcon
						.setBackgroundResource(R.drawable.icon_milk);

				holder.contentView.setText(res);

			} else if (class_id.equals("2")) { // 喝奶粉

				if (data.duration != null)
					times = (int) (Long.parseLong(data.duration) / 60);

				res = "喝了" + times + "分钟，" + data.measure + "ml奶粉";

				if (times < 1)
					res = "喝了" + "少于1分钟，" + data.measure + "ml奶粉";

				holder.sortIcon
						.setBackgroundResource(R.drawable.icon_milkpowder);

				holder.contentView.setText(res);

			} else if (class_id.equals("3")) { // 便便

				String type = "";
				String sorts = "";
				String color = "";

				// traits or valve codes outside the listed values leave type or sorts empty, so
				// the label appears with no value after it.
				if (data.traits.equals("1")) {
					type = "稀";
				} else if (data.traits.equals("2")) {
					type = "稠";
				} else if (data.traits.equals("3")) {
					type = "适中";
				} else if (data.traits.equals("4")) {
					type = "干";
				}

				if (data.valve.equals("1")) {
					sorts = "多";
				} else if (data.valve.equals("2")) {
					sorts = "少";
				} else if (data.valve.equals("3")) {
					sorts = "无";
				}

				res = "便便了一下" + "，" + "性状" + type + "," + "奶瓣" + sorts + "," + "颜色"
						+ " ";

				// Every colour code uses the same "[color]" placeholder; only the drawable
				// differs, and unknown codes fall back to the first swatch.
				if (data.colour.equals("1")) {
					color = "[color]";
					resBg = R.drawable.round_shape_s1_n;
				} else if (data.colour.equals("2")) {
					color = "[color]";
					resBg = R.drawable.round_shape_s2_n;
				} else if (data.colour.equals("3")) {
					color = "[color]";
					resBg = R.drawable.round_shape_s3_n;
				} else if (data.colour.equals("4")) {
					color = "[color]";
					resBg = R.drawable.round_shape_s4_n;
				} else if (data.colour.equals("5")) {
					color = "[color]";
					resBg = R.drawable.round_shape_s5_n;
				} else {
					color = "[color]";
					resBg = R.drawable.round_shape_s1_n;
				}

				Drawable d =context.getResources().getDrawable(resBg);

				// ImageSpan draws the drawable within its bounds, so they are set to its intrinsic
				// size.
				d.setBounds(0, 0, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());

				spanStr = new SpannableString(res
						+ color);

				ImageSpan span = new ImageSpan(d,
						ImageSpan.ALIGN_BASELINE);

				// The span covers exactly the placeholder, so its text is drawn as the swatch. For
				// example, if res is 20 characters long, characters 20 to 27 become the image.
				spanStr.setSpan(span, res.length(),
						res.length() + color.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				holder.sortIcon
						.setBackgroundResource(R.drawable.icon_crap);

				holder.contentView.setText(spanStr);

			} else if (class_id.equals("4")) { // 睡眠

				if (data.duration != null)
					times = (int) (Long.parseLong(data.duration) / 60);

				res = "睡了" + times + "分钟";

				if (times < 1)
					res = "睡了" + "少于1分钟，";

				holder.sortIcon
						.setBackgroundResource(R.drawable.icon_sleep);

				holder.contentView.setText(res);

			} else if (class_id.equals("5")) { // 喝水

				res = "喝了" + data.measure + "ml水";

				holder.sortIcon
						.setBackgroundResource(R.drawable.icon_drink);

				holder.contentView.setText(res);

			} else if (class_id.equals("6")) { // 食用

				// ml,g,g,ml,g
				String[] sort = { "米粉", "蔬菜汁", "水果泥", "面条", "蛋黄", "其它" };
				String[] unit = { "ml", "g", "g", "ml", "g", "" };

				String f_sort;

				// varieties indexes both sort and unit, 0 to 5: "2" selects the third food name
				// with unit "g".
				int type = Integer.parseInt(data.varieties);

				f_sort = sort[type];

				res = "食用了" + data.measure + unit[type] + f_sort;

				holder.sortIcon
						.setBackgroundResource(R.drawable.icon_food);

				holder.contentView.setText(res);

			} else if (class_id.equals("7")) { // 生长

				// 高度、体重、头围

				res = "此刻的" + name + ",身高" + data.height + "cm，" + "体重"
						+ data.weight + "kg，" + "头围" + data.circum + "cm";

				holder.sortIcon.setBackgroundResource(R.drawable.icon_grow);

				holder.contentView.setText(res);

			} else if (class_id.equals("8")) { // 生病

				res = "生病了，" + data.disease + "，" + data.days;

				holder.sortIcon.setBackgroundResource(R.drawable.icon_sick);

				holder.contentView.setText(res);
			}
		}

	}

	/**
	 * 赞和评论信息的绑定
	 * 
	 * @param holder
	 * @param assistlist
	 * @param commentlist
	 */
	public void bindAssistAndComments(final int position, ViewHolder holder,
			List<Assist> assistlist, List<Comment> commentlist) {

		// Null lists are treated as empty, so the four-way branch below covers every case.
		if (assistlist == null)
			assistlist = new ArrayList<Assist>();

		if (commentlist == null)
			commentlist = new ArrayList<Comment>();

		// Each branch sets every visibility it needs because rows are recycled; the divider shows
		// only when both likes and comments exist.
		if (assistlist.size() > 0 && commentlist.size() == 0) { // 判断有点赞没评论
																// 绑定赞信息

			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.loveLayout.setVisibility(View.VISIBLE);
			holder.commentsLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);

			holder.assistButton.setVisibility(View.VISIBLE); // 赞显示出来
			
			bindAssists(holder, assistlist, position);
			
		} else if (assistlist.size() == 0 && commentlist.size() > 0) { // 判断有评论没赞
																		// 绑定评论信息

			Log.d("Http", "commentlist.size(): " + commentlist.size());
			
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.loveLayout.setVisibility(View.GONE);
			holder.commentsLayout.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);

			holder.assistButton.setVisibility(View.GONE); // 赞不显示
			
			bindComments(holder, commentlist, position);
			
		} else if (assistlist.size() > 0 && commentlist.size() > 0) { //判断有赞有评论
			
			holder.divider.setVisibility(View.VISIBLE); //设置分割线显示
			
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.loveLayout.setVisibility(View.VISIBLE);
			holder.commentsLayout.setVisibility(View.VISIBLE);

			holder.assistButton.setVisibility(View.VISIBLE); //赞显示出来
			
			bindAssists(holder, assistlist, position); // 绑定赞信息
			bindComments(holder, commentlist, position); // 绑定评论信息
			
		} else {
			// With neither likes nor comments the whole block is hidden; its child layouts keep
			// whatever state they had.
			holder.commentLayout.setVisibility(View.GONE);
			
		}
	}

	/**
	 * 绑定赞信息
	 * 
	 * @param assistlist
	 */
	public void bindAssists(ViewHolder holder, List<Assist> assistlist, int position) {

		// Old avatars are removed first, so rebinding a recycled row does not append to the
		// previous record's likes.
		holder.loveLayout.removeAllViewsInLayout();

		// 声明赞的条目
		for (int i = 0; i < assistlist.size(); i++) {

			final Assist assist = assistlist.get(i); // 获得用户个体的单个赞

			View bgLay = inflater.inflate(
					R.layout.baby_pop_item, null);

			CircleImageView bImage = (CircleImageView) bgLay
					.findViewById(R.id.b_img);
			
			// Each avatar view gets its list index as its id.
			bgLay.setId(i) ;
			
			ImageLoadHelper.loadImage(assist.pic, bImage);

			holder.loveLayout.addView(bgLay);
			
			// Each avatar gets its own listener capturing that Assist, so a tap opens that user's
			// page.
			bgLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					
					Intent intent = new Intent(context , PersonaPageActivity.class) ;
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
					
					intent.putExtra("userid", assist.uid) ;
					
					intent.putExtra("name", assist.name) ;
					
					intent.putExtra("pic", assist.pic) ;
					
					Application.instance.startActivity(intent) ;
				}
			});
		}
	}

	/**
	 * 声明评论的条目 循环添加评论条目
	 * 
	 * @param commentlist
	 */
	public void bindComments(ViewHolder holder, List<Comment> commentlist, int position) {
		
		// Cleared first for the same reason as the like avatars: recycled rows would otherwise
		// accumulate comments.
		holder.commentsLayout.removeAllViewsInLayout();
		
		for (int i = 0; i < commentlist.size(); i++) {

			final Comment comment = commentlist.get(i);
			
			View bgLay = LayoutInflater.from(context).inflate(
					R.layout.comment_item, null);

			TextView name = (TextView) bgLay.findViewById(R.id.ct_name);
			TextView time = (TextView) bgLay.findViewById(R.id.ct_time);
			TextView content = (TextView) bgLay.findViewById(R.id.ct_content);
			CircleImageView ctbimage = (CircleImageView) bgLay
					.findViewById(R.id.ct_img);
			View line = bgLay.findViewById(R.id.ct_line);
			
			// The separator line is hidden under the last comment only.
			if(i == commentlist.size() - 1)
				line.setVisibility(View.GONE); 

			// Concatenating "" turns a null name or message into the text "null" instead of
			// passing null.
			name.setText(comment.name + "");
			content.setText(comment.message +"");

			// comment.date holds seconds since the epoch and is formatted the same way as record
			// times.
			if (comment.date != null)
				time.setText(formatTime(Long.parseLong(comment.date)));

			ImageLoadHelper.loadImage(comment.pic,
					ctbimage);
			
			ctbimage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context , PersonaPageActivity.class) ;
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
					
					intent.putExtra("userid", comment.uid) ;
					
					intent.putExtra("name", comment.name) ;
					
					intent.putExtra("pic", comment.pic) ;
					
					Application.instance.startActivity(intent) ;
				}
			});
			
			time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			holder.commentsLayout.addView(bgLay);
		}
	}

	/**
	 * Caches one row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {

		private CircleImageView headView;

		private TextView nameView, timeView, contentView;

		private ImageButton popButton,paopaoButton,assistButton;

		private NestedGridview picGrid;

		private RelativeLayout commentLayout;
		
		private LinearLayout loveLayout , commentsLayout;
		
		private ImageView sortIcon , deleteButton;
		
		private View divider;
	}

	/**
	 * 弹出对话框事件
	 * 
	 *
	 */
	public class popAction implements android.view.View.OnClickListener{

		/**
		 * Row index captured when getView creates the listener.
		 */
		int position ;
		
		public popAction(int position) {
			this.position = position ;
		}
		
		@Override
		public void onClick(View v) {
			// getLocationOnScreen fills location with the view's screen x and y in pixels, used as
			// the popup's top-left corner.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPopup(v, x, y , position);
		}
	}

	private void initPopup() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.list_item_pop, null);
		popupWindow = new PopupWindow(contentView,  LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));// 必须设置一个非空背景，才能响应外部onTouch事件
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);// 设置动画
		// Outside touches dismiss the popup; being focusable lets it take input, including the
		// back key.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		loveView = (TextView)contentView.findViewById(R.id.tv_love);
		commentView = (TextView)contentView.findViewById(R.id.tv_commomnt);
	}

	public void showPopup(View v, int x, int y , int position) {
		// With NO_GRAVITY, x and y are absolute screen coordinates from popAction.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);// 显示popupWindow窗口
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		
		// An isassist of 2 shows the like option in one colour and its listener below ignores the
		// click; any other value uses the other colour and enables it.
		int isassist = entities.get(position).isassist ;
		if( isassist == 2){
			
			loveView.setTextColor(Color.parseColor("#B5B5B5"));
		}else{
			loveView.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
		if (popupWindow.isShowing()) {
		}
		
		// Listeners are replaced on every show so the shared popup acts on the row that opened it,
		// using this call's isassist and position.
		loveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( isassist != 2 && handler != null){
					Log.d("Http", "position: "+position);
					handler.obtainMessage(513, position,position).sendToTarget();
					popupWindow.dismiss();;
				}
			}
		});
		
		commentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( handler != null){
					Log.d("Http", "position: "+position);
					handler.obtainMessage(510, position,position).sendToTarget();
					popupWindow.dismiss();;
				}
			}
		});
		
	}


	/**
	 * Takes seconds since the epoch and multiplies by 1000 for milliseconds. The year appears only
	 * when the record's year differs from the current year in the default time zone.
	 */
	public String formatTime(long dateTimeStamp) {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		// The same Calendar first yields the current year and is then moved to the record time, so
		// these two reads must stay in this order.
		Calendar c = Calendar.getInstance();
		
		int curryear = c.get(Calendar.YEAR);
		
		c.setTimeInMillis(dateTimeStamp * 1000);
		
		int recordyear = c.get(Calendar.YEAR);
		
		// 不是今年的记录带上年份
		if(recordyear != curryear){
			result = sdf2.format(dateTimeStamp * 1000);
		}else{
			result = sdf.format(dateTimeStamp * 1000);
		}
		
		return result;
	}

}
