package com.bralerio.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.bean.DbRecordBean;
import com.bralerio.state.AppState;
import com.bralerio.wheelview.datepicker.WheelView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** A logged-in parent with one baby, and the gestures of the record screens (popups, wheels). */
public abstract class RecordTestBase extends AppTestBase {
	/** Record-tab tiles in grid order (position 5 is "更多", which shows the ones after it). */
	private static final List<String> TILES = Arrays.asList("", "RecordBreastMilkActivity", "RecordMilkActivity",
			"RecordSleepActivity", "RecordBinabianActivity", "", "RecordDrinkWaterActivity", "RecordFoodActivity",
			"RecordGroupUpActivity", "RecordFallillActivity");
	protected Store.Baby baby;
	private Intent home;

	@Before
	public void logInWithBaby() {
		String uid = addUser("13800000123", "secret", "妈妈");
		baby = baby(uid, "豆豆");
		home = logIn("13800000123", "secret");
	}

	/** The record screen as the user opens it: the home screen's Record tab, then the screen's tile. */
	protected <T extends Activity> ActivityController<T> screen(Class<T> cls) {
		HomeContainerActivity.currentTag = "";
		HomeContainerActivity h = open(HomeContainerActivity.class, home);
		waitUntil(() -> AppState.babyList.size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		GridView grid = (GridView) h.findViewById(R.id.userGridView);
		int position = TILES.indexOf(cls.getSimpleName());
		if (position > 5) {
			grid.performItemClick(grid.getChildAt(5), 5, 5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		}
		grid.performItemClick(grid.getChildAt(position), position, position);
		return Robolectric.buildActivity(cls, nextStarted(h, cls)).setup();
	}

	/** The content of the popup shown last. */
	protected View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected void clickIn(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** Drags the wheel by items (positive: towards later items, finger moving up). */
	protected void scroll(WheelView w, int items) {
		long t = SystemClock.uptimeMillis();
		float y = 5000;
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		int moved = 0, last = w.getCurrentItem();
		while (moved != items && Math.abs(y) < 100000) {
			y -= Math.signum(items);
			w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
			if (w.getCurrentItem() != last) {
				moved += Integer.signum(items);
				last = w.getCurrentItem();
			}
		}
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** The saved time (epoch seconds), checked to fall on the day before today as the cyclic day wheel gives it (within this year). */
	protected Calendar onDayBefore(String seconds) {
		Calendar day = Calendar.getInstance(), saved = Calendar.getInstance();
		day.roll(Calendar.DAY_OF_YEAR, -1);
		saved.setTimeInMillis(Long.parseLong(seconds) * 1000);
		assertEquals(day.get(Calendar.YEAR) + "/" + day.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.YEAR) + "/" + saved.get(Calendar.DAY_OF_YEAR));
		return saved;
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String string(int id) {
		return context().getString(id);
	}

	/** Waits until the screen closed after saving; returns the record the server keeps. */
	protected Store.Record saved(Activity a, String classId) {
		waitUntil(() -> a.isFinishing());
		assertEquals(1, server.store.records.size());
		Store.Record r = server.store.records.get(0);
		assertEquals(classId, r.class_id);
		assertEquals(baby.babyid, r.babyid);
		return r;
	}

	/** The local day table's row of that class saved by the screen (no baby id), holding the server's day summary with the record. */
	protected DbRecordBean localDay(String classId, Store.Record r) throws Exception {
		List<DbRecordBean> rows = DbUtils.create(context()).findAll(Selector.from(DbRecordBean.class).where("class_id", "=", classId).and("babyid", "=", null));
		assertEquals(1, rows.size());
		assertEquals(true, rows.get(0).daydata.contains("\"id\":\"" + r.id + "\""));
		return rows.get(0);
	}
}
