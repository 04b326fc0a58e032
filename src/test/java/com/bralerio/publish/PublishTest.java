/*
 * Publishes moments from the baby-circle tab through each entry of its picture popup, and checks
 * the results in the stub server's moments and media. Every test starts logged in with one baby
 * and three pictures in two albums. circleEntry() reaches the popup, and each later screen is
 * opened from the intent the previous one started. Intents pass through parceled() first, as they
 * would between screens on a device, and next() stops the screen left behind so a test can restart
 * it later. published() then checks the toast and the single stored moment.
 */
package com.bralerio.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.BabyMilepostActivity;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.activities.ImageBucketChooseActivity;
import com.bralerio.activities.ImageChooseActivity;
import com.bralerio.activities.ImageZoomActivity;
import com.bralerio.activities.LocalImagePagerActivity;
import com.bralerio.activities.MilePostEditActivity;
import com.bralerio.activities.MilepostActivity;
import com.bralerio.activities.PublishActivity;
import com.bralerio.activities.PureTextActivity;
import com.bralerio.activities.VideoPublishActivity;
import com.bralerio.state.AppState;
import com.bralerio.video.FFmpegRecorderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Store;

/** Publishing moments from the baby-circle tab, and the milestone timeline. */
public class PublishTest extends AppTestBase {
	private HomeContainerActivity home;

	@Before
	public void logInWithBaby() throws IOException {
		baby(addUser("13800000001", "123456", "妈妈"), "豆豆");
		// AppState is static, so the list is emptied before the login fills it.
		AppState.babyList.clear();
		// Three pictures, two of them sharing a folder, make up the two albums the bucket screen
		// lists.
		media(new String[] { picture("dcim/a.jpg"), "相机" }, new String[] { picture("dcim/b.jpg"), "相机" },
				new String[] { picture("wx/c.jpg"), "微信" });
		home = open(HomeContainerActivity.class, logIn("13800000001", "123456"));
	}

	/** A small JPEG on the device's storage. */
	private static String picture(String name) throws IOException {
		// Written to real files so the app can decode them, and 40 x 30 keeps them small.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getPath();
	}

	/** Baby-circle tab: taps the camera button, the baby, then a button of the picture popup. */
	private void circleEntry(int button) {
		click(home, R.id.btn_news);
		waitUntil(() -> AppState.babyList.size() == 1);
		click(home, R.id.camera_btn);
		popupClick(0); // the first baby's avatar (view id = its index)
		popupClick(button);
	}

	private void popupClick(int button) {
		// Idles so the click's effects run before the next lookup.
		shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the camera request that a made with a picture written to its output file. */
	private void camera(Activity a) throws IOException {
		// Takes the request the activity started for a result, so a second call reads the next
		// one.
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		String shot = picture("shot.jpg");
		// The shot is moved to the output path the app named. renameTo reports failure only
		// through its return value, hence the assert.
		assertTrue(new File(shot).renameTo(new File(output.getPath())));
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
	}

	/** Opens the screen a started for a result, lets act run on it, and hands its result back to a. */
	private <T extends Activity> void forResult(Activity a, Class<T> cls, Acting<T> act) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// Fails fast when the screen started is not the expected one.
		assertEquals(cls.getName(), request.intent.getComponent().getClassName());
		T screen = open(cls, parceled(request.intent));
		act.on(screen);
		// The act must end the screen, for example by saving or going back. Its result code and
		// data are then delivered as a device would deliver them.
		assertTrue(screen.isFinishing());
		Intent result = shadowOf(screen).getResultIntent();
		// A screen that set no data gives a null result, which is passed on as null instead of
		// being parcelled.
		shadowOf(a).receiveResult(request.intent, shadowOf(screen).getResultCode(), result == null ? null : parceled(result));
	}

	/** The intent as the receiving screen gets it on a device: written to a parcel and read back. */
	private static Intent parceled(Intent intent) {
		// Writing and reading back drops anything the parcel cannot carry and gives the receiver
		// its own copy, so changes on one side do not reach the other.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/**
	 * Lets a test's lambda act on a screen and throw checked exceptions.
	 */
	interface Acting<T> {
		void on(T screen) throws Exception;
	}

	/** Opens the next started screen and pauses the one that started it, as the device would. */
	private <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> cls) {
		Intent intent = nextStarted(from.get(), cls);
		// Stopping the old screen lets a later restart().resume() run its return path, as
		// publishPhotoMoment does after the zoom screen.
		from.pause().stop();
		return Robolectric.buildActivity(cls, parceled(intent)).setup();
	}

	private Store.Moment published(Activity publisher) {
		// Sending is asynchronous, and the publisher finishes once the server accepts it.
		waitUntil(() -> publisher.isFinishing());
		assertEquals("瞬间发布成功", ShadowToast.getTextOfLatestToast());
		// Exactly one moment proves a single send.
		assertEquals(1, server.store.moments.size());
		return server.store.moments.get(0);
	}

