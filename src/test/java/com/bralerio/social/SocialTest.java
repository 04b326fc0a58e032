/*
 * Robolectric tests that drive the social screens against the stub server's in-memory store. Each
 * test seeds server.store with users, follows, requests, letters, invitations or moments, logs in,
 * and reaches its screen through a Me-tab row via meRow. It then acts on views and asserts both
 * what the screen shows and what the store now holds. The @Before setup must run first, because
 * meRow logs in with the two accounts it creates. The list helpers wait for asynchronous loads
 * through waitUntil, and swipe builds raw touch sequences for rows that react to gestures rather
 * than clicks.
 */
package com.bralerio.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.AddFriendsActivity;
import com.bralerio.activities.CreatYqmActivity;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.activities.InputYqmActivity;
import com.bralerio.activities.LetterChatActivity;
import com.bralerio.activities.LetterListActivity;
import com.bralerio.activities.MailListActivity;
import com.bralerio.activities.MangerActivity;
import com.bralerio.activities.MessageActivity;
import com.bralerio.activities.ParentsActivity;
import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.activities.PrivacyActivity;
import com.bralerio.activities.PrivacyListActivity;
import com.bralerio.activities.PrivacyOneListActivity;
import com.bralerio.activities.SearchAttentionResultActivity;
import com.bralerio.activities.SendAttentionActivity;
import com.bralerio.activities.SendYqmActivity;
import com.bralerio.activities.SettingActivity;
import com.bralerio.adapter.FragmentListPagerAdapter;
import com.bralerio.customview.NoScrollViewPager;
import com.bralerio.state.AppState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Letters, address book, requests, finding people, invitations, profiles, parents, managers, privacy. */
public class SocialTest extends AppTestBase {
	/**
	 * Phone numbers serve as login names; me and friend hold the user ids that addUser returns for
	 * them.
	 */
	private static final String ME = "13700000001", FRIEND = "13700000002";
	private String me, friend;

	@Before
	public void twoUsers() {
		// AppState.babyList is static, so babies loaded by an earlier test would otherwise still
		// be present when this test's screens read it.
		AppState.babyList.clear();
		me = addUser(ME, "secret", "小明妈妈");
		friend = addUser(FRIEND, "secret", "豆豆爸爸");
	}

	/** Logs in as phone and opens the row rowId of the Me tab. */
	private <T extends Activity> T meRow(String phone, int rowId, Class<T> screen) {
		// The Me tab must be selected before rowId is clicked; the row's click starts screen,
		// which follow then picks up from home.
		HomeContainerActivity home = open(HomeContainerActivity.class, logIn(phone, "secret"));
		click(home, R.id.btn_setting);
		click(home, rowId);
		return follow(home, screen);
	}

