/*
 * Records an illness by choosing a disease on a second screen and carrying its result back by
 * hand, then adds a second baby through the add-baby form. Both tests check what the stub server
 * stores, and the illness record also goes through the shared saved() and localDay() checks.
 * Robolectric does not pass results between activities, so the test reads the picker's result
 * through its shadow and delivers it to the record screen itself.
 */
package com.bralerio.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.activities.AddBabyActivity;
import com.bralerio.activities.RecordFallillActivity;
import com.bralerio.activities.SelectDiseaseTypeActivity;
import com.bralerio.state.AppState;
import com.bralerio.wheelview.datepicker.WheelView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

/** Illness with the disease list from the server, and adding a baby. */
public class IllnessAndBabyTest extends RecordTestBase {

	@Test
	public void recordIllness() throws Exception {
		RecordFallillActivity a = screen(RecordFallillActivity.class).get();
		click(a, R.id.save_btn);
		assertEquals(string(R.string.no_diaease), toast());
		click(a, R.id.disease_lay);
		// Tapping the disease row must start the picker, and the intent it starts is kept so the
		// result can be delivered against it.
		Intent pick = nextStarted(a, SelectDiseaseTypeActivity.class);
		SelectDiseaseTypeActivity select = open(SelectDiseaseTypeActivity.class, pick);
		ExpandableListView list = (ExpandableListView) select.findViewById(R.id.expandablelist);
		type(select, R.id.filter_edit, "咳");
		// The filter works on a list loaded from the server, so the test waits until one group row
		// and one match are shown.
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("咳嗽", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 0);
		ShadowActivity shadow = shadowOf(select);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// Hands the picker's result code and intent to the record screen as if the picker had
		// returned normally.
		shadowOf(a).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("咳嗽", text(a, R.id.disstatus));
		click(a, R.id.pinz_lay);
		scroll((WheelView) popup().findViewById(R.id.wheel_pinz), 2);
		clickIn(popup(), R.id.pop_done);
		// Two items down the day wheel reads as day 3, and the record stores that label unchanged.
		assertEquals("第  3  天", text(a, R.id.pinzhong));
		click(a, R.id.save_btn);
		Store.Record r = saved(a, "8");
		assertEquals("咳嗽", r.disease);
		assertEquals("第  3  天", r.days);
		localDay("8", r);
	}

	@Test
	public void addBaby() {
		// Cleared so the final count shows the existing baby plus the new one.
		AppState.babyList.clear();
		AddBabyActivity a = open(AddBabyActivity.class, new Intent());
		click(a, R.id.addbaby_btn);
		assertEquals("请输入宝宝昵称", toast());
		type(a, R.id.nickedt, "小米");
		click(a, R.id.gender_lay);
		clickIn(popup(), R.id.girl_btn);
		assertEquals("女", text(a, R.id.gender_tv));
		click(a, R.id.birthday_lay);
		// Three items back on the year wheel; the label is then checked to start with that year
		// and the current month.
		scroll((WheelView) popup().findViewById(R.id.year), -3);
		clickIn(popup(), R.id.areapop_done);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR) - 3;
		assertEquals(true, text(a, R.id.birth_tv).startsWith(year + "-" + (now.get(Calendar.MONTH) + 1) + "-"));
		type(a, R.id.highedt, "50");
		type(a, R.id.weightedt, "3.2");
		click(a, R.id.addbaby_btn);
		// The screen closes only after the server accepted the baby.
		waitUntil(() -> a.isFinishing());
		Store.Baby b = null;
		// The new baby is found by nickname because the store's keys are ids the server assigned.
		for (Store.Baby each : server.store.babies.values())
			if (each.nick.equals("小米"))
				b = each;
		assertEquals(baby.uid, b.uid);
		// The girl button is stored as gender "2".
		assertEquals("2", b.babygender);
		assertEquals(String.valueOf(year), b.birthyear);
		assertEquals("50", b.height);
		assertEquals("3.2", b.weight);
		assertEquals(2, AppState.babyList.size());
	}
}
