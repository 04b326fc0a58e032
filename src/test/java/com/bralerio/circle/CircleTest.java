package com.bralerio.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.BabyHomePageActivity;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.activities.ImagePagerActivity;
import com.bralerio.activities.ImgShowActivity;
import com.bralerio.activities.PersonaPageActivity;
import com.bralerio.state.AppState;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import stubserver.Store;

/** The baby circle tab ("宝宝圈"), the baby home page and the photo viewers, from login. */
@Config(qualifiers = "w360dp-h4000dp")
public class CircleTest extends AppTestBase {
	private static final String PHONE = "13900000031";
	/**
	 * Uids of the logged-in user, a user they follow and a user they do not follow.
	 */
	private String me, friend, stranger;
	/**
	 * One baby for each of the three users, in the same order.
	 */
	private Store.Baby mine, friends, strangers;
	/**
	 * The activity the helpers search. It is replaced when a test moves to the baby home page.
	 */
	private Activity screen;

	@Before
	public void people() {
		// AppState's fields are static, so a new test instance does not reset them; they are
		// cleared here before each test.
		AppState.babyList.clear();
		AppState.selectedBaby = null;
		me = addUser(PHONE, "secret", "妈妈");
		friend = addUser("13900000032", "secret", "好友");
		stranger = addUser("13900000033", "secret", "路人");
		mine = baby(me, "小宝");
		friends = baby(friend, "朋友宝");
		strangers = baby(stranger, "别人宝");
		// The logged-in user follows the friend in group "4"; the stranger stays unfollowed, so
		// only the square shows their moments.
		server.store.setFollow(me, friend, "4");
	}

	/**
	 * Adds a moment for the baby's parent with the given media ids attached, dated now, and
	 * returns it so tests can inspect its likes and comments.
	 */
	private Store.Moment moment(Store.Baby b, String text, String... mids) {
		Store.Moment m = new Store.Moment();
		m.sid = server.store.newId();
		m.uid = b.uid;
		m.babyid = b.babyid;
		m.message = text;
		m.date = Store.now();
		for (String mid : mids)
			m.mids.add(mid);
		server.store.moments.add(m);
		return m;
	}

	/** A breast-feeding record of minutes length. */
	private Store.Record record(Store.Baby b, int minutes) {
		// Class "1" is breast-feeding and the duration is kept in seconds. For example, 25 minutes
		// is stored as "1500", which the feed shows as "喝了25分钟母乳".
		Store.Record r = new Store.Record();
		r.id = server.store.newId();
		r.uid = b.uid;
		r.babyid = b.babyid;
		r.class_id = "1";
		r.startime = Store.now();
		r.date = r.startime;
		r.duration = String.valueOf(minutes * 60);
		server.store.records.add(r);
		return r;
	}

	/** An uploaded photo (a real 8×8 PNG) or video. */
	private Store.Media media(String type) throws Exception {
		// The file name and URL derive from the new id, for example "<mid>.png" served under
		// server.url() + "/files/".
		Store.Media m = new Store.Media();
		m.mid = server.store.newId();
		m.type = type;
		m.name = m.mid + ("photo".equals(type) ? ".png" : ".mp4");
		m.url = server.url() + "/files/" + m.name;
		m.contentType = "photo".equals(type) ? "image/png" : "video/mp4";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Every media item, video included, carries the bytes of a black 8×8 PNG. The width of 8
		// later tells a loaded photo apart from the placeholder image.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		m.bytes = out.toByteArray();
		server.store.media.put(m.mid, m);
		return m;
	}

	/** Logs in, opens the "宝宝圈" tab and waits for text. */
	private void openCircle(String text) {
		// The screen field is set here, so waitFor and row search the home activity.
		screen = open(HomeContainerActivity.class, logIn(PHONE, "secret"));
		click(screen, R.id.btn_news);
		waitFor(text);
	}

	private void waitFor(final String text) {
		// The feed loads asynchronously, so this polls the whole window's text until it appears.
		waitUntil(() -> texts(screen.getWindow().getDecorView()).contains(text));
	}

