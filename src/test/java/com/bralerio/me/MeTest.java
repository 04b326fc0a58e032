/*
 * Covers the sign-up profile flow and the Me tab against the stub server.
 * profileAndFirstBabyAfterSignUp fakes a fresh sign-up through signedUp(), then walks the role,
 * nick and first-baby screens, and then a second account joining through an inviter. The other
 * tests log the main user in with meTab() and open its screens. Each screen is followed from its
 * started intent, opened by hand, and answered with back() where a result is expected. The uid,
 * home and homeScreen fields are shared by freshApp(), meTab() and the tests, and freshApp() must
 * run first.
 */
package com.bralerio.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.*;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.EquipSubEntity;
import com.bralerio.bean.UserInfo;
import com.bralerio.state.AppState;
import com.bralerio.wheelview.datepicker.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Sign-up profile steps and the Me tab with its screens. */
@Config(qualifiers = "h2000dp")
public class MeTest extends AppTestBase {
	/**
	 * Written as the content of each photo the tests supply.
	 */
	private static final byte[] JPEG = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9 };
	private String uid;
	/**
	 * Kept so a test can drive the home screen's lifecycle after setup.
	 */
	private ActivityController<HomeContainerActivity> homeScreen;
	private HomeContainerActivity home;

	@Before
	public void freshApp() {
		// AppState is static and survives from one test to the next, so the baby list, the
		// first-launch flag and cachePath are set back before any screen reads them. The user
		// added here is the one meTab() logs in with.
		media();
		AppState.babyList.clear();
		AppState.isFirstLaunch = true;
		AppState.cachePath = null;
		uid = addUser("13900000041", "secret", "小明妈");
	}

	/** A baby born on 2023-5-20. */
	private Store.Baby born(String owner, String nick) {
		// Birth fields are strings on the stored baby. Setting them after baby() works because the
		// store keeps this same object, which later tests read back after server updates.
		Store.Baby b = baby(owner, nick);
		b.birthyear = "2023";
		b.birthmonth = "5";
		b.birthday = "20";
		return b;
	}

	/** Logs in and opens the "我" tab. */
	private void meTab() {
		// setup() runs create, start and resume, and the controller stays in homeScreen for a
		// later pause and resume.
		homeScreen = Robolectric.buildActivity(HomeContainerActivity.class, logIn("13900000041", "secret")).setup();
		home = homeScreen.get();
		click(home, R.id.btn_setting);
		// The tab's views may not exist right after the click, so the null check comes before the
		// text comparison; the wait ends once the user's nick has loaded.
		waitUntil(() -> home.findViewById(R.id.my_nick) != null && text(home, R.id.my_nick).equals("小明妈"));
	}

	private View popup(int id) {
		// Fails unless the latest popup is still showing, so a popup left over from an earlier
		// step is not read by mistake.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}

	/** The next intent a started, whatever it opens. */
	private Intent started(Activity a) {
		// Waits because the start may follow asynchronous work, then consumes the intent without
		// checking which screen it opens; the camera and album picks are implicit intents.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The chosen or taken photo, written where the app reads it. */
	private File photo(String path) throws Exception {
		// Makes the parent folders first, so paths under a fresh cache or temp folder can be
		// written.
		File f = new File(path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(JPEG);
		out.close();
		return f;
	}

	private Intent signedUp(String phone, String newUid) {
		// commit() writes synchronously, so the screen opened right after reads the new uid, phone
		// and login flag. clear() drops any values a previous login left.
		context().getSharedPreferences("UserInfo", 0).edit().clear().putString("uid", newUid).putString("phone", phone)
				.putBoolean("islogin", true).commit();
		return new Intent().putExtra("phone", phone).putExtra("userid", newUid);
	}

	@Test
	public void profileAndFirstBabyAfterSignUp() {
		// Create my baby: role, nick, first baby, home.
		String newUid = server.store.addUser("13900000042", "secret").uid;
		CharacterHomePageActivity character = open(CharacterHomePageActivity.class, signedUp("13900000042", newUid));
		click(character, R.id.creat_own_btn);
		// The create-own path needs a confirm in the popup before the next screen starts.
		tap(popup(R.id.add1_btn));
		Intent started = nextStarted(character, PerfectInfoStartActivity.class);
		assertEquals(newUid, started.getStringExtra("userid"));
		PerfectInfoStartActivity start = open(PerfectInfoStartActivity.class, started);
		// Next without a role only shows a toast.
		click(start, R.id.next_btn);
		assertEquals("请选择你的身份", ShadowToast.getTextOfLatestToast());
		// Choosing rb2 is what later leaves the user's gender at "2".
		click(start, R.id.rb2);
		click(start, R.id.next_btn);
		PerfectMyInfoActivity my = follow(start, PerfectMyInfoActivity.class);
		// The create-own path opens the info screen with ACT_FLAG 1, and the follow path below
		// uses 2.
		assertEquals(1, my.getIntent().getIntExtra("ACT_FLAG", 0));
		type(my, R.id.nickedt, "乐乐妈");
		click(my, R.id.next_btn);
		PerfectBabyInfoActivity baby = follow(my, PerfectBabyInfoActivity.class);
		type(baby, R.id.nickedt, "乐乐");
		click(baby, R.id.next_btn);
		assertEquals("请选择宝宝性别", ShadowToast.getTextOfLatestToast());
		click(baby, R.id.gender_lay);
		tap(popup(R.id.girl_btn));
		click(baby, R.id.birthday_lay);
		((WheelView) popup(R.id.year)).setCurrentItem(2024 - 1950);
		((WheelView) popup(R.id.month)).setCurrentItem(2);
		((WheelView) popup(R.id.day)).setCurrentItem(4);
		// The wheels are zero-based: month index 2 and day index 4 give month 3 and day 5 in the
		// text checked next, and the year index is an offset from the first year the wheel offers.
		tap(popup(R.id.areapop_done));
		assertEquals("2024-3-5", text(baby, R.id.birth_tv));
		type(baby, R.id.highedt, "50");
		click(baby, R.id.next_btn);
		nextStarted(baby, HomeContainerActivity.class);
		Store.User u = server.store.user(newUid);
		assertEquals("乐乐妈", u.unick);
		assertEquals("2", u.gender);
		Store.Baby b = server.store.babiesOf(newUid).get(0);
		// All of the baby's fields reach the server as strings, with girl stored as gender "2".
		assertEquals("乐乐|2|2024|3|5|50", b.nick + "|" + b.babygender + "|" + b.birthyear + "|" + b.birthmonth + "|" + b.birthday + "|" + b.height);
		// The app's static list holds the new baby after reaching home.
		assertEquals("乐乐", AppState.babyList.get(0).nick);

		// Follow a friend, joined by the inviter's parent code: the inviter's baby becomes mine too.
		Store.Baby invited = born(uid, "豆豆");
		String friendUid = server.store.addUser("13900000043", "secret").uid;
		// The character screen reads the inviter's uid from cachePath, as the follow checked at
		// the end shows. photoPath is set to the same "1" that the follow's groupid is checked
		// against.
		AppState.isFirstLaunch = true;
		AppState.cachePath = uid;
		AppState.photoPath = "1";
		character = open(CharacterHomePageActivity.class, signedUp("13900000043", friendUid));
		// The screen clears cachePath once it has taken it, and waiting here keeps the button
		// press from racing that load.
		waitUntil(() -> AppState.cachePath == null);
		click(character, R.id.attent_friend_btn);
		my = follow(character, PerfectMyInfoActivity.class);
		assertEquals(2, my.getIntent().getIntExtra("ACT_FLAG", 0));
		type(my, R.id.nickedt, "豆豆爸");
		click(my, R.id.next_btn);
		nextStarted(my, HomeContainerActivity.class);
		assertEquals("豆豆爸", server.store.user(friendUid).unick);
		// The friend now has the inviter's baby, the same stored object.
		assertEquals(invited, server.store.babiesOf(friendUid).get(0));
		assertEquals("1", server.store.follow(friendUid, uid).groupid);
	}

	@Test
	public void meTabShowsMeBabiesBadgeAndOpensEveryRow() {
		Store.Baby first = born(uid, "大宝");
		born(uid, "二宝");
		String friend = addUser("13900000044", "secret", "朋友");
		// Three letters from a friend, which the badge below counts.
		for (int i = 0; i < 3; i++) {
			Store.Letter l = new Store.Letter();
			l.pid = server.store.newId();
			l.sender = friend;
			l.receiver = uid;
			l.message = "你好" + i;
			server.store.letters.add(l);
		}
		meTab();
		ViewGroup babies = (ViewGroup) home.findViewById(R.id.bbimglay);
		// The baby row and the letter badge load separately, so both are awaited together.
		waitUntil(() -> babies.getChildCount() == 2 && text(home, R.id.messageNum).equals("3"));
		assertEquals("大宝", ((TextView) babies.getChildAt(0).findViewById(R.id.b_name)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.messageNum).getVisibility());

		click(home, R.id.my_img);
		assertEquals(uid, ((UserInfo) nextStarted(home, MyInfoActivity.class).getSerializableExtra("userinfo")).uid);
		tap(babies.getChildAt(0));
		assertEquals("大宝", ((BabyInfo) nextStarted(home, BabyInfoActivity.class).getSerializableExtra("babyinfo")).nick);
		click(home, R.id.milepost);
		// Popup rows take ids from 100 upward, one per baby in list order: 101 is the second baby
		// and, after the reload, 102 is the third.
		tap(popup(101));
		assertEquals("二宝", ((BabyInfo) nextStarted(home, BabyMilepostActivity.class).getSerializableExtra("babyinfo")).nick);
		born(uid, "三宝"); // home loads the new list on coming back, and the picker shows it
		homeScreen.pause().resume();
		waitUntil(() -> AppState.babyList.size() == 3);
		click(home, R.id.milepost);
		assertEquals("三宝", ((TextView) popup(102)).getText().toString());
		tap(popup(R.id.cancle_btn));
		click(home, R.id.parents);
		// firstbabyid stays the first-created baby even after more babies are added.
		assertEquals(first.babyid, nextStarted(home, ParentsActivity.class).getStringExtra("firstbabyid"));
		click(home, R.id.admin);
		assertEquals(first.babyid, nextStarted(home, MangerActivity.class).getStringExtra("firstbabyid"));
		click(home, R.id.letter);
		nextStarted(home, LetterListActivity.class);
		click(home, R.id.addresslist);
		nextStarted(home, MailListActivity.class);
		click(home, R.id.songlyrics);
		nextStarted(home, SonglyricsListActivity.class);
		click(home, R.id.setting);
		nextStarted(home, SettingActivity.class);
		click(home, R.id.plus_btn);
		tap(popup(R.id.add_baby_tv));
		nextStarted(home, AddBabyActivity.class);
		click(home, R.id.plus_btn);
		tap(popup(R.id.add_friend_tv));
		nextStarted(home, AddFriendsActivity.class);
	}

	@Test
	public void editMyInfo() throws Exception {
		meTab();
		click(home, R.id.my_img);
		MyInfoActivity info = follow(home, MyInfoActivity.class);
		waitUntil(() -> text(info, R.id.nick_tv).equals("小明妈"));

		click(info, R.id.signature_lay);
		Intent started = nextStarted(info, EditInfoActivity.class);
		// editcode 2 marks the signature edit, and the baby nick edit in editBabyInfo uses 8.
		assertEquals(2, started.getIntExtra("editcode", 0));
		EditInfoActivity edit = open(EditInfoActivity.class, started);
		type(edit, R.id.medit, "爱宝宝");
		click(edit, R.id.confirm_btn);
		// back() returns the edit screen's result to info, which then shows the new signature.
		back(edit, info, started);
		assertEquals("爱宝宝", text(info, R.id.signature_tv));

		click(info, R.id.gender_lay);
		tap(popup(R.id.girl_btn));
		// The gender text changes after the pick, so the test waits for it.
		waitUntil(() -> text(info, R.id.gender_tv).equals("女"));
		click(info, R.id.area_lay);
		((WheelView) popup(R.id.id_province)).setCurrentItem(2);
		((WheelView) popup(R.id.id_district)).setCurrentItem(1);
		// Province index 2 and district index 1 are read from the wheels when done is tapped.
		tap(popup(R.id.areapop_done));
		waitUntil(() -> text(info, R.id.area_tv).equals("广东 深圳"));

		click(info, R.id.photolay);
		tap(popup(R.id.takepic_btn));
		started = started(info);
		// The app chose the capture path before starting the camera, and the photo is written
		// there before the result arrives.
		photo(AppState.photoTempFile);
		shadowOf(info).receiveResult(started, Activity.RESULT_OK, null);
		Store.User u = server.store.user(uid);
		// Both steps must finish before the checks: the upload to the server, seen as a /files/
		// path, and the head saved in the UserInfo preferences.
		waitUntil(() -> u.head.contains("/files/") && !context().getSharedPreferences("UserInfo", 0).getString("head", "").isEmpty());
		// Fields set one screen at a time all end up on the same server user.
		assertEquals("爱宝宝|2|广东|深圳", u.sign + "|" + u.gender + "|" + u.province + "|" + u.city);
		assertEquals(u.head, context().getSharedPreferences("UserInfo", 0).getString("head", ""));
	}

	@Test
	public void editBabyInfo() throws Exception {
		Store.Baby b = born(uid, "大宝");
		meTab();
		ViewGroup babies = (ViewGroup) home.findViewById(R.id.bbimglay);
		waitUntil(() -> babies.getChildCount() == 1);
		tap(babies.getChildAt(0));
		BabyInfoActivity info = follow(home, BabyInfoActivity.class);
		// The birthday row shows the born() values once the screen has loaded them.
		waitUntil(() -> text(info, R.id.birthday_tv).equals("2023-5-20"));

		click(info, R.id.nick_lay);
		Intent started = nextStarted(info, EditBabyInfoActivity.class);
		// editcode 8 marks the baby nick edit.
		assertEquals(8, started.getIntExtra("editcode", 0));
		EditBabyInfoActivity edit = open(EditBabyInfoActivity.class, started);
		type(edit, R.id.medit, "小宝");
		click(edit, R.id.confirm_btn);
		back(edit, info, started);
		assertEquals("小宝", text(info, R.id.nick_tv));
		click(info, R.id.weight_lay);
		started = nextStarted(info, EditBabyInfoActivity.class);
		edit = open(EditBabyInfoActivity.class, started);
		type(edit, R.id.medit, "3.5");
		click(edit, R.id.confirm_btn);
		back(edit, info, started);
		// Weight is stored as typed and shown with a kg suffix.
		assertEquals("3.5kg", text(info, R.id.weight_tv));

		click(info, R.id.birthday_lay);
		((WheelView) popup(R.id.year)).setCurrentItem(2022 - 1950);
		// Only the year wheel moves, and month and day keep the baby's stored values, as the final
		// check shows.
		tap(popup(R.id.areapop_done));
		// The stored baby changes once the update reaches the server.
		waitUntil(() -> "2022".equals(b.birthyear));

		click(info, R.id.photolay);
		tap(popup(R.id.album_btn));
		started = started(info);
		// The album button starts an implicit pick, and its result hands back a file Uri as the
		// data.
		assertEquals(Intent.ACTION_PICK, started.getAction());
		File chosen = photo(context().getCacheDir() + "/chosen.jpg");
		shadowOf(info).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		waitUntil(() -> b.head.contains("/files/"));
		assertEquals("小宝|3.5|2022|5|20", b.nick + "|" + b.weight + "|" + b.birthyear + "|" + b.birthmonth + "|" + b.birthday);
		// The edit also updates the app's static baby list.
		assertEquals("小宝", AppState.babyList.get(0).nick);

		click(info, R.id.equip_lay);
		assertEquals(b.babyid, nextStarted(info, EquipmentActivity.class).getStringExtra("babyid"));
	}

	@Test
	public void chooseBabyEquipment() {
		Store.Baby b = born(uid, "大宝");
		meTab();
		ViewGroup babies = (ViewGroup) home.findViewById(R.id.bbimglay);
		waitUntil(() -> babies.getChildCount() == 1);
		tap(babies.getChildAt(0));
		BabyInfoActivity info = follow(home, BabyInfoActivity.class);
		click(info, R.id.equip_lay);
		Intent equipIntent = nextStarted(info, EquipmentActivity.class);
		EquipmentActivity equipment = open(EquipmentActivity.class, equipIntent);
		ListView categories = (ListView) equipment.findViewById(R.id.search_listview);
		// Three equipment categories come from the stub server.
		waitUntil(() -> categories.getCount() == 3);
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		EquipSortActivity sort = follow(equipment, EquipSortActivity.class);
		assertEquals("装备/奶瓶", text(sort, R.id.sorttv));
		ListView items = (ListView) sort.findViewById(R.id.equipsortlv);
		waitUntil(() -> items.getCount() == 6);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++)
			order.append(((EquipSubEntity) items.getItemAtPosition(i)).class_name).append(',');
		// The sort screen lists its items in this server order, and row 1 carries the section
		// header.
		assertEquals("暂不使用,贝亲,爱得利,布朗博士,NUK,其它,", order.toString());
		assertEquals("常用", ((TextView) items.getChildAt(1).findViewById(R.id.catalog)).getText().toString());

		// Position 3 also serves as the item id.
		items.performItemClick(items.getChildAt(3), 3, 3);
		Intent started = nextStarted(sort, EquipToUseActivity.class);
		EquipToUseActivity use = open(EquipToUseActivity.class, started);
		assertEquals("布朗博士", text(use, R.id.name_tv));
		click(use, R.id.swit);
		// A second of looper time lets the switch's save reach the server before going back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		back(use, sort, started);
		// Choosing an item finishes the sort screen as well.
		assertTrue(sort.isFinishing());
		// The choice is kept per baby, under the baby id joined to "/1".
		assertEquals("14", server.store.babyEquip.get(b.babyid + "/1"));

		// Reopening with the first intent shows the saved choice in the first category's row.
		equipment = open(EquipmentActivity.class, equipIntent);
		ListView reloaded = (ListView) equipment.findViewById(R.id.search_listview);
		waitUntil(() -> reloaded.getCount() == 3);
		assertEquals("布朗博士", ((TextView) reloaded.getChildAt(0).findViewById(R.id.ename)).getText().toString());
	}
}
