package com.bralerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.state.AppState;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The data tab, from login through the home screen's "数据" tab (a tall phone in China's time zone). */
@Config(qualifiers = "h2000dp")
public class DataTest extends AppTestBase {
	/**
	 * Captured when the instance is created, before freshApp changes the default, so restoreZone
	 * can put the original back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private String uid;
	private HomeContainerActivity home;

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Before
	public void freshApp() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// Starts every test on category "1", because AppState is static and a previous test may
		// have changed it.
		AppState.currentType = "1";
		AppState.babyList.clear();
		uid = addUser("13900000005", "secret", "妈妈");
	}

	/** A record the baby's parent made daysAgo days ago at hour:00 (GMT+8). */
	private Store.Record record(Store.Baby b, String classId, int daysAgo, int hour) {
		// Only the hour and minute are set; seconds carry over from now. For example, daysAgo 3
		// and hour 1 gives 01:00 three days before today, and startime is that instant in epoch
		// seconds, as a string.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.add(Calendar.DAY_OF_YEAR, -daysAgo);
		Store.Record r = new Store.Record();
		r.id = server.store.newId();
		r.uid = uid;
		r.babyid = b.babyid;
		r.class_id = classId;
		r.startime = String.valueOf(c.getTimeInMillis() / 1000);
		r.date = r.startime;
		server.store.records.add(r);
		return r;
	}

	private void openDataTab() {
		home = open(HomeContainerActivity.class, logIn("13900000005", "secret"));
		click(home, R.id.btn_contacts);
		// The list is created once the tab has loaded, so its presence marks the end of the wait.
		waitUntil(() -> home.findViewById(R.id.home_lay_listview) != null);
	}

	/** The texts the list shows now. */
	private String screen() {
		StringBuilder sb = new StringBuilder();
		// A missing or hidden list gives "", because collect returns on null and on views that are
		// not visible.
		collect(home.findViewById(R.id.home_lay_listview), sb);
		return sb.toString();
	}

	private void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The day counts the list shows, the numbers only. */
	private String counts() {
		// Non-digits are stripped from each shown day count, so two day rows holding 2 and 1
		// records read "2|1|".
		StringBuilder sb = new StringBuilder();
		ViewGroup list = (ViewGroup) home.findViewById(R.id.home_lay_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View count = list.getChildAt(i).findViewById(R.id.count);
			// Rows without a count view, or with a hidden one, are skipped.
			if (count != null && count.isShown())
				sb.append(((TextView) count).getText().toString().replaceAll("\\D", "")).append('|');
		}
		return sb.toString();
	}

	private void waitFor(String text) {
		waitUntil(() -> screen().contains(text));
	}

	private void chooseCategory(int button) {
		click(home, R.id.sort);
		// The category menu is the latest popup the application showed.
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		// Idling runs the work posted by the click before the test reads the sort label and
		// AppState.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void chooseBaby() {
		Store.Baby first = baby(uid, "大宝");
		Store.Baby second = baby(uid, "二宝");
		// Durations are in seconds: "600" shows as 10min and "1200" as 20min.
		record(first, "1", 0, 1).duration = "600";
		record(second, "1", 0, 1).duration = "1200";
		openDataTab();
		waitFor("10min");
		ViewGroup avatars = (ViewGroup) home.findViewById(R.id.bbgroup);
		assertEquals(View.VISIBLE, avatars.getVisibility());
		// With two babies, the avatar row shows and the single-baby layout is gone.
		assertEquals(View.GONE, home.findViewById(R.id.onebb_lay).getVisibility());
		assertEquals(2, avatars.getChildCount());

		// Choosing the second avatar reloads the list for that baby, so only its 20min record
		// remains.
		avatars.getChildAt(1).performClick();
		waitFor("20min");
		assertFalse(screen().contains("10min"));
		// The chosen avatar is enlarged to the bigimghight dimension, and the other stays smaller.
		int big = home.getResources().getDimensionPixelSize(R.dimen.bigimghight);
		assertEquals(big, avatars.getChildAt(1).getLayoutParams().width);
		assertTrue(avatars.getChildAt(0).getLayoutParams().width < big);
	}