	/**
	 * Joins the text of every visible TextView in depth-first order, each followed by '|'. A view
	 * that is not VISIBLE returns "" without visiting its children, so text inside hidden or gone
	 * parents never counts. The separator lets a test match a whole text, such as "好友|", without
	 * also matching "好友妈妈".
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The list row showing text, in any list of the screen. */
	private View row(View v, String text) {
		// Inside a ListView only its direct children, the laid-out rows, are tested, and a row is
		// returned whole. Other groups are searched only when visible. The first match in
		// depth-first order wins.
		if (v instanceof ListView) {
			for (int i = 0; i < ((ListView) v).getChildCount(); i++)
				if (texts(((ListView) v).getChildAt(i)).contains(text))
					return ((ListView) v).getChildAt(i);
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), text);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	private View row(String text) {
		View r = row(screen.getWindow().getDecorView(), text);
		// Fails the test with the missing text rather than returning null.
		assertNotNull("no row " + text, r);
		return r;
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the row's "..." button, then 赞 (like) or 评论 (comment) in the popup. */
	private void popup(String rowText, int action) {
		// The second tap goes to the popup opened by the first, found through the latest popup
		// window.
		tap(row(rowText).findViewById(R.id.pop));
		tap(latestPopup().getContentView().findViewById(action));
	}

	/** Writes a comment in the comment popup and sends it. */
	private void comment(String text) {
		// The comment box is the latest popup, the one opened by tapping the comment action.
		View box = latestPopup().getContentView();
		((EditText) box.findViewById(R.id.edit_huiping_content)).setText(text);
		tap(box.findViewById(R.id.send_btn));
	}

	private void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Presses at y=10, moves 1490 px down within 50 ms and releases, which is a drag long
		// enough to trigger the pull-to-refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1500, 0));
	}

	/** Taps the play area of a card: the bottom left corner, where a video card shows its play control. */
	private void playArea(View card) {
		// The touch lands 10 px in from the card's left and bottom edges.
		touch(card, 10, card.getHeight() - 10);
	}

	private ListView listOf(View row) {
		// Rows found by row are direct children of their ListView, so the parent is the list
		// itself.
		return (ListView) row.getParent();
	}

