/*
 * Drives the formula, stool, water, food and growth screens through the record tab with screen(),
 * fills fields and wheel popups, and saves. saved() then requires exactly one server record with
 * the screen's class id and the baby's id. localDay() then requires one local row of that class
 * with no baby id whose day data names that record. The check tests press save on incomplete forms
 * and expect each refusal toast in field order, with the server store left empty.
 */
package com.bralerio.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.bralerio.R;
import com.bralerio.activities.RecordBinabianActivity;
import com.bralerio.activities.RecordDrinkWaterActivity;
import com.bralerio.activities.RecordFoodActivity;
import com.bralerio.activities.RecordGroupUpActivity;
import com.bralerio.activities.RecordMilkActivity;
import com.bralerio.bean.DbRecordBean;
import com.bralerio.util.DateUtil;
import com.bralerio.wheelview.datepicker.WheelView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

import stubserver.Store;

/** Formula, stool, water, food and growth: fill the form, save, the record reaches the server and the local day table. */
public class FormRecordTest extends RecordTestBase {

	@Test
	public void recordFormulaFeed() throws Exception {
		// screen() opens the home screen, taps this screen's tile on the record tab and returns
		// the started activity already set up.
		Activity a = screen(RecordMilkActivity.class).get();
		type(a, R.id.liang, "120");
		// Confirming the start-time popup without touching it leaves the duration at 0min, and the
		// saved record carries it as "0".
		click(a, R.id.start_lay);
		clickIn(popup(), R.id.areapop_done);
		assertEquals("0min", text(a, R.id.duration));
		click(a, R.id.save_btn);
		// saved() waits for the screen to finish, then requires the store to hold exactly one
		// record, of class "2", for the logged-in baby.
		Store.Record r = saved(a, "2");
		assertEquals("120", r.measure);
		assertEquals("0", r.duration);
		// Requires exactly one local row of class "2" with a null baby id whose day data contains
		// this record's id.
		localDay("2", r);
	}

