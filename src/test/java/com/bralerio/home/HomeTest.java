/*
 * Drives the home screen through Robolectric after a real login against the stub server. Each test
 * seeds users, babies, records or timers into server.store or MomentService, opens
 * HomeContainerActivity through home(), then waits on the Record tab's views. The helpers share
 * the uid field, which babies() sets and record() reads, and the static AppState, which home()
 * resets first. Idling the main looper stands in for time passing, so posted work, animations and
 * popups finish before the assertions read the views.
 */
package com.bralerio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.bean.TimerEntity;
import com.bralerio.service.MomentService;
import com.bralerio.state.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Home screen and Record tab, each from logging in. */
public class HomeTest extends AppTestBase {
	/**
	 * Set by babies() and stamped on every record() made after it, so babies() must run first in a
	 * test.
	 */
	private String uid;

	/** The user and babies with these nicks, made on the server; returns the baby ids. */
	private String[] babies(String... nicks) {
		// Even with no nicks the user is still created, so tests with no babies still have an
		// account to log in with.
		uid = addUser("13800001111", "123456", "妈妈");
		String[] ids = new String[nicks.length];
		for (int i = 0; i < nicks.length; i++)
			ids[i] = baby(uid, nicks[i]).babyid;
		return ids;
	}

	/**
	 * Adds a record whose start time is minutesAgo before now, in whole epoch seconds: minutesAgo
	 * 90 gives now minus 5400. The record is returned after it joins the store's list, so callers
	 * that set duration or measure on it change the stored object.
	 */
	private Store.Record record(String babyid, String classId, long minutesAgo) {
		Store.Record r = new Store.Record();
		r.id = server.store.newId();
		r.uid = uid;
		r.babyid = babyid;
		r.class_id = classId;
		r.startime = String.valueOf(System.currentTimeMillis() / 1000 - minutesAgo * 60);
		server.store.records.add(r);
		return r;
	}

	/** Logs in and opens the home screen; waits for the Record tab's babies. */
	private HomeContainerActivity home(int babyCount) {
		// AppState is static and outlives each test, so the tab tag and the baby list are emptied
		// before the activity is built; otherwise the wait below could pass on the previous test's
		// babies.
		HomeContainerActivity.currentTag = "";
		AppState.babyList.clear();
		// the splash (WelocomeActivity), which logIn skips, sets the tile width from the screen
		AppState.pageIndex = context().getResources().getDisplayMetrics().widthPixels;
		HomeContainerActivity h = open(HomeContainerActivity.class, logIn("13800001111", "123456"));
		// The list fills asynchronously from the server, and babyCount must match the babies
		// seeded or this wait cannot succeed.
		waitUntil(() -> AppState.babyList.size() == babyCount);
		settle();
		return h;
	}

	private static void settle() {
		// Advances the main looper's clock by 600 ms and runs whatever falls due, letting delayed
		// posts and short animations complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static GridView grid(Activity h) {
		return (GridView) h.findViewById(R.id.userGridView);
	}