	@Test
	public void publishPhotoMoment() throws Exception {
		circleEntry(R.id.takepic_btn);
		camera(home);
		ActivityController<PublishActivity> publish = Robolectric.buildActivity(PublishActivity.class,
				nextStarted(home, PublishActivity.class)).setup();
		AdapterView<?> grid = (AdapterView<?>) publish.get().findViewById(R.id.gridview);
		// The grid holds the photos plus one extra cell, so one photo gives 2.
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is that extra cell, which opens the picture popup.
		grid.performItemClick(null, 1, 1);
		popupClick(R.id.album_btn);
		ActivityController<ImageBucketChooseActivity> buckets = next(publish, ImageBucketChooseActivity.class);
		AdapterView<?> albums = (AdapterView<?>) buckets.get().findViewById(R.id.listview);
		// The three pictures fall into two albums.
		assertEquals(2, albums.getAdapter().getCount());
		albums.performItemClick(null, 0, 0);
		ActivityController<ImageChooseActivity> choose = next(buckets, ImageChooseActivity.class);
		tick(choose.get(), 0);
		tick(choose.get(), 1);
		click(choose.get(), R.id.done_btn);
		publish = next(choose, PublishActivity.class);
		grid = (AdapterView<?>) publish.get().findViewById(R.id.gridview);
		// The camera photo and the two ticked ones give 3 photos, plus the extra cell makes 4.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		ActivityController<ImageZoomActivity> zoom = next(publish, ImageZoomActivity.class);
		// The indicator reads position over photo count.
		assertEquals("1/3", ((TextView) zoom.get().findViewById(R.id.indicator)).getText().toString());
		click(zoom.get(), R.id.photo_bt_del);
		click(zoom.get(), R.id.photo_bt_exit);
		// Coming back from the zoom screen reloads the grid: one deletion leaves 2 photos plus the
		// cell, 3.
		publish.restart().resume();
		assertEquals(3, grid.getAdapter().getCount());
		type(publish.get(), R.id.mcontent, "晒太阳");
		click(publish.get(), R.id.send_btn);
		Store.Moment m = published(publish.get());
		// Each of the two remaining photos becomes a media id.
		assertEquals(2, m.mids.size());
		assertEquals("0", m.is_mark);
		assertEquals("晒太阳", m.message);
		// Uploads are stored as media of type photo.
		assertEquals("photo", server.store.media.get(m.mids.get(0)).type);
	}

	@Test
	public void publishTextMoment() {
		circleEntry(R.id.text_btn);
		PureTextActivity text = follow(home, PureTextActivity.class);
		click(text, R.id.send_btn);
		// An empty send only shows a toast and publishes nothing.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(text, R.id.medit, "今天会翻身了");
		click(text, R.id.send_btn);
		Store.Moment m = published(text);
		// A text moment carries no media.
		assertTrue(m.mids.isEmpty());
		assertEquals("今天会翻身了", m.message);
	}

