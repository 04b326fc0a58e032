package com.bralerio.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralerio.R;
import com.bralerio.activities.RecordBreastMilkActivity;
import com.bralerio.activities.RecordSleepActivity;
import com.bralerio.service.TimeService;
import com.bralerio.wheelview.datepicker.WheelView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubserver.Store;

/** Breast feeding and sleep: the live timer (TimeService ticks), its saved state, and the checks before saving. */
public class TimerRecordTest extends RecordTestBase {
	private ServiceController<TimeService> service;

	@After
	public void stopTicks() {
		// Null when the test never reached the timer or failed before building the service.
		if (service != null)
			service.destroy();
	}

	/** Starts the timer, lets the service the screen started tick, leaves and reopens the screen, stops and saves. */
	private Store.Record timeAndSave(Class<? extends Activity> cls, String timerKey, String classId) throws Exception {
		ActivityController<? extends Activity> first = screen(cls);
		click(first.get(), R.id.control_btn);
		assertEquals("暂停", text(first.get(), R.id.control_btn));
		assertEquals("计时中", text(first.get(), R.id.duration));
		// The started service is not run automatically; building it from this intent is what makes
		// the timer tick.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TimeService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(TimeService.class, started).create();
		// Waits for the first tick.
		waitUntil(() -> !text(first.get(), R.id.mtimer).equals("00:00:00"));
		// running: saving is refused
		click(first.get(), R.id.save_btn);
		assertEquals(string(R.string.is_timing), toast());
		// leaving the screen keeps the running timer; coming back shows it running
		first.pause().stop().destroy();
		// The running count persists per baby (prefix plus baby id) after the screen is destroyed.
		assertTrue(context().getSharedPreferences(timerKey + baby.babyid, 0).getLong("milcount", 0) > 0);
		Activity a = screen(cls).get();
		assertEquals("暂停", text(a, R.id.control_btn));
		assertEquals("计时中", text(a, R.id.endtime));
		// A plain string compare works because the timer text is fixed-width HH:mm:ss.
		waitUntil(() -> text(a, R.id.mtimer).compareTo("00:00:01") >= 0);
		click(a, R.id.control_btn);
		assertEquals("开始", text(a, R.id.control_btn));
		click(a, R.id.save_btn);
		Store.Record r = saved(a, classId);
		assertTrue(Long.parseLong(r.duration) >= 1);
		assertTrue(Long.parseLong(r.endtime) >= Long.parseLong(r.startime));
		localDay(classId, r);
		// After saving, the count is removed rather than zeroed, so the default -1 comes back.
		assertEquals(-1, context().getSharedPreferences(timerKey + baby.babyid, 0).getLong("milcount", -1));
		return r;
	}

	@Test
	public void recordBreastFeedWithTimer() throws Exception {
		timeAndSave(RecordBreastMilkActivity.class, "breast_", "1");
	}

	@Test
	public void recordSleepWithTimer() throws Exception {
		timeAndSave(RecordSleepActivity.class, "sleep_", "4");
	}

	/** Cancel clears the timer, nothing counted is refused, an end before the start is refused, and times picked on another day are saved on it. */
	private void checks(Class<? extends Activity> cls, String classId) {
		Activity a = screen(cls).get();
		// Start and pause at once: nothing is counted, so saving is refused.
		click(a, R.id.control_btn);
		click(a, R.id.control_btn);
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_record), toast());
		click(a, R.id.cancle_btn);
		assertEquals("00:00:00", text(a, R.id.mtimer));
		assertEquals("开始", text(a, R.id.control_btn));
		// by hand: end 07:00 today, then start 20:00 today
		click(a, R.id.end_lay);
		clickIn(popup(), R.id.hour7);
		clickIn(popup(), R.id.areapop_done);
		click(a, R.id.start_lay);
		clickIn(popup(), R.id.hour20);
		clickIn(popup(), R.id.areapop_done);
		// The rejected start leaves no valid range, so saving is still refused.
		assertEquals("结束时间需要大于开始时间", toast());
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_record), toast());
		// by hand on the day before: 07:00 to 20:00
		click(a, R.id.start_lay);
		// The day is moved before the preset hour is chosen; each picker has to be moved back on
		// its own.
		scroll((WheelView) popup().findViewById(R.id.day), -1);
		clickIn(popup(), R.id.hour7);
		clickIn(popup(), R.id.areapop_done);
		click(a, R.id.end_lay);
		scroll((WheelView) popup().findViewById(R.id.day), -1);
		clickIn(popup(), R.id.hour20);
		clickIn(popup(), R.id.areapop_done);
		click(a, R.id.save_btn);
		Store.Record r = saved(a, classId);
		assertEquals(7, onDayBefore(r.startime).get(Calendar.HOUR_OF_DAY));
		assertEquals(20, onDayBefore(r.endtime).get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void breastFeedChecks() {
		checks(RecordBreastMilkActivity.class, "1");
	}

	@Test
	public void sleepChecks() {
		checks(RecordSleepActivity.class, "4");
	}
}