	/**
	 * Flattens a view tree into text in depth-first child order. Each TextView gives its text plus
	 * a newline, and views that are neither TextView nor ViewGroup add nothing, so a layout
	 * holding TextViews "a" and "b" gives "a\nb\n".
	 */
	private static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s.append(text(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	private static String summary(Activity h) {
		// Settles before reading, so each call inside a waitUntil loop also advances time.
		settle();
		return text(h.findViewById(R.id.ScrollLayoutTest));
	}

	/** Taps the channel tile at position; returns the latest popup. */
	private static PopupWindow tapTile(Activity h, int position) {
		GridView g = grid(h);
		// The position doubles as the item id. The idle runs the click handler so the popup exists
		// before it is fetched; if the tap shows no popup, whatever popup was shown last is
		// returned.
		g.performItemClick(g.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void click(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String started(Activity h) {
		// Consumes the intent. Explicit intents are reported by class name, and implicit ones,
		// such as the camera's, by action.
		Intent next = shadowOf(h).getNextStartedActivity();
		return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	private static void touch(View v, int action, View at) {
		int[] xy = new int[2];
		at.getLocationInWindow(xy);
		int[] gxy = new int[2];
		v.getLocationInWindow(gxy);
		// Maps the centre of at into v's coordinates by the difference of their window positions:
		// at at window x 200 with width 100 and v at x 50 gives x = 150 + 50 = 200.
		float x = xy[0] - gxy[0] + at.getWidth() / 2f, y = xy[1] - gxy[1] + at.getHeight() / 2f;
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		// Each call dispatches one event, so a gesture needs DOWN, MOVE and UP from separate
		// calls.
		v.dispatchTouchEvent(e);
	}

	@Test
	public void loadMyBabies() {
		babies("大宝", "二宝");
		HomeContainerActivity h = home(2);
		// The babies come back in the order they were created.
		assertEquals("大宝", AppState.babyList.get(0).nick);
		// The Record tab's baby switcher holds one child per baby.
		assertEquals(2, ((ViewGroup) h.findViewById(R.id.bbgroup)).getChildCount());
	}

	@Test
	public void lastRecordOfEachType() {
		String[] ids = babies("大宝");
		// Two records of class "1": the 90-minute-old one with 600 s and the 30-minute-old one
		// with 1800 s. Only the newer one, 1800 / 60 = 30 minutes, should be shown, and the last
		// assertion rules out the 600 / 60 = 10 minute one.
		record(ids[0], "1", 90).duration = "600";
		record(ids[0], "1", 30).duration = "1800";
		record(ids[0], "5", 10).measure = "120";
		record(ids[0], "2", 20).measure = "90";
		HomeContainerActivity h = home(1);
		// Waiting on one line first lets the records load before the other lines are checked.
		waitUntil(() -> summary(h).contains("30分钟前喝了30分钟母乳 | 妈妈"));
		String shown = summary(h);
		assertTrue(shown, shown.contains("10分钟前喝了120ml水 | 妈妈"));
		assertTrue(shown, shown.contains("20分钟前喝了少于1分钟，90ml奶粉 | 妈妈"));
		assertFalse(shown, shown.contains("喝了10分钟母乳"));
	}

	@Test
	public void switchBabyInSummary() {
		String[] ids = babies("大宝", "二宝");
		record(ids[0], "1", 30).duration = "1800";
		record(ids[1], "5", 10).measure = "120";
		HomeContainerActivity h = home(2);
		waitUntil(() -> summary(h).contains("喝了30分钟母乳"));
		((ViewGroup) h.findViewById(R.id.bbgroup)).getChildAt(1).performClick();
		waitUntil(() -> summary(h).contains("喝了120ml水"));
		assertFalse(summary(h).contains("母乳"));
	}

	@Test
	public void runningTimersOnTilesAndTab() {
		String[] ids = babies("大宝");
		TimerEntity t = new TimerEntity();
		t.babyId = ids[0];
		t.typeId = 1;
		t.iszanting = true;
		// 65 minutes, shown on the tile as 1 hour and 5 minutes: hour1 gets "1" and num1 gets "5".
		t.milcount = 65 * 60 * 1000L;
		t.savetime = System.currentTimeMillis();
		// Saved before login, keyed by type name and baby id, so the tiles find it when the tab
		// first loads.
		MomentService.saveTimer(context(), t, "breast_" + ids[0]);
		HomeContainerActivity h = home(1);
		// Tile 1 is where this timer's count appears.
		View tile = grid(h).getChildAt(1);
		waitUntil(() -> tile.findViewById(R.id.num1).getVisibility() == View.VISIBLE);
		assertEquals("5", ((TextView) tile.findViewById(R.id.num1)).getText().toString());
		assertEquals("1", ((TextView) tile.findViewById(R.id.hour1)).getText().toString());
		View tab = h.findViewById(R.id.btn_message);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.breast_flag).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.sleep_flag).getVisibility());
		// a sleep timer runs beside it, then its record is saved (the timer cleared): its tile clears
		t.milcount = 3 * 60 * 1000L;
		MomentService.saveTimer(context(), t, "sleep_" + ids[0]);
		View sleepTile = grid(h).getChildAt(3);
		waitUntil(() -> sleepTile.findViewById(R.id.num1).getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) sleepTile.findViewById(R.id.num1)).getText().toString());
		MomentService.clearTimer(context(), "sleep_" + ids[0]);
		// Clearing the timer must hide the count again without reopening the screen.
		waitUntil(() -> sleepTile.findViewById(R.id.num1).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void rearrangeChannelTiles() {
		babies();
		HomeContainerActivity h = home(0);
		GridView g = grid(h);
		// Taps on tiles 5 and 10 put the grid into the state where tile 3 carries an animation;
		// the settle between them lets the first tap's work finish.
		tapTile(h, 5);
		settle();
		tapTile(h, 10);
		assertTrue(g.getChildAt(3).getAnimation() != null);
		// A press on tile 2 is held for one second, dragged to tile 1 and released there, which
		// swaps the two tiles' names. The hold gives the grid time to take the press as a long
		// press before the drag.
		touch(g, MotionEvent.ACTION_DOWN, g.getChildAt(2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(g, MotionEvent.ACTION_MOVE, g.getChildAt(1));
		settle();
		touch(g, MotionEvent.ACTION_UP, g.getChildAt(1));
		settle();
		assertEquals("奶粉", ((TextView) g.getChildAt(1).findViewById(R.id.name)).getText().toString());
		assertEquals("母乳", ((TextView) g.getChildAt(2).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void startMomentFromRecordTab() throws Exception {
		media();
		babies("大宝");
		HomeContainerActivity h = home(1);
		// Tile 0 opens the moment popup, and each later check taps it again before choosing a
		// button.
		click(tapTile(h, 0), R.id.takepic_btn);
		Intent camera = shadowOf(h).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The app names the output file in the capture intent. The test writes a 20 x 20 JPEG
		// there before returning RESULT_OK with no data, as a camera app would.
		File shot = new File(((Uri) camera.getParcelableExtra("output")).getPath());
		FileOutputStream out = new FileOutputStream(shot);
		android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.RGB_565)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(h).receiveResult(camera, Activity.RESULT_OK, null);
		Intent publish = shadowOf(h).getNextStartedActivity();
		assertEquals("com.bralerio.activities.PublishActivity", publish.getComponent().getClassName());
		// The publish screen is handed the path of the file just written.
		assertTrue(new File(publish.getStringExtra("Photopath")).exists());
		click(tapTile(h, 0), R.id.album_btn);
		assertEquals("com.bralerio.activities.ImageChooseActivity", started(h));
		click(tapTile(h, 0), R.id.text_btn);
		assertEquals("com.bralerio.activities.PureTextActivity", started(h));
		click(tapTile(h, 0), R.id.video_btn);
		assertEquals("com.bralerio.video.FFmpegRecorderActivity", started(h));
	}

	@Test
	public void addFriendOrBabyFromPlus() {
		babies();
		HomeContainerActivity h = home(0);
		h.findViewById(R.id.plus_btn).performClick();
		// The plus button shows a popup with the add-friend and add-baby rows.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.add_friend_tv);
		assertEquals("com.bralerio.activities.AddFriendsActivity", started(h));
		h.findViewById(R.id.plus_btn).performClick();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.add_baby_tv);
		assertEquals("com.bralerio.activities.AddBabyActivity", started(h));
	}
}
