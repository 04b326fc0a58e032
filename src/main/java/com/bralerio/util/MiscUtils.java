package com.bralerio.util;

import java.util.Calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.bralerio.bean.UserInfo;

public class MiscUtils
{
	/**
	 * 读取已登录用户的信息（SharedPreferences "UserInfo"），从不返回 null
	 */
	public static UserInfo getUserInfo(Context context)
	{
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
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e)
		{
			return 0;
		}
	}

	public static boolean isEmpty(String s)
	{
		return TextUtils.isEmpty(s) || s.trim().length() == 0;
	}

	/**
	 * 中国大陆手机号
	 */
	public static boolean isPhoneNumber(String s)
	{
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
	 * 一年中的第几天 -> 月份（1-12）
	 */
	public static int getMonthByDayOfYear(long dayOfYear, int year)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DAY_OF_YEAR, (int) dayOfYear);
		return c.get(Calendar.MONTH) + 1;
	}

	/**
	 * 一年中的第几天 -> 当月第几天
	 */
	public static int getDayOfDayOfYear(long dayOfYear, int year)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DAY_OF_YEAR, (int) dayOfYear);
		return c.get(Calendar.DAY_OF_MONTH);
	}
}
