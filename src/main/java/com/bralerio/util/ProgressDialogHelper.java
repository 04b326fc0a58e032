/*
 * Keeps at most one progress dialog for the app in a static field; each show first dismisses the
 * previous one, and dismiss forgets it either way.
 */
package com.bralerio.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 全局共用的一个进度框
 */
public class ProgressDialogHelper
{
	private static ProgressDialog dialog;

	public static void showProgress(Activity activity)
	{
		showProgress(activity, "请稍候...");
	}

	public static void showProgress(Activity activity, String text)
	{
		dismissProgress(activity);
		// A finishing activity cannot show a window, so no dialog is made and the field stays
		// null.
		if (activity.isFinishing())
			return;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(text);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void showProgressWithText(Activity activity, String text)
	{
		showProgress(activity, text);
	}

	public static void dismissProgress(Activity activity)
	{
		if (dialog != null && dialog.isShowing())
		{
			try
			{
				// Dismissing after its window has gone can throw; the dialog is dropped anyway.
				dialog.dismiss();
			} catch (Exception e)
			{
			}
		}
		dialog = null;
	}
}