	@Test
	public void publishVideoMoment() throws Exception {
		circleEntry(R.id.video_btn);
		// The first recording is discarded by going back, and a second one is made from the
		// publisher.
		VideoPublishActivity video = record(follow(home, FFmpegRecorderActivity.class));
		video.onBackPressed(); // record it again
		video = record(follow(video, FFmpegRecorderActivity.class));
		TextureView preview = (TextureView) video.findViewById(R.id.preview_video);
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 200); // as the GPU would
		View play = video.findViewById(R.id.previre_play);
		touch(play, play.getWidth() / 2f, play.getHeight() / 2f); // start the preview
		assertEquals(View.GONE, play.getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.previre_bg).getVisibility());
		touch(preview, preview.getWidth() / 2f, preview.getHeight() / 2f); // pause it
		assertEquals(View.VISIBLE, play.getVisibility());
		touch(play, play.getWidth() / 2f, play.getHeight() / 2f); // play it again
		assertEquals(View.GONE, play.getVisibility());
		// The milestone list returns the chosen row, and row 3 comes back as the title checked
		// below.
		click(video, R.id.milepost_lay);
		forResult(video, MilepostActivity.class, milepost -> {
			AdapterView<?> list = (AdapterView<?>) milepost.findViewById(R.id.songlv);
			list.performItemClick(null, 3, 3);
		});
		assertEquals("会笑了", ((TextView) video.findViewById(R.id.mtitle)).getText().toString());
		type(video, R.id.mcontent, "第一次笑出声");
		click(video, R.id.send);
		Store.Moment m = published(video);
		assertEquals("video", server.store.media.get(m.mids.get(0)).type);
		// Choosing a milestone marks the moment with is_mark "1".
		assertEquals("1", m.is_mark);
		assertEquals("会笑了", m.title);
	}

	/** Records a clip and opens the publisher that the recorder starts. */
	private VideoPublishActivity record(FFmpegRecorderActivity recorder) throws IOException {
		// Two clicks on the record button, then next, which starts the publisher with the clip's
		// path.
		click(recorder, R.id.recorder_video);
		click(recorder, R.id.recorder_video);
		click(recorder, R.id.recorder_next);
		Intent intent = nextStarted(recorder, VideoPublishActivity.class);
		FileOutputStream out = new FileOutputStream(intent.getStringExtra("path"));
		out.write(new byte[2048]); // what the camera recorded
		out.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("path")), new MediaInfo(1000, 0)); // a 1 s clip
		return open(VideoPublishActivity.class, intent);
	}

	@Test
	public void customMilepostOnAlbumMoment() throws Exception {
		circleEntry(R.id.album_btn);
		ActivityController<ImageChooseActivity> choose = Robolectric.buildActivity(ImageChooseActivity.class,
				nextStarted(home, ImageChooseActivity.class)).setup();
		// Coming straight from the popup, the chooser shows all albums at once.
		assertEquals("全部", ((TextView) choose.get().findViewById(R.id.title)).getText().toString());
		tick(choose.get(), 0);
		tick(choose.get(), 2);
		// With two pictures ticked, the preview pager shows 1 of 2.
		click(choose.get(), R.id.yulan);
		forResult(choose.get(), LocalImagePagerActivity.class, pager -> {
			assertEquals("1/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
			// Unticking the first picture in the pager leaves one ticked, as the count after
			// returning shows.
			click(pager, R.id.checkt);
			pager.onBackPressed();
		});
		assertEquals("1", ((TextView) choose.get().findViewById(R.id.count)).getText().toString());
		click(choose.get(), R.id.done_btn);
		PublishActivity publish = next(choose, PublishActivity.class).get();
		click(publish, R.id.milepost_lay);
		// Results are nested: the edit screen returns a typed title to the milestone list, which
		// returns it to the publisher.
		forResult(publish, MilepostActivity.class, milepost -> {
			click(milepost, R.id.input_lay);
			forResult(milepost, MilePostEditActivity.class, edit -> {
				type(edit, R.id.editText, "第一次坐飞机");
				click(edit, R.id.save_btn);
			});
		});
		assertEquals("第一次坐飞机", ((TextView) publish.findViewById(R.id.mtitle)).getText().toString());
		click(publish, R.id.send_btn);
		Store.Moment m = published(publish);
		assertEquals(1, m.mids.size());
		// A custom title also marks the moment.
		assertEquals("1", m.is_mark);
		assertEquals("第一次坐飞机", m.title);
	}

	@Test
	public void babyMilepostTimeline() {
		// The only baby, made in @Before.
		Store.Baby baby = server.store.babies.values().iterator().next();
		moment(baby, "会翻身了", "今天自己翻过去了");
		// The timeline's first row shows the titled moment.
		moment(baby, "", "晒太阳");
		click(home, R.id.btn_setting);
		waitUntil(() -> AppState.babyList.size() == 1);
		click(home, R.id.milepost);
		BabyMilepostActivity milepost = follow(home, BabyMilepostActivity.class);
		assertEquals("豆豆", ((TextView) milepost.findViewById(R.id.hname)).getText().toString());
		ListView list = (ListView) milepost.findViewById(R.id.babymile_listview);
		// The list has header views, so its adapter is wrapped. The loaded rows are counted on the
		// inner adapter, and the first row view comes after the headers.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(() -> rows.getCount() > 0);
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("会翻身了", ((TextView) row.findViewById(R.id.mile)).getText().toString());
		assertEquals("今天自己翻过去了", ((TextView) row.findViewById(R.id.content)).getText().toString());
		// the play area of a text milestone: its bottom left corner
		touch(row, 10, row.getHeight() - 10);
		// A text milestone has nothing to play, so the touch starts no screen.
		assertNull(shadowOf(milepost).getNextStartedActivity());
	}

	/** A moment the server already holds; a title makes it a milestone. */
	private void moment(Store.Baby baby, String title, String message) {
		Store.Moment m = new Store.Moment();
		m.sid = server.store.newId();
		m.uid = baby.uid;
		m.babyid = baby.babyid;
		m.title = title;
		// A non-empty title gives is_mark "1", and an empty one gives "0".
		m.is_mark = title.isEmpty() ? "0" : "1";
		m.message = message;
		m.date = Store.now();
		server.store.moments.add(m);
	}

	/** Ticks the photo at position in the chooser's grid. */
	private void tick(ImageChooseActivity choose, int position) {
		AdapterView<?> grid = (AdapterView<?>) choose.findViewById(R.id.gridview);
		// The row is built through the adapter instead of taken from the laid-out grid, so any
		// position can be ticked; the adapter's click handler updates the selection.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.isselected).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
