/*
 * Feeds a ListView with baby-care records, turning each record into a type label, a one-line
 * Chinese summary and a count. The constructor copies either the whole list or one three-record
 * page of it into the adapter's own list. getView reuses rows through a view holder and passes
 * each record to bindRecord, which picks the sentence layout by class_id and builds it from
 * formatTimeAgo and getNickSuffix. Stool records show their colour code as an inline round
 * drawable placed with an ImageSpan, not as text.
 */
package com.bralerio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.bean.RecodEntity;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.MiscUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A new ArrayList filled once in the constructor, so later additions to or removals from the
	 * caller's list are not seen by this adapter.
	 */
	private List<RecodEntity> records;
	private PackageManager packageManager;
	private UserInfo userInfo;
	public RecordAdapter(Context con, List<RecodEntity> recodEntities, int pos, boolean isToday) {
		context = con;
		packageManager = context.getPackageManager();
		userInfo = MiscUtils.getUserInfo(context);
		records = new ArrayList<RecodEntity>();
		// When isToday is true, every record is shown; otherwise only the page selected by pos is
		// kept.
		if (isToday) {
			records.addAll(recodEntities);
		} else {
			// 每页最多显示3条记录
			int start = pos * 3;
			int end = start + 3;
			// The size check stops a short last page from going out of range, and a page past the
			// end leaves the adapter empty.
			for (int i = start; i < recodEntities.size() && i < end; i++) {
				records.add(recodEntities.get(i));
			}
		}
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
		// The row index doubles as the id.
		return position;
	}

	/**
	 * Caches the four child views so findViewById runs only when a row is first inflated.
	 */
	class RecordViewHolder {
		TextView nameView;
		TextView contentView;
		TextView valueView;
		RelativeLayout layoutView;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecodEntity recodEntity = records.get(position);
		RecordViewHolder holder;
		if (convertView == null) {
			holder = new RecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bbmsg_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.mname);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.mcontent);
			holder.valueView = (TextView) convertView.findViewById(R.id.mvalue);
			holder.layoutView = (RelativeLayout) convertView
					.findViewById(R.id.bbmsglay);
			// The tag keeps the holder on the view so a recycled row can skip the lookups in the
			// else branch.
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}

		// Odd positions get the gray item background, which gives alternating stripes.
		if (position % 2 == 1) {
			holder.layoutView.setBackgroundResource(R.drawable.item_gray);
		}

		bindRecord(holder,recodEntity);
		return convertView;
	}	
	
	/**
	 * Chooses the text by class_id "1" to "8"; a null record or any other id leaves the row's
	 * views unchanged.
	 */
	private void bindRecord(RecordViewHolder holder,RecodEntity recodEntity){
		if (recodEntity != null) {
			String classId = recodEntity.class_id;
			if (classId.equals("1")) {// 母乳
				int temp = 0;
				holder.nameView.setText("母乳");
				if(recodEntity.duration != null){
					// duration is divided by 60 and truncated, so "150" gives 2 minutes and
					// anything under "60" gives 0; a non-numeric string throws
					// NumberFormatException.
					temp =(int)(Long.parseLong(recodEntity.duration)/60);
				}
				String ccontent = formatTimeAgo(recodEntity.startime) + "喝了"
						+ temp + "分钟母乳" + getNickSuffix(recodEntity);
				// Zero minutes, including a null duration, switches to the "less than 1 minute"
				// wording instead of printing "0 minutes".
				if(temp < 1){
					ccontent = formatTimeAgo(recodEntity.startime) + "喝了少于1分钟的母乳" + getNickSuffix(recodEntity);
				}
				holder.contentView.setText(ccontent);
				holder.valueView.setText(recodEntity.count + "");

			} else if (classId.equals("2")) {// 奶粉
				int temp = 0;
				holder.nameView.setText("奶粉");
				if(recodEntity.duration != null){
					temp =(int)(Long.parseLong(recodEntity.duration)/60);
				}
				String ccontent = formatTimeAgo(recodEntity.startime) + "喝了"
						+ temp + "分钟，" + recodEntity.measure + "ml奶粉"
						+ getNickSuffix(recodEntity);
				if(temp < 1){
					ccontent = formatTimeAgo(recodEntity.startime) + "喝了少于1分钟，" + recodEntity.measure + "ml奶粉"
							+ getNickSuffix(recodEntity);
				}
				holder.contentView.setText(ccontent);
				holder.valueView.setText(recodEntity.count + "");
			} else if (classId.equals("3")) {// 便便
				holder.nameView.setText("便便");

				String nature = "";
				// traits codes "1" to "4" map to consistency words; any other code leaves the word
				// empty.
				if (recodEntity.traits.equals("1")) {
					nature = "稀";
				} else if (recodEntity.traits.equals("2")) {
					nature = "稠";
				} else if (recodEntity.traits.equals("3")) {
					nature = "适中";
				} else if (recodEntity.traits.equals("4")) {
					nature = "干";
				}
				String milk = "";
				// valve codes "1" to "3" map to amount words; any other code leaves it empty.
				if (recodEntity.valve.equals("1")) {
					milk = "多";
				} else if (recodEntity.valve.equals("2")) {
					milk = "少";
				} else if (recodEntity.valve.equals("3")) {
					milk = "无";
				}
				String ccontent = formatTimeAgo(recodEntity.startime) + "便便了一下，"
						+ "性状" + nature + "," + "奶瓣" + milk + "," + "颜色 ";
				Drawable drawable = null;
				// colour codes "1" to "5" each pick a round shape drawable, and any other code
				// falls back to the first shape.
				if (recodEntity.colour.equals("1")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s1_n);
				} else if (recodEntity.colour.equals("2")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s2_n);
				} else if (recodEntity.colour.equals("3")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s3_n);
				} else if (recodEntity.colour.equals("4")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s4_n);
				} else if (recodEntity.colour.equals("5")) {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s5_n);
				} else {
					drawable = context.getResources().getDrawable(
							R.drawable.round_shape_s1_n);
				}
				// ImageSpan draws the drawable at its bounds, and a drawable from getDrawable
				// starts with empty bounds, so without this the icon would take up no space.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				// 用颜色图标替换占位符"[color]"
				SpannableString spannableString = new SpannableString(ccontent
						+ "[color]" + getNickSuffix(recodEntity));
				ImageSpan imageSpan = new ImageSpan(drawable,
						ImageSpan.ALIGN_BASELINE);
				// The span covers exactly the "[color]" placeholder: if ccontent is 20 characters,
				// it runs from 20 to 27, so the nick suffix after it stays plain text.
				spannableString.setSpan(imageSpan, ccontent.length(),
						ccontent.length() + "[color]".length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.contentView.setText(spannableString);
				holder.valueView.setText(recodEntity.count + "");

			} else if (classId.equals("4")) {// 睡觉
				int temp = 0;
				holder.nameView.setText("睡觉");
				if(recodEntity.duration != null){
					temp =(int)(Long.parseLong(recodEntity.duration)/60);
				}
				String ccontent = formatTimeAgo(recodEntity.startime) + "睡了"
						+ temp + "分钟" + getNickSuffix(recodEntity);
				if(temp < 1){
					ccontent = formatTimeAgo(recodEntity.startime) + "睡了少于1分钟" + getNickSuffix(recodEntity);
				}
				holder.contentView.setText(ccontent);
				holder.valueView.setText(recodEntity.count + "");
			} else if (classId.equals("5")) {// 喝水
				holder.nameView.setText("喝水");
				String ccontent = formatTimeAgo(recodEntity.startime) + "喝了"
						+ recodEntity.measure + "ml水" + getNickSuffix(recodEntity);
				holder.contentView.setText(ccontent);
				holder.valueView.setText(recodEntity.count + "");
			} else if (classId.equals("6")) {// 辅食
				holder.nameView.setText("辅食");
				// The two arrays run in parallel by index: varieties "1" yields the unit "g" and
				// the second food name.
				String[] varietiesStrings = {"米粉","蔬菜汁","水果泥","面条","蛋黄","其它",""};
				String[] measureStrings = {"ml","g","g","ml","g",""};
				// Integer.parseInt throws on a non-numeric varieties value.
				int index = Integer.parseInt(recodEntity.varieties);
				String ccontent = formatTimeAgo(recodEntity.startime) + "食用了"
						+ recodEntity.measure + measureStrings[index] + varietiesStrings[index] + getNickSuffix(recodEntity);
				holder.contentView.setText(ccontent);
				holder.valueView.setText(recodEntity.count + "");
			} else if (classId.equals("7")) {// 成长
				holder.nameView.setText("成长");
				String ccontent = formatTimeAgo(recodEntity.startime)
						+ "记录了宝宝" + "的身高" + recodEntity.height + "cm，体重"
						+ recodEntity.weight + "kg，头围" + recodEntity.circum
						+ "cm" + getNickSuffix(recodEntity);
				holder.contentView.setText(ccontent);
				holder.valueView.setText(recodEntity.count + "");
			} else if (classId.equals("8")) {// 生病
				holder.nameView.setText("生病");
				// disease and days are appended as stored, with no unit added.
				String ccontent = formatTimeAgo(recodEntity.startime) + "生病了，"
						+ recodEntity.disease + "，" + recodEntity.days + getNickSuffix(recodEntity);
				holder.contentView.setText(ccontent);
				holder.valueView.setText(recodEntity.count + "");
			}
		}
	}
	
	/**
	 * Treats the timestamp as Unix seconds and reports only the largest whole unit. For example,
	 * an offset of 90000 seconds gives 1 day, 7200 gives 2 hours and 59 gives 0 minutes. A null or
	 * empty input returns "", and a start time in the future gives a negative minute count.
	 */
	public String formatTimeAgo(String startTimeStampe){
		if(TextUtils.isEmpty(startTimeStampe)){
	        return "";
	    }
	    // Milliseconds divided by 1000 give seconds, matching the stored start time.
	    long curTime = (Calendar.getInstance().getTimeInMillis() / 1000);
	    long time = Long.parseLong(startTimeStampe);
	    long offTime = curTime - time;

	    int dayOffTime = (int)(offTime / 86400);
	    int hourOffTime = (int) (offTime / 3600);
	    int minuteOffTime = (int)(offTime /60);
	    String formatStr = "";
	    if(dayOffTime > 0){
	        formatStr = dayOffTime + "天前";
	    }else{
	        if(hourOffTime > 0){
	            formatStr = hourOffTime + "小时前";
	        }else{
	            formatStr = minuteOffTime + "分钟前";
	        }
	    }

	    return formatStr;
	}
	
	/**
	 * Returns " | " plus the nick, or "" when unick is null or empty.
	 */
	public String getNickSuffix(RecodEntity entity){
		return TextUtils.isEmpty(entity.unick) ? "" : " | " + entity.unick;
	}
}
