package com.bralerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.activities.LoginActivity;
import com.bralerio.bean.BabyInfo;
import com.bralerio.state.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;
import stubserver.Store;

/** Shared set-up of the job tests: a fresh stand-in server per test, and a few user gestures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * A new server per test keeps data added in one test out of the next.
	 */
	protected StandInServer server;

	@Before
	public void startServer() {
		server = StandInServer.start();
		// stubs.server points at this test's server.
		System.setProperty("stubs.server", server.url());
		// the app keeps state in statics, which outlive a test under Robolectric
		HomeContainerActivity.currentTag = "";
		AppState.babyList = new ArrayList<BabyInfo>();
		AppState.currentBaby = new BabyInfo();
		AppState.selectedBaby = null;
		AppState.currentType = "1";
		AppState.isFirstLaunch = true;
		AppState.cachePath = AppState.photoPath = AppState.uploadPath = null;
		AppState.isLoading = AppState.isRefreshing = false;
		AppState.selectedPhotos = null;
		// set by the splash screen, which logIn skips
		AppState.pageIndex = context().getResources().getDisplayMetrics().widthPixels;
		AppState.tabIndex = context().getResources().getDisplayMetrics().heightPixels;
	}

	@After
	public void stopServer() {
		// The server is stopped after each test, so the next test starts on an empty store.
		server.stop();
	}

	/** Runs the main looper until the condition holds (background requests answer on it). */
	protected void waitUntil(Callable<Boolean> condition) {
		// Gives up with an AssertionError after 10 s, polling every 10 ms in between.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Running queued main-looper work lets callbacks posted by background threads land
				// before the check.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					// a reply may still be on its way to the main looper
					Thread.sleep(30);
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
				if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			// Assertion failures pass through unchanged. Other exceptions, including
			// InterruptedException, become RuntimeExceptions.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets the text directly without key events, though text watchers still run.
	 */
	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		tap(v);
	}

	protected void tap(View v) {
		// performClick skips the touch path. Use touch for what a finger would actually hit.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap at x,y (px) of v, through its window: it reaches whatever is shown there. */
	protected void touch(View v, float x, float y) {
		int[] at = new int[2];
		// x and y are relative to v. The events go to the root view, so anything drawn over v gets
		// them first.
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// The up comes 50 ms after the down, which counts as a tap and not a long press.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the next activity that a started and checks its class. */
	protected Intent nextStarted(final Activity a, Class<?> expected) {
		final Intent[] next = new Intent[1];
		// Assigning inside the condition keeps the polled intent. Each call consumes one started
		// intent.
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Waits for the next started activity and opens it as the user would see it. */
	protected <T extends Activity> T follow(Activity a, Class<T> expected) {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(expected, nextStarted(a, expected)).setup().get();
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The finished child's result goes back to the parent that started it. */
	protected void back(Activity child, Activity parent, Intent started) {
		// The result is delivered only once the child has called finish.
		waitUntil(child::isFinishing);
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user that the server already knows. */
	protected String addUser(String phone, String password, String nick) {
		stubserver.Store.User u = server.store.addUser(phone, password);
		u.unick = nick;
		return u.uid;
	}

	/** A baby of uid that the server already knows. */
	protected Store.Baby baby(String uid, String nick) {
		Store.Baby b = new Store.Baby();
		b.babyid = server.store.newId();
		b.uid = uid;
		b.nick = nick;
		server.store.babies.put(b.babyid, b);
		return b;
	}

	/** Logs in through the login screen; returns the home screen's intent. */
	protected Intent logIn(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.phoneedt, phone);
		type(login, R.id.pwdedt, password);
		click(login, R.id.lg_btn);
		// Waits for the home screen to be started but does not open it.
		return nextStarted(login, HomeContainerActivity.class);
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets up the device's media store with these pictures ({file, album} rows). */
	protected void media(String[]... pictures) {
		// The rows are static, so each call replaces the previous test's pictures.
		Media.rows.clear();
		Media.rows.addAll(Arrays.asList(pictures));
		// Registering under MediaStore.AUTHORITY sends media queries to this provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The device's media store: its pictures, and MediaStore.scanFile, which the framework calls for a camera request's file (answered with that file's uri). */
	public static class Media extends ContentProvider {
		private static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets all rows in these two columns, whatever projection, selection or
			// order it asks for.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			for (String[] row : rows)
				c.addRow(row);
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true marks the provider as loaded. The remaining operations do nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