	@Test
	public void feedOfMyAndFollowedBabiesMoments() {
		// Twenty of the user's own moments plus one from the friend makes 21, one more than the
		// first page holds.
		for (int i = 1; i <= 20; i++)
			moment(mine, "第" + i + "条");
		moment(friends, "朋友的瞬间");
		openCircle("朋友的瞬间");
		String shown = texts(row("朋友的瞬间"));
		assertTrue(shown, shown.contains("朋友宝"));
		playArea(row("朋友的瞬间"));
		// A tap on the play area of a card without video must start nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
		ListView list = listOf(row("朋友的瞬间"));
		// Header and footer views are subtracted, so only moment rows count: 20 on the first page.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// load more: the footer asks for page 2
		tap(list.findViewById(R.id.load_more));
		// Page two adds the one remaining moment, giving 21.
		waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 21);
		// pull to refresh shows a new moment on top
		moment(friends, "刚发的瞬间");
		pullDown(list);
		waitFor("刚发的瞬间");
	}

	@Test
	public void feedOfRecords() {
		record(mine, 10);
		record(friends, 25);
		openCircle("瞬间");
		click(screen, R.id.button_record);
		waitFor("喝了25分钟母乳");
		// Both the user's own record and the followed user's record appear in the record feed,
		// each with its baby's name.
		assertTrue(texts(row("喝了10分钟母乳")).contains("小宝"));
	}

	@Test
	public void squareOfAllUsersMoments() {
		moment(strangers, "别人的瞬间");
		openCircle("瞬间");
		click(screen, R.id.button_all);
		waitFor("别人的瞬间");
		View row = row("别人的瞬间");
		assertTrue(texts(row).contains("路人"));
		// In the square, the avatar opens the poster's personal page, and the poster's uid is
		// passed as "userid".
		tap(row.findViewById(R.id.babyhead));
		Intent persona = nextStarted(screen, PersonaPageActivity.class);
		assertEquals(stranger, persona.getStringExtra("userid"));
	}

	@Test
	public void likeMomentAndRecord() {
		Store.Moment m = moment(friends, "朋友的瞬间");
		Store.Record r = record(friends, 25);
		openCircle("朋友的瞬间");
		popup("朋友的瞬间", R.id.tv_love);
		// The like shows as one entry under the row and is stored with the logged-in user's uid.
		waitUntil(() -> ((ViewGroup) row("朋友的瞬间").findViewById(R.id.loveslay)).getChildCount() == 1);
		assertEquals(me, m.likes.get(0).uid);
		click(screen, R.id.button_record);
		waitFor("喝了25分钟母乳");
		popup("喝了25分钟母乳", R.id.tv_love);
		waitUntil(() -> ((ViewGroup) row("喝了25分钟母乳").findViewById(R.id.loveslay)).getChildCount() == 1);
		// Record likes are kept in their own store list, keyed by the record id.
		assertEquals(r.id, server.store.recordLikes.get(0).id);
	}

	@Test
	public void commentOnMomentInSquare() {
		Store.Moment m = moment(strangers, "别人的瞬间");
		openCircle("瞬间");
		click(screen, R.id.button_all);
		waitFor("别人的瞬间");
		popup("别人的瞬间", R.id.tv_commomnt);
		// An empty comment is refused with a toast and no request.
		comment("");
		waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// The refused comment must not reach the store.
		assertTrue(m.comments.isEmpty());
		popup("别人的瞬间", R.id.tv_commomnt);
		comment("真可爱");
		waitFor("真可爱");
		// The sent comment shows in the row with the commenter's nickname.
		assertTrue(texts(row("别人的瞬间")).contains("妈妈"));
		assertEquals("真可爱", m.comments.get(0).message);
		// Commenting must not add a like.
		assertEquals(0, ((ViewGroup) row("别人的瞬间").findViewById(R.id.loveslay)).getChildCount());
	}

	/** Opens the baby home page from the avatar of the row showing text. */
	private BabyHomePageActivity babyHome(String text) {
		// The intent the feed starts is used to build the baby home page, which becomes the screen
		// for later helpers.
		tap(row(text).findViewById(R.id.babyhead));
		Intent intent = nextStarted(screen, BabyHomePageActivity.class);
		screen = open(BabyHomePageActivity.class, intent);
		return (BabyHomePageActivity) screen;
	}

	@Test
	public void babyAvatarOpensBabyHomePage() {
		moment(friends, "朋友的瞬间");
		openCircle("朋友的瞬间");
		BabyHomePageActivity home = babyHome("朋友的瞬间");
		assertEquals(friends.babyid, home.getIntent().getStringExtra("babyid"));
		waitFor("朋友的瞬间");
		assertEquals("瞬间", ((TextView) home.findViewById(R.id.button_moment)).getText().toString());
		assertEquals("记录", ((TextView) home.findViewById(R.id.button_record)).getText().toString());
	}

	@Test
	public void babyHomeShowsThatBabysMomentsAndParents() {
		friends.father_id = friend;
		friends.mother_id = addUser("13900000034", "secret", "好友妈妈");
		moment(friends, "朋友的瞬间");
		Store.Moment other = moment(mine, "我家的瞬间");
		openCircle("朋友的瞬间");
		babyHome("朋友的瞬间");
		waitFor("好友妈妈");
		// Matching "好友|" checks that the father's exact nickname shows, not only the mother's
		// "好友妈妈".
		assertTrue(texts(screen.getWindow().getDecorView()).contains("好友|"));
		waitFor("朋友的瞬间");
		playArea(row("朋友的瞬间"));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The page lists only its own baby's moments, so another baby's moment is absent.
		assertFalse(texts(screen.getWindow().getDecorView()).contains(other.message));
	}

	@Test
	public void deleteOwnMomentOnBabyHome() {
		Store.Moment m = moment(mine, "要删的瞬间");
		moment(mine, "留着的瞬间");
		openCircle("要删的瞬间");
		babyHome("要删的瞬间");
		waitFor("要删的瞬间");
		// The more button is clicked before the row's delete button is tapped.
		click(screen, R.id.more_btn);
		tap(row("要删的瞬间").findViewById(R.id.delete_btn));
		// The row must disappear from the page and the moment must leave the store.
		waitUntil(() -> !texts(screen.getWindow().getDecorView()).contains("要删的瞬间"));
		assertFalse(server.store.moments.contains(m));
		assertTrue(texts(screen.getWindow().getDecorView()).contains("留着的瞬间"));
	}

	@Test
	public void babyHomeRecordsCommentLikeDelete() {
		Store.Record r = record(mine, 10);
		record(mine, 30);
		moment(mine, "我家的瞬间");
		openCircle("我家的瞬间");
		babyHome("我家的瞬间");
		click(screen, R.id.button_record);
		waitFor("喝了10分钟母乳");
		popup("喝了10分钟母乳", R.id.tv_commomnt);
		comment("吃得真好");
		waitFor("吃得真好");
		// A comment on a record is stored with type "record".
		assertEquals("record", server.store.recordComments.get(0).type);
		popup("喝了10分钟母乳", R.id.tv_love);
		waitUntil(() -> server.store.recordLikes.size() == 1);
		click(screen, R.id.more_btn);
		tap(row("喝了10分钟母乳").findViewById(R.id.delete_btn));
		waitUntil(() -> !texts(screen.getWindow().getDecorView()).contains("喝了10分钟母乳"));
		// Deleting one record leaves the other record on the page.
		assertFalse(server.store.records.contains(r));
		assertTrue(texts(screen.getWindow().getDecorView()).contains("喝了30分钟母乳"));
	}

	@Test
	public void photoFullScreenAndSaveToGallery() throws Exception {
		Store.Media photo = media("photo");
		moment(mine, "一张照片", photo.mid);
		openCircle("一张照片");
		View only = row("一张照片").findViewById(R.id.onlypic);
		assertEquals(View.VISIBLE, only.getVisibility());
		// The ImageView first shows a placeholder; the wait ends only when the loaded 8×8 photo is
		// drawn.
		waitUntil(() -> ((BitmapDrawable) ((ImageView) only).getDrawable()).getBitmap().getWidth() == 8); // the photo, not the placeholder
		tap(only);
		Intent show = nextStarted(screen, ImgShowActivity.class);
		// The viewer receives photo URLs as a string array; this moment has one.
		assertEquals(photo.url, show.getStringArrayExtra("urls")[0]);
		ImgShowActivity viewer = open(ImgShowActivity.class, show);
		// The indicator reads position over total, so one photo gives "1/1".
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
		// the pager viewer: long-press the picture, then "图片保存到手机相册"
		ImagePagerActivity pager = open(ImagePagerActivity.class, show);
		View image = pager.findViewById(R.id.image);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Only ACTION_DOWN is sent and the clock advances 1 s, past the long-press timeout, so the
		// long press fires and opens the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Item 0 of the dialog is the save-to-gallery entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> "已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void playMomentVideo() throws Exception {
		Store.Media video = media("video");
		moment(mine, "一段视频", video.mid);
		openCircle("一段视频");
		View row = row("一段视频");
		assertEquals(View.VISIBLE, row.findViewById(R.id.videolay).getVisibility());
		View icon = row.findViewById(R.id.playicon);
		touch(icon, icon.getWidth() / 2, icon.getHeight() / 2);
		// The video plays in an external app: an ACTION_VIEW intent with the media URL and type
		// "video/mp4".
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals(video.url, play.getData().toString());
	}

	@Test
	public void chooseTheBabyACameraPostIsFor() {
		Store.Baby second = baby(me, "二宝");
		openCircle("瞬间");
		// The user has two babies; the camera popup lists avatars from AppState.babyList, so the
		// test waits until both are loaded.
		waitUntil(() -> AppState.babyList.size() == 2);
		click(screen, R.id.camera_btn);
		PopupWindow babies = latestPopup();
		ViewGroup avatars = (ViewGroup) babies.getContentView().findViewById(R.id.babyslay);
		assertEquals(2, avatars.getChildCount());
		// Tapping the second avatar selects the second baby.
		tap(avatars.getChildAt(1));
		assertEquals(second.babyid, AppState.selectedBaby.babyid);
		// The baby chooser closes and a second popup, the photo-source choice with takepic_btn,
		// takes its place.
		assertFalse(babies.isShowing());
		PopupWindow pics = latestPopup();
		assertTrue(pics.isShowing());
		assertNotNull(pics.getContentView().findViewById(R.id.takepic_btn));
	}
}
