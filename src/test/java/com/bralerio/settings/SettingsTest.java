/*
 * Robolectric tests that start from a logged-in home screen and drive the Me tab's settings,
 * account edits, feedback form and nursery-rhyme list. They check which screen each tap starts,
 * which toast is shown, and what ends up in the server's store and in the UserInfo shared
 * preferences. Most tests enter through fromMeTab, which adds one user, logs in, opens the home
 * screen and hands off to meRow for the taps. The log-out test needs a baby and a running timer
 * before it reaches the Me tab, so it calls meRow directly on a home screen it opened itself. uid
 * keeps the added user's id so later assertions can find that user in server.store.
 */
package com.bralerio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.AccountActivity;
import com.bralerio.activities.EditInfoActivity;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.activities.LoginIndexActivity;
import com.bralerio.activities.PrivacyActivity;
import com.bralerio.activities.RecordBreastMilkActivity;
import com.bralerio.activities.SetNewPhonenum;
import com.bralerio.activities.SettingActivity;
import com.bralerio.activities.SonglyricsListActivity;
import com.bralerio.activities.SongricsActivity;
import com.bralerio.activities.SuggestionActivity;
import com.bralerio.activities.VerificNewPhone;
import com.bralerio.activities.WelocomeActivity;
import com.bralerio.state.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The Me tab's settings and nursery rhymes, from logging in. */
public class SettingsTest extends AppTestBase {
	/**
	 * Filled from addUser by fromMeTab or by the test itself; read back through
	 * server.store.user(uid) and compared with feedback entries.
	 */
	private String uid;

	/** Logs in, opens the home screen's Me tab and the row rowId there. */
	private <T extends Activity> T fromMeTab(int rowId, Class<T> screen) {
		// The same phone and password go to logIn next. changePhoneNumber relies on 13800000001
		// being the current number when it expects the phone_new_same toast.
		uid = addUser("13800000001", "secret", "小明妈妈");
		return meRow(open(HomeContainerActivity.class, logIn("13800000001", "secret")), rowId, screen);
	}

	/**
	 * Taps the settings button first and then the row, so rowId must be a view that the settings
	 * button shows.
	 */
	private <T extends Activity> T meRow(HomeContainerActivity home, int rowId, Class<T> screen) {
		click(home, R.id.btn_setting);
		click(home, rowId);
		return follow(home, screen);
	}