	@Test
	public void formulaChecks() {
		Activity a = screen(RecordMilkActivity.class).get();
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_liang), toast());
		type(a, R.id.liang, "90");
		// The amount alone does not pass: unlike recordFormulaFeed, the start-time popup was never
		// confirmed here, and the save is refused with no_record.
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_record), toast());
		// Neither refused save reached the stub server.
		assertEquals(0, server.store.records.size());
	}

	@Test
	public void recordStool() throws Exception {
		Activity a = screen(RecordBinabianActivity.class).get();
		click(a, R.id.shape_lay);
		// Drags the wheel two items towards later items before confirming; the label then reads
		// the chosen entry.
		scroll((WheelView) popup().findViewById(R.id.wheel_pinz), 2);
		clickIn(popup(), R.id.pop_done);
		assertEquals("适中", text(a, R.id.status));
		click(a, R.id.naiban_lay);
		scroll((WheelView) popup().findViewById(R.id.wheel_pinz), 2);
		clickIn(popup(), R.id.pop_done);
		assertEquals("无", text(a, R.id.naiban));
		// reopening a picker keeps the value it shows
		click(a, R.id.shape_lay);
		clickIn(popup(), R.id.pop_done);
		click(a, R.id.naiban_lay);
		clickIn(popup(), R.id.pop_done);
		// The colour is a plain button, so after it all three stool fields are set and the save
		// succeeds.
		click(a, R.id.b3);
		click(a, R.id.save_btn);
		Store.Record r = saved(a, "3");
		assertEquals("3", r.traits);
		assertEquals("3", r.valve);
		assertEquals("3", r.colour);
		localDay("3", r);
	}

	@Test
	public void stoolChecks() {
		Activity a = screen(RecordBinabianActivity.class).get();
		// The checks come in field order: shape first, then valve, then colour, each toast
		// appearing only once the field before it is filled.
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_mtraits), toast());
		// a picker closed with cancel chooses nothing
		click(a, R.id.shape_lay);
		clickIn(popup(), R.id.pop_cancle);
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_mtraits), toast());
		click(a, R.id.shape_lay);
		// Done with the wheel untouched still chooses its current item, which is enough to move on
		// to the next check.
		clickIn(popup(), R.id.pop_done);
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_valve), toast());
		click(a, R.id.naiban_lay);
		clickIn(popup(), R.id.pop_cancle);
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_valve), toast());
		click(a, R.id.naiban_lay);
		clickIn(popup(), R.id.pop_done);
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_color), toast());
		assertEquals(0, server.store.records.size());
	}

	@Test
	public void recordWater() throws Exception {
		SimpleDateFormat gmt8 = new SimpleDateFormat("yyyy-MM-dd");
		// The other baby's day keys are dates formatted in GMT+08 and turned into millis by
		// DateUtil, as the app's day rows hold them.
		gmt8.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		List<DbRecordBean> otherBaby = new ArrayList<DbRecordBean>(); // the record tab's rows of another baby
		for (int d = -1; d <= 0; d++) {
			DbRecordBean row = new DbRecordBean();
			row.class_id = "5";
			row.babyid = "other";
			// d runs over -1 and 0, giving rows for yesterday and today; 86400000 ms is one day.
			row.day = DateUtil.parseDateToMillis(gmt8.format(new Date(System.currentTimeMillis() + d * 86400000L)));
			otherBaby.add(row);
		}
		// Stored before the screen opens, so the final assertion shows that saving this baby's day
		// leaves another baby's rows in place.
		DbUtils.create(context()).saveAll(otherBaby);
		Activity a = screen(RecordDrinkWaterActivity.class).get();
		// Read before the wheel moves: five items back gives minute minus 5 modulo 60, written as
		// (minute + 55) % 60, so minute 3 becomes 58.
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		click(a, R.id.start_lay);
		scroll((WheelView) popup().findViewById(R.id.minute), -5);
		scroll((WheelView) popup().findViewById(R.id.day), -1);
		clickIn(popup(), R.id.areapop_done);
		type(a, R.id.liang, "50");
		click(a, R.id.save_btn);
		Store.Record r = saved(a, "5");
		assertEquals("50", r.measure);
		// The shown start time, parsed in the default zone and cut to seconds, must match the
		// saved startime exactly.
		long shown = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(text(a, R.id.starttime)).getTime() / 1000;
		assertEquals(String.valueOf(shown), r.startime);
		assertEquals((minute + 55) % 60, onDayBefore(r.startime).get(Calendar.MINUTE));
		localDay("5", r);
		assertEquals(2, DbUtils.create(context()).findAll(Selector.from(DbRecordBean.class).where("babyid", "=", "other")).size());
	}

	@Test
	public void waterPresetHourAfterCancelledDayIsToday() throws Exception {
		Activity a = screen(RecordDrinkWaterActivity.class).get();
		click(a, R.id.start_lay);
		// The day change is cancelled, so the popup reopened below must not keep yesterday.
		scroll((WheelView) popup().findViewById(R.id.day), -1);
		clickIn(popup(), R.id.areapop_cancle);
		click(a, R.id.start_lay);
		clickIn(popup(), R.id.hour7);
		clickIn(popup(), R.id.areapop_done);
		type(a, R.id.liang, "50");
		click(a, R.id.save_btn);
		Calendar saved = Calendar.getInstance();
		saved.setTimeInMillis(Long.parseLong(saved(a, "5").startime) * 1000);
		// Compares day of year plus hour and minute as one string, so a wrong day and a wrong time
		// both show in a single failure.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + " 7:0", saved.get(Calendar.DAY_OF_YEAR) + " " + saved.get(Calendar.HOUR_OF_DAY) + ":" + saved.get(Calendar.MINUTE));
	}

	@Test
	public void waterAndFoodAmountChecks() {
		// Each screen is opened fresh through the record tab and refused with no_liang before any
		// amount is typed.
		for (Class<? extends Activity> cls : new Class[] { RecordDrinkWaterActivity.class, RecordFoodActivity.class }) {
			Activity a = screen(cls).get();
			click(a, R.id.save_btn);
			assertEquals(string(R.string.no_liang), toast());
		}
		assertEquals(0, server.store.records.size());
	}

	@Test
	public void recordFood() throws Exception {
		Activity a = screen(RecordFoodActivity.class).get();
		click(a, R.id.pinz_lay);
		scroll((WheelView) popup().findViewById(R.id.wheel_pinz), 1);
		clickIn(popup(), R.id.pop_done);
		assertEquals("蔬菜汁", text(a, R.id.pinzhong));
		// After picking the second variety the unit label switches to g, and the saved variety
		// index is "1".
		assertEquals("g", text(a, R.id.ml));
		type(a, R.id.liang, "30");
		click(a, R.id.save_btn);
		Store.Record r = saved(a, "6");
		assertEquals("1", r.varieties);
		assertEquals("30", r.measure);
		localDay("6", r);
	}

	@Test
	public void recordGrowth() throws Exception {
		Activity a = screen(RecordGroupUpActivity.class).get();
		type(a, R.id.height, "62.5");
		type(a, R.id.weight, "6.3");
		click(a, R.id.start_lay);
		scroll((WheelView) popup().findViewById(R.id.day), -1);
		clickIn(popup(), R.id.areapop_done);
		click(a, R.id.save_btn);
		Store.Record r = saved(a, "7");
		// Called only for its assertion that the start time falls on the day before today.
		onDayBefore(r.startime);
		assertEquals("62.5", r.height);
		assertEquals("6.3", r.weight);
		// The circumference field was never typed, so it travels as an empty string.
		assertEquals("", r.circum);
		localDay("7", r);
	}

	@Test
	public void growthChecks() {
		Activity a = screen(RecordGroupUpActivity.class).get();
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_one), toast());
		// The refused save must leave the screen open.
		assertNotEquals(true, a.isFinishing());
	}
}