	@Test
	public void chooseCategoryReadsBackTwoTypes() {
		Store.Baby b = baby(uid, "大宝");
		// A class "2" record with measure 120 and duration 300 s shows as 120ml and 5min once
		// category "2" is chosen.
		Store.Record milk = record(b, "2", 0, 2);
		milk.measure = "120";
		milk.duration = "300";
		record(b, "8", 1, 3).disease = "湿疹";
		openDataTab();
		assertEquals("大宝", text(R.id.bbname));
		// The start category "1" has no records for this baby, so the empty prompt shows first.
		waitFor("快给宝宝添加一条记录吧~");

		chooseCategory(R.id.naifen);
		assertEquals("2", AppState.currentType);
		assertEquals("奶粉", text(R.id.sort));
		waitFor("120ml");
		assertTrue(screen().contains("5min"));
		assertEquals("ml", text(R.id.unittv));

		chooseCategory(R.id.shengbing);
		assertEquals("8", AppState.currentType);
		waitFor("湿疹");
		assertFalse(screen().contains("120ml"));
		// For category "8" the layout_container is gone.
		assertEquals(View.GONE, home.findViewById(R.id.layout_container).getVisibility());
	}

	@Test
	public void chooseCategoryWithoutBaby() {
		// No baby is added, so the category menu must still work with an empty baby list.
		home = open(HomeContainerActivity.class, logIn("13900000005", "secret"));
		click(home, R.id.btn_contacts);
		waitUntil(() -> home.findViewById(R.id.sort) != null);
		chooseCategory(R.id.naifen);
		assertEquals("奶粉", text(R.id.sort));
	}

	@Test
	public void dayHistoryAndTrendChart() {
		Store.Baby b = baby(uid, "大宝");
		record(b, "1", 0, 1).duration = "600";
		record(b, "1", 0, 2).duration = "900";
		record(b, "1", 3, 1).duration = "300";
		openDataTab();
		// Today has two records and three days ago has one, so the counts read "2|1|".
		waitUntil(() -> counts().equals("2|1|"));
		String s = screen();
		// Today's total is 600 + 900 s = 25min, alongside its rows of 10min and 15min; the older
		// day shows 5min starting at "01:00~".
		assertTrue(s, s.contains("25min") && s.contains("10min") && s.contains("15min"));
		assertTrue(s, s.contains("5min") && s.contains("01:00~"));
		assertEquals("母乳喂养参考", text(R.id.tutitletv));
		assertEquals("min", text(R.id.unittv));
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_tendency_chart).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layout_tendency_bg).getVisibility());
	}

	@Test
	public void pullToRefresh() {
		Store.Baby b = baby(uid, "大宝");
		openDataTab();
		waitFor("快给宝宝添加一条记录吧~");
		// Added after the list loaded, so it can appear only through the refresh.
		record(b, "1", 0, 1).duration = "1800";

		ListView list = (ListView) home.findViewById(R.id.home_lay_listview);
		long t = SystemClock.uptimeMillis();
		// Presses at y=10, moves a little, then drags to y=3000 and releases, pulling the list far
		// enough to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 3000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 3000, 0));
		waitFor("30min");
		assertFalse(screen().contains("快给宝宝添加一条记录吧~"));
	}

	@Test
	public void longPressDeletesRecord() {
		Store.Baby b = baby(uid, "大宝");
		Store.Record early = record(b, "1", 0, 1);
		early.duration = "600";
		Store.Record late = record(b, "1", 0, 2);
		late.duration = "900";
		openDataTab();
		waitUntil(() -> counts().equals("2|"));

		// the newest first: delete the lower row, then the one left
		for (Store.Record gone : new Store.Record[] { early, late }) {
			ViewGroup list = (ViewGroup) home.findViewById(R.id.home_lay_listview);
			View row = null;
			// The last child holding an itemlay is kept, which is the lowest record row.
			for (int i = 0; i < list.getChildCount(); i++)
				if (list.getChildAt(i).findViewById(R.id.itemlay) != null)
					row = list.getChildAt(i).findViewById(R.id.itemlay);
			row.performLongClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("删除该条记录?", shadowOf(dialog).getMessage().toString());
			// The positive button confirms the "删除该条记录?" dialog.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitUntil(() -> !server.store.records.contains(gone));
			if (gone == early)
				waitUntil(() -> counts().equals("1|"));
		}
		// With both records gone, the day is empty again and the prompt returns.
		waitFor("快给宝宝添加一条记录吧~");
		assertFalse(screen().contains("15min"));
		assertTrue(server.store.records.isEmpty());
	}
}