	/**
	 * UserInfo is the file the assertions read the login from: emptied after log-out, and updated
	 * with unick or phone after an edit.
	 */
	private SharedPreferences login() {
		return context().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void logOutClearsLoginAndBabyTimers() {
		uid = addUser("13800000001", "secret", "小明妈妈");
		Store.Baby baby = baby(uid, "豆豆");
		HomeContainerActivity home = open(HomeContainerActivity.class, logIn("13800000001", "secret"));
		// Waits for AppState to hold exactly the one added baby, so the log-out below runs with
		// loaded baby state to clear.
		waitUntil(() -> AppState.babyList.size() == 1);
		ActivityController<RecordBreastMilkActivity> breast = Robolectric.buildActivity(RecordBreastMilkActivity.class,
				new Intent().putExtra("babyId", baby.babyid).putExtra("babyName", "豆豆")).setup();
		click(breast.get(), R.id.control_btn);
		// The activity is paused before its preferences are read; the isTiming check below shows
		// that breast_<babyid> holds timer state, which the log-out must then wipe.
		breast.pause();
		SharedPreferences timer = context().getSharedPreferences("breast_" + baby.babyid, Context.MODE_PRIVATE);
		assertTrue(timer.getBoolean("isTiming", false));

		SettingActivity settings = meRow(home, R.id.setting, SettingActivity.class);
		click(settings, R.id.logout_btn);
		Intent next = nextStarted(settings, LoginIndexActivity.class);
		// This is a bit test on the flags, so it passes whatever other flags the log-out intent
		// carries.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(login().getBoolean("islogin", false));
		assertTrue(login().getAll().isEmpty());
		// The timer preferences were fetched before log-out, so this shows the same
		// breast_<babyid> file emptied and not merely a new empty one.
		assertTrue(timer.getAll().isEmpty());
		// the next start of the program asks to log in again
		WelocomeActivity welcome = open(WelocomeActivity.class, new Intent());
		nextStarted(welcome, LoginIndexActivity.class);
	}

	@Test
	public void readNurseryRhyme() {
		SonglyricsListActivity list = fromMeTab(R.id.songlyrics, SonglyricsListActivity.class);
		ListView songs = (ListView) list.findViewById(R.id.songlv);
		// The list is expected to hold four rhymes; position 1 is the second of them, and its
		// screen is expected to have the title 小星星.
		assertEquals(4, songs.getAdapter().getCount());
		shadowOf(songs).performItemClick(1);
		SongricsActivity song = follow(list, SongricsActivity.class);
		assertEquals("小星星", ((TextView) song.findViewById(R.id.titlelay)).getText().toString());
		LinearLayout lines = (LinearLayout) song.findViewById(R.id.ricstlay);
		// Each lyric line is expected as its own TextView child of ricstlay: four children, with
		// the first and the fourth line checked.
		assertEquals(4, lines.getChildCount());
		assertEquals("一闪一闪亮晶晶", ((TextView) lines.getChildAt(0)).getText().toString());
		assertEquals("好像许多小眼睛", ((TextView) lines.getChildAt(3)).getText().toString());
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		SettingActivity settings = fromMeTab(R.id.setting, SettingActivity.class);
		click(settings, R.id.account_lay);
		nextStarted(settings, AccountActivity.class);
		click(settings, R.id.hide_lay);
		nextStarted(settings, PrivacyActivity.class);
		click(settings, R.id.suggest_lay);
		nextStarted(settings, SuggestionActivity.class);
		// Each row's start is checked in turn on the same settings screen, which is never left;
		// the back button must finish it.
		click(settings, R.id.back_btn);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void changeNickname() {
		SettingActivity settings = fromMeTab(R.id.setting, SettingActivity.class);
		click(settings, R.id.account_lay);
		AccountActivity account = follow(settings, AccountActivity.class);
		assertEquals("小明妈妈", ((TextView) account.findViewById(R.id.nick_tv)).getText().toString());
		click(account, R.id.nick_lay);
		// Peeked before follow is called and kept for back below, which needs the intent that
		// opened the edit screen.
		Intent started = shadowOf(account).peekNextStartedActivityForResult().intent;
		EditInfoActivity edit = follow(account, EditInfoActivity.class);
		assertEquals("昵称", ((TextView) edit.findViewById(R.id.title)).getText().toString());
		assertEquals("小明妈妈", ((TextView) edit.findViewById(R.id.medit)).getText().toString());
		type(edit, R.id.medit, "豆豆妈");
		click(edit, R.id.confirm_btn);
		// The edit screen finishes only after its save completes, so the test polls instead of
		// asserting at once.
		waitUntil(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		back(edit, account, started);
		// The new nickname is checked in three places: the account screen, the server's user
		// record and the saved preferences.
		assertEquals("豆豆妈", ((TextView) account.findViewById(R.id.nick_tv)).getText().toString());
		assertEquals("豆豆妈", server.store.user(uid).unick);
		assertEquals("豆豆妈", login().getString("unick", ""));
	}

	@Test
	public void changePhoneNumber() {
		SettingActivity settings = fromMeTab(R.id.setting, SettingActivity.class);
		click(settings, R.id.account_lay);
		AccountActivity account = follow(settings, AccountActivity.class);
		click(account, R.id.phone_lay);
		Intent toNewPhone = shadowOf(account).peekNextStartedActivityForResult().intent;
		SetNewPhonenum newPhone = follow(account, SetNewPhonenum.class);
		type(newPhone, R.id.phone, "13800000001");
		// Typing the number the user already has must only show the phone_new_same toast; the test
		// then types a different number.
		click(newPhone, R.id.next_btn);
		assertEquals(newPhone.getString(R.string.phone_new_same), ShadowToast.getTextOfLatestToast());
		type(newPhone, R.id.phone, "13900000009");
		click(newPhone, R.id.next_btn);
		// The verify screen starts only after an asynchronous step, so the test polls for the
		// started intent.
		waitUntil(() -> shadowOf(newPhone).peekNextStartedActivityForResult() != null);
		Intent toVerify = shadowOf(newPhone).peekNextStartedActivityForResult().intent;
		VerificNewPhone verify = follow(newPhone, VerificNewPhone.class);
		assertEquals("13900000009", toVerify.getStringExtra("Phone"));
		// The code typed is the last one the server stored for that number in smsCodes.
		type(verify, R.id.verifinum, server.store.smsCodes.get("13900000009"));
		click(verify, R.id.next_btn);
		waitUntil(() -> verify.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The two screens are closed innermost first, each with the intent that opened it, so the
		// account screen gets the result last.
		back(verify, newPhone, toVerify);
		back(newPhone, account, toNewPhone);
		assertEquals("13900000009", ((TextView) account.findViewById(R.id.phone_tv)).getText().toString());
		assertEquals("13900000009", login().getString("phone", ""));
		assertEquals("13900000009", server.store.user(uid).phone);
		// the new phone is the one to log in with
		logIn("13900000009", "secret");
	}

	@Test
	public void sendFeedback() {
		SettingActivity settings = fromMeTab(R.id.setting, SettingActivity.class);
		click(settings, R.id.suggest_lay);
		SuggestionActivity suggest = follow(settings, SuggestionActivity.class);
		// Submitting with no text must show the content_not_equal toast; the next submit, after
		// typing, must reach the server.
		click(suggest, R.id.subbmit_btn);
		assertEquals(suggest.getString(R.string.content_not_equal), ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.suggest_content, "希望能导出记录");
		click(suggest, R.id.subbmit_btn);
		waitUntil(() -> suggest.isFinishing());
		assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
		// Exactly one feedback entry must exist, tied to this user's uid, with the typed text.
		assertEquals(1, server.store.feedback.size());
		assertEquals(uid, server.store.feedback.get(0).uid);
		assertEquals("希望能导出记录", server.store.feedback.get(0).content);
	}
}
