/*
 * Static helpers shared by screens: reading the stored user profile, input checks, picking a photo
 * into one shared temp file, and a date picker built from three wheels. photoPopup starts a pick
 * with request code 11 for the camera or 12 for the gallery. A gallery result can be copied with
 * savePickedPhoto, so both ways end in AppState.photoTempFile. initDateWheels sets up the adapters
 * and selection; when the year or month changes, updateDayWheel must run again so the day count
 * fits.
 */
package com.bralerio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.state.AppState;
import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;
import com.bralerio.wheelview.datepicker.adapters.NumericWheelAdapter;

public class MiscUtils
{
	/**
	 * 读取已登录用户的信息（SharedPreferences "UserInfo"），从不返回 null
	 */
	public static UserInfo getUserInfo(Context context)
	{
		// Each field falls back to an empty string when its key is absent, so a caller with no
		// stored login sees blanks rather than nulls.
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		UserInfo info = new UserInfo();
		info.uid = sp.getString("uid", "");
		info.uname = sp.getString("uname", "");
		info.unick = sp.getString("unick", "");
		info.phone = sp.getString("phone", "");
		info.email = sp.getString("email", "");
		info.gender = sp.getString("gender", "");
		info.picid = sp.getString("picid", "");
		info.ip = sp.getString("ip", "");
		info.province = sp.getString("province", "");
		info.city = sp.getString("city", "");
		info.sign = sp.getString("sign", "");
		info.is_mutual = sp.getString("is_mutual", "");
		info.lastvisit = sp.getString("lastvisit", "");
		info.head = sp.getString("head", "");
		return info;
	}

	public static int getVersionCode(Context context)
	{
		try
		{
			// Any failure, including a package that cannot be found, gives 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e)
		{
			return 0;
		}
	}

	public static boolean isEmpty(String s)
	{
		// Null, empty and all-space strings count as empty; for example "  " gives true.
		return TextUtils.isEmpty(s) || s.trim().length() == 0;
	}

	/**
	 * 中国大陆手机号
	 */
	public static boolean isPhoneNumber(String s)
	{
		// Eleven digits beginning with 1 and then 3 to 9: "13800000000" passes, while
		// "12000000000" and a ten-digit number fail.
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 只允许输入数字，最多一位小数
	 */
	public static void limitDecimalInput(final EditText editText)
	{
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String text = s.toString();
				int dot = text.indexOf('.');
				// Cuts everything after the first digit past the dot, so "12.345" becomes "12.3";
				// the delete runs this watcher again, which then finds nothing to cut.
				if (dot >= 0 && text.length() - dot - 1 > 1)
					s.delete(dot + 2, s.length());
			}
		});
	}

	public static void displayImage(Context context, ImageView imageView, String url)
	{
		ImageLoadHelper.loadImage(url, imageView);
	}

	/**
	 * 选头像的弹窗：拍照存到 AppState.photoTempFile（请求码 11），或从相册选（请求码 12）
	 */
	public static PopupWindow photoPopup(final Activity activity)
	{
		View view = activity.getLayoutInflater().inflate(R.layout.pop_choosephoto, null);
		final PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		view.findViewById(R.id.takepic_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera app writes the picture straight to photoTempFile.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppState.photoTempFile)));
				activity.startActivityForResult(intent, 11);
			}
		});
		view.findViewById(R.id.album_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
				// The picked image comes back as a content uri in the result intent.
				activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 12);
			}
		});
		view.findViewById(R.id.cancle_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
			}
		});
		return popup;
	}

	/**
	 * 相册选中的图片复制到 AppState.photoTempFile
	 */
	public static File savePickedPhoto(Context context, Uri uri) throws IOException
	{
		InputStream in = context.getContentResolver().openInputStream(uri);
		// Writes to the same temp file as the camera path, so either way of picking ends in one
		// file.
		OutputStream out = new FileOutputStream(AppState.photoTempFile);
		byte[] buf = new byte[8192];
		int n;
		// Copies in 8 KB chunks until read reports no more bytes.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		out.close();
		return new File(AppState.photoTempFile);
	}

	/**
	 * 选日期的弹窗内容：pop_date 里放年、月、日三个轮（wheel_date_picker），不用时刻按钮
	 */
	public static LinearLayout datePopupView(Activity activity)
	{
		LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.pop_date, null);
		for (int id : new int[] { R.id.hour7, R.id.hour12, R.id.hour16, R.id.hour20 })
			view.findViewById(id).setVisibility(View.GONE);
		View picker = activity.getLayoutInflater().inflate(R.layout.wheel_date_picker, null);
		((LinearLayout) view.findViewById(R.id.datepackerlay)).addView(picker);
		return view;
	}

	/**
	 * 年（1950 年起）、月、日三个轮，定在给定的日期
	 */
	public static void initDateWheels(Context context, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel,
			OnWheelScrollListener listener, int year, int month, int day)
	{
		// Year items run from 1950 to the current year, so the item index is year minus 1950; for
		// example, 2001 is item 51.
		yearWheel.setViewAdapter(new NumericWheelAdapter(context, 1950, Calendar.getInstance().get(Calendar.YEAR), "%d"));
		monthWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d"));
		// Month and day wrap around; the year wheel stops at its ends.
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		yearWheel.addScrollingListener(listener);
		monthWheel.addScrollingListener(listener);
		dayWheel.addScrollingListener(listener);
		// On the non-cyclic year wheel an out-of-range index is ignored, so a year before 1950
		// leaves the wheel where it was.
		yearWheel.setCurrentItem(year - 1950);
		monthWheel.setCurrentItem(month - 1);
		// setCurrentItem does nothing while a wheel has no adapter, so the day adapter is set
		// before the day is chosen.
		updateDayWheel(context, dayWheel, year, month);
		// The day wheel is cyclic, so an out-of-range day wraps: day 31 in a 30-day month becomes
		// index 0, the 1st.
		dayWheel.setCurrentItem(day - 1);
	}

	/**
	 * 日轮显示当月的天数，超出月末的日子移到月末
	 */
	public static void updateDayWheel(Context context, WheelView dayWheel, int year, int month)
	{
		Calendar c = Calendar.getInstance();
		// Day 1 is set explicitly so a day carried over from today, such as the 31st, cannot roll
		// the calendar into the next month before the maximum is read.
		c.set(year, month - 1, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setViewAdapter(new NumericWheelAdapter(context, 1, max, "%02d"));
		// setViewAdapter keeps the old index, so a selection past month end is clamped: index 30
		// in a 28-day February becomes index 27.
		if (dayWheel.getCurrentItem() >= max)
			dayWheel.setCurrentItem(max - 1);
	}
}