	/** The address book's tab page (0 follows, 1 fans). */
	private View page(MailListActivity mail, int page) {
		// Idling after setCurrentItem lets the pager run its pending work, so the page's fragment
		// has a view before getView is read.
		NoScrollViewPager pager = (NoScrollViewPager) mail.findViewById(R.id.mlpager);
		pager.setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentListPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	private ListView tab(MailListActivity mail, int page) {
		return (ListView) page(mail, page).findViewById(R.id.maillv);
	}

	/** The list's own items (without pull-to-refresh headers). */
	private static ListAdapter items(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with pull-to-refresh headers wraps its adapter, so the wrapped count and
		// positions include the headers. Unwrapping makes count and position mean data items: one
		// header with two rows gives a wrapped count of 3 but an inner count of 2.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private void waitCount(final ListView list, final int count) {
		// The condition needs exactly count items, so a list that loads more than expected never
		// satisfies it.
		waitUntil(() -> items(list).getCount() == count);
	}

	/** Waits until the list holds count items and returns a view of the item at position. */
	private View row(ListView list, int count, int position) {
		waitCount(list, count);
		// A null convertView makes the adapter build a fresh, unattached row. Its texts and click
		// listeners can be used, but it has no on-screen position, which is why tests take
		// list.getChildAt for gestures.
		return items(list).getView(position, null, list);
	}

	/** A finger on the list: down at (x, y), a few moves sideways to toX, up. */
	private void swipe(ListView list, int x, int y, int toX) {
		// Every event shares the down time t, and the moves are 20 ms apart. Positions step
		// linearly toward toX with integer division, so x=500 and toX=100 give moves at 400, 300,
		// 200 and 100. When toX equals x the sequence is a tap in place.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
		// Idling runs whatever the list posted in response to the up event.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Store.Follow follows(String uid, String attention) {
		// Records that uid follows attention with group "4"; tests that need another group call
		// setFollow directly.
		return server.store.setFollow(uid, attention, "4");
	}

	/** A moment of uid with one photo. */
	private void photoMoment(String uid) {
		// The media gets a one-byte body served under the stub server's files path, so the app can
		// fetch the photo; the moment refers to it by mid.
		Store.Media m = new Store.Media();
		m.mid = server.store.newId();
		m.uid = uid;
		m.type = "photo";
		m.name = m.mid + ".jpg";
		m.url = server.url() + "/files/" + m.name;
		m.contentType = "image/jpeg";
		m.bytes = new byte[1];
		server.store.media.put(m.mid, m);
		Store.Moment mo = new Store.Moment();
		mo.sid = server.store.newId();
		mo.uid = uid;
		mo.date = Store.now();
		mo.mids.add(m.mid);
		server.store.moments.add(mo);
	}

	/**
	 * Letters are appended in order, so the list index of a letter is its send order, which
	 * readAndSendLetters relies on.
	 */
	private void letter(String from, String to, String text) {
		Store.Letter l = new Store.Letter();
		l.pid = server.store.newId();
		l.sender = from;
		l.receiver = to;
		l.message = text;
		l.date = Store.now();
		server.store.letters.add(l);
	}

	@Test
	public void parentsOfFirstBaby() {
		// The third user becomes the baby's mother while friend is the father, and both follow me
		// with group "1", so the parents list should hold two rows.
		String mother = addUser("13700000003", "secret", "豆豆妈妈");
		Store.Baby b = baby(me, "豆豆");
		b.father_id = friend;
		b.mother_id = mother;
		server.store.setFollow(mother, me, "1");
		server.store.setFollow(friend, me, "1");
		ParentsActivity parents = meRow(ME, R.id.parents, ParentsActivity.class);
		ListView list = (ListView) parents.findViewById(R.id.search_listview);
		// Position 1 is the mother's row, and its fresh view is used for text and clicks.
		View mum = row(list, 2, 1);
		assertEquals("豆豆妈妈", text(mum, R.id.name));
		View shown = list.getChildAt(1);
		swipe(list, list.getWidth() / 2, shown.getTop() + shown.getHeight() / 2, list.getWidth() / 10); // from the name, which takes no click
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The drag starts on the name, so after the press timeout the row must not show as
		// pressed.
		assertFalse(shown.isPressed());
		// Removing the mother clears mother_id to an empty string, keeps the father, and moves her
		// follow of me to group "4".
		mum.findViewById(R.id.item_right).performClick();
		waitCount(list, 1);
		assertEquals("", b.mother_id);
		assertEquals(friend, b.father_id);
		assertEquals("4", server.store.follow(mother, me).groupid);

		click(parents, R.id.plus_btn);
		Intent pick = nextStarted(parents, PrivacyOneListActivity.class);
		// The picker is started with code 4 as its "pricacycode" extra.
		assertEquals(4, pick.getIntExtra("pricacycode", 0));
		PrivacyOneListActivity fans = open(PrivacyOneListActivity.class, pick);
		// Two rows show in the picker; row 0 is the mother, and picking her sends a parent request
		// rather than setting the field directly.
		row((ListView) fans.findViewById(R.id.search_listview), 2, 0).findViewById(R.id.item_lay).performClick();
		waitUntil(() -> fans.isFinishing());
		assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
		Store.Apply a = server.store.applies.get(0);
		assertEquals(mother, a.attention);
		assertEquals("1", a.groupid);
		assertEquals("小明妈妈请求将你标记为豆豆的母亲", a.message);
	}

	@Test
	public void managers() {
		Store.Baby b = baby(me, "豆豆");
		follows(friend, me);
		// friend follows me with group "4", so friend is the single candidate in the picker.
		MangerActivity managers = meRow(ME, R.id.admin, MangerActivity.class);
		ListView list = (ListView) managers.findViewById(R.id.search_listview);
		click(managers, R.id.plus_btn);
		Intent pick = nextStarted(managers, PrivacyOneListActivity.class);
		PrivacyOneListActivity fans = open(PrivacyOneListActivity.class, pick);
		row((ListView) fans.findViewById(R.id.search_listview), 1, 0).findViewById(R.id.item_lay).performClick();
		waitUntil(() -> fans.isFinishing());
		// Picking a manager changes the follow's group to "3" and adds the uid to the baby's
		// manager list.
		assertEquals("3", server.store.follow(friend, me).groupid);
		assertTrue(b.manager.contains(friend));

		// Returning from the picker makes the managers screen show the new entry, which item_right
		// then removes from both the list and the baby.
		back(fans, managers, pick);
		View manager = row(list, 1, 0);
		assertEquals("豆豆爸爸", text(manager, R.id.name));
		manager.findViewById(R.id.item_right).performClick();
		waitCount(list, 0);
		assertTrue(b.manager.isEmpty());
	}

	@Test
	public void letterList() {
		letter(friend, me, "你好呀");
		LetterListActivity letters = meRow(ME, R.id.letter, LetterListActivity.class);
		ListView list = (ListView) letters.findViewById(R.id.search_listview);
		View conversation = row(list, 1, 0);
		assertEquals("豆豆爸爸", text(conversation, R.id.name));
		assertEquals("你好呀", text(conversation, R.id.title));
		// Passes list position 1 with id 0 for the single data row; the started chat carries the
		// sender's uid and nickname as extras.
		list.performItemClick(conversation, 1, 0);
		Intent chat = nextStarted(letters, LetterChatActivity.class);
		assertEquals(friend, chat.getStringExtra("uid"));
		assertEquals("豆豆爸爸", chat.getStringExtra("mname"));
	}

	@Test
	public void readAndSendLetters() {
		letter(friend, me, "你好呀");
		// Seven letters in all, the first differing from the rest, so the chat's first row shows
		// whether the oldest letter comes first.
		for (int i = 0; i < 6; i++)
			letter(friend, me, "在吗");
		LetterListActivity letters = meRow(ME, R.id.letter, LetterListActivity.class);
		ListView list = (ListView) letters.findViewById(R.id.search_listview);
		list.performItemClick(row(list, 1, 0), 1, 0);
		LetterChatActivity chat = follow(letters, LetterChatActivity.class);
		ListView talk = (ListView) chat.findViewById(R.id.listview);
		assertEquals("你好呀", text(row(talk, 7, 0), R.id.tv_chatcontent));
		// Opening the chat leaves no unread letters for me on the server.
		assertEquals(0, server.store.unreadLetters(me));

		// after a long chat the send control is still in the window
		View send = chat.findViewById(R.id.btn_send);
		// Touching send with the field empty only shows a toast and sends nothing.
		touch(send, send.getWidth() / 2, send.getHeight() / 2);
		assertEquals("请输入私信内容", ShadowToast.getTextOfLatestToast());
		type(chat, R.id.et_sendmessage, "周末一起玩");
		touch(send, send.getWidth() / 2, send.getHeight() / 2);
		// The sent letter becomes row 7 in the chat and index 7 in the store, right after the
		// seven seeded letters, and goes to the chat partner.
		assertEquals("周末一起玩", text(row(talk, 8, 7), R.id.tv_chatcontent));
		assertEquals("周末一起玩", server.store.letters.get(7).message);
		assertEquals(friend, server.store.letters.get(7).receiver);
	}

	@Test
	public void followsAndUnfollow() {
		follows(me, friend);
		// A pending follow request from friend to me should make the follows page show a badge of
		// "1".
		Store.Apply a = new Store.Apply();
		a.uid = friend;
		a.attention = me;
		a.groupid = "4";
		server.store.applies.add(a);
		MailListActivity mail = meRow(ME, R.id.addresslist, MailListActivity.class);
		ListView list = tab(mail, 0);
		View followed = row(list, 1, 0);
		assertEquals("豆豆爸爸", text(followed, R.id.name));
		TextView badge = (TextView) page(mail, 0).findViewById(R.id.messageNum);
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		View shown = list.getChildAt(0);
		int y = shown.getTop() + shown.getHeight() / 2, w = list.getWidth();
		// Dragging left from 4/5 to 1/5 of the width uncovers the row's hidden action; the second
		// swipe then taps near the right edge, where that action sits.
		swipe(list, w * 4 / 5, y, w / 5);
		swipe(list, w - 10, y, w - 10); // a tap on 取消关注
		waitCount(list, 0);
		// Unfollowing removes the follow from the store, not only the row.
		assertNull(server.store.follow(me, friend));
	}

	@Test
	public void fans() {
		follows(friend, me);
		MailListActivity mail = meRow(ME, R.id.addresslist, MailListActivity.class);
		View fan = row(tab(mail, 1), 1, 0);
		assertEquals("豆豆爸爸", text(fan, R.id.name));
		// Tapping a fan's row opens that user's page, with the uid in the "userid" extra.
		fan.findViewById(R.id.itemlay).performClick();
		assertEquals(friend, nextStarted(mail, PersonaPageActivity.class).getStringExtra("userid"));
	}

	@Test
	public void answerRequests() {
		Store.Baby b = baby(friend, "豆豆");
		Store.Apply follow = new Store.Apply();
		follow.uid = friend;
		follow.attention = me;
		follow.groupid = "4";
		follow.message = "我是豆豆爸爸";
		server.store.applies.add(follow);
		// A parent request with role "mother" is added after the plain follow request; the list is
		// expected to show it first.
		Store.Apply parent = new Store.Apply();
		parent.uid = friend;
		parent.attention = me;
		parent.groupid = "1";
		parent.role = "mother";
		parent.message = "豆豆爸爸请求将你标记为豆豆的母亲";
		server.store.applies.add(parent);
		MailListActivity mail = meRow(ME, R.id.addresslist, MailListActivity.class);
		page(mail, 0).findViewById(R.id.msg).performClick();
		MessageActivity requests = follow(mail, MessageActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.search_listview);
		assertEquals("豆豆爸爸请求将你标记为豆豆的母亲", text(row(list, 2, 0), R.id.title));

		row(list, 2, 0).findViewById(R.id.attent_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Accepting through the popup sets me as the baby's mother and creates my follow of friend
		// with group "1".
		popup.getContentView().findViewById(R.id.apply_btn).performClick();
		waitUntil(() -> "已同意".equals(text(row(list, 2, 0), R.id.desctv)));
		assertEquals(me, b.mother_id);
		assertEquals("1", server.store.follow(me, friend).groupid);

		row(list, 2, 1).findViewById(R.id.attent_btn).performClick();
		// Refusing marks the request with status "2" and creates no follow of me by friend.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.refuse_btn).performClick();
		waitUntil(() -> "已拒绝".equals(text(row(list, 2, 1), R.id.desctv)));
		assertEquals("2", follow.status);
		assertNull(server.store.follow(friend, me));

		// Deleting the answered request removes it from both the list and the store.
		row(list, 2, 1).findViewById(R.id.item_right).performClick();
		waitCount(list, 1);
		assertEquals(1, server.store.applies.size());
	}

	@Test
	public void findAndFollow() {
		MailListActivity mail = meRow(ME, R.id.addresslist, MailListActivity.class);
		click(mail, R.id.plus_btn);
		AddFriendsActivity add = follow(mail, AddFriendsActivity.class);
		// Searching by "豆豆" finds friend, whose nickname contains it.
		type(add, R.id.serchedt, "豆豆");
		click(add, R.id.search_btn);
		SearchAttentionResultActivity found = follow(add, SearchAttentionResultActivity.class);
		View user = row((ListView) found.findViewById(R.id.search_listview), 1, 0);
		assertEquals("豆豆爸爸", text(user, R.id.name));
		user.findViewById(R.id.attent_btn).performClick();
		SendAttentionActivity send = follow(found, SendAttentionActivity.class);
		click(send, R.id.send_btn);
		// An empty message is rejected with a toast before anything is sent.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(send, R.id.messageedt, "我是小明妈妈");
		click(send, R.id.send_btn);
		// A successful send returns to the home screen and leaves one pending request for friend,
		// carrying the typed message.
		nextStarted(send, HomeContainerActivity.class);
		assertEquals(1, server.store.pendingApplies(friend));
		assertEquals("我是小明妈妈", server.store.applies.get(0).message);
	}

	@Test
	public void shareInvitationCodeBySms() {
		MailListActivity mail = meRow(ME, R.id.addresslist, MailListActivity.class);
		click(mail, R.id.plus_btn);
		AddFriendsActivity add = follow(mail, AddFriendsActivity.class);
		click(add, R.id.scyqm_lay);
		CreatYqmActivity create = follow(add, CreatYqmActivity.class);
		click(create, R.id.parent_lay);
		Intent started = nextStarted(create, SendYqmActivity.class);
		// The receiver count is taken before the screen is built, so the check at the end shows
		// that destroying the screen leaves no receivers it registered.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		ActivityController<SendYqmActivity> screen = Robolectric.buildActivity(SendYqmActivity.class, started).setup();
		SendYqmActivity send = screen.get();
		Store.Invite invite = server.store.invites.values().iterator().next();
		// The parent option creates an invitation with group "1", and its code is shown on the
		// send screen.
		assertEquals("1", invite.groupid);
		assertEquals(invite.code, ((TextView) send.findViewById(R.id.vcodetv)).getText().toString());

		click(send, R.id.sms_lay);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_contants).performClick();
		// The contacts button starts a pick intent; the phone is then typed directly into the
		// dialog.
		assertEquals(Intent.ACTION_PICK, shadowOf(send).getNextStartedActivity().getAction());
		((EditText) dialog.findViewById(R.id.phoneedt)).setText(FRIEND);
		dialog.findViewById(R.id.btn_post).performClick();
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		// The SMS text must hold both the code and the sender's nickname.
		assertTrue(sms, sms.contains(invite.code) && sms.contains("小明妈妈"));
		screen.pause().stop().destroy();
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void enterInvitationCode() {
		baby(friend, "豆豆");
		Store.Invite invite = new Store.Invite();
		invite.code = "123456";
		invite.uid = friend;
		invite.groupid = "3";
		invite.group = "管理员";
		// The invitation is keyed by its code, which is how typing "123456" finds it.
		server.store.invites.put(invite.code, invite);
		MailListActivity mail = meRow(ME, R.id.addresslist, MailListActivity.class);
		click(mail, R.id.plus_btn);
		AddFriendsActivity add = follow(mail, AddFriendsActivity.class);
		click(add, R.id.inputyqm_lay);
		InputYqmActivity input = follow(add, InputYqmActivity.class);
		type(input, R.id.medit, "123456");
		click(input, R.id.send_btn);
		waitUntil(() -> input.isFinishing());
		assertEquals("好友添加成功", ShadowToast.getTextOfLatestToast());
		// Redeeming the code creates my follow of the inviter with the invitation's group and
		// gives me access to the inviter's one baby.
		assertEquals("3", server.store.follow(me, friend).groupid);
		assertEquals(1, server.store.babiesOf(me).size());
	}

	@Test
	public void personalPage() {
		follows(friend, me);
		server.store.user(friend).sign = "爱宝宝";
		baby(friend, "豆豆");
		photoMoment(friend);
		MailListActivity mail = meRow(ME, R.id.addresslist, MailListActivity.class);
		row(tab(mail, 1), 1, 0).findViewById(R.id.itemlay).performClick();
		PersonaPageActivity page = follow(mail, PersonaPageActivity.class);
		TextView sign = (TextView) page.findViewById(R.id.signature);
		waitUntil(() -> "爱宝宝".equals(sign.getText().toString()));
		// One baby and one photo moment were seeded, so each strip holds exactly one child view.
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.bbimglay)).getChildCount());
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.picimglay)).getChildCount());
		assertEquals("关注", ((TextView) page.findViewById(R.id.attend_btn)).getText().toString());

		click(page, R.id.sendletter_btn);
		assertEquals(friend, nextStarted(page, LetterChatActivity.class).getStringExtra("uid"));
		click(page, R.id.attend_btn);
		// The letter and follow buttons pass friend's uid under different extra names, "uid" and
		// "attentid".
		assertEquals(friend, nextStarted(page, SendAttentionActivity.class).getStringExtra("attentid"));
	}

	@Test
	public void privacySwitchHidesFromStrangers() {
		server.store.user(me).power = 1;
		SettingActivity settings = meRow(ME, R.id.setting, SettingActivity.class);
		click(settings, R.id.hide_lay);
		PrivacyActivity privacy = follow(settings, PrivacyActivity.class);
		// Waiting for powerState to reach 1 makes the first click start from the value the server
		// holds.
		waitUntil(() -> privacy.powerState == 1);
		click(privacy, R.id.swit);
		// Each click flips the stored power, first to 0 and then back to 1; the idle lets the
		// switch's delayed work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitUntil(() -> server.store.user(me).power == 0);
		click(privacy, R.id.swit);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitUntil(() -> server.store.user(me).power == 1);
	}

	@Test
	public void blacklistHidesMyMoments() {
		follows(friend, me);
		SettingActivity settings = meRow(ME, R.id.setting, SettingActivity.class);
		click(settings, R.id.hide_lay);
		PrivacyActivity privacy = follow(settings, PrivacyActivity.class);
		click(privacy, R.id.blacklist_lay);
		PrivacyListActivity black = follow(privacy, PrivacyListActivity.class);
		ListView list = (ListView) black.findViewById(R.id.search_listview);
		click(black, R.id.plus_btn);
		Intent pick = nextStarted(black, PrivacyOneListActivity.class);
		PrivacyOneListActivity fans = open(PrivacyOneListActivity.class, pick);
		row((ListView) fans.findViewById(R.id.search_listview), 1, 0).findViewById(R.id.item_lay).performClick();
		// After returning from the picker, the blacklist screen lists the added fan.
		back(fans, black, pick);
		assertEquals("豆豆爸爸", text(row(list, 1, 0), R.id.name));
		// onResume is called directly so the privacy screen reloads and shows the blacklisted name
		// in its label.
		privacy.onResume();
		TextView label = (TextView) privacy.findViewById(R.id.blackprcy);
		waitUntil(() -> "豆豆爸爸".equals(label.getText().toString()));
		// The server marks friend's follow of me as blacklisted.
		assertTrue(server.store.follow(friend, me).blacklisted);
	}
}
