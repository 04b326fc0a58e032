package com.bralerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.activities.LoginActivity;
import com.bralerio.bean.BabyInfo;
import com.bralerio.state.AppState;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** Shared set-up of the job tests: a fresh stand-in server per test, and a few user gestures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInServer server;

	@Before
	public void startServer() {
		server = StandInServer.start();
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
		server.stop();
	}

	/** Runs the main looper until the condition holds (background requests answer on it). */
	protected void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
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
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity that a started and checks its class. */
	protected Intent nextStarted(final Activity a, Class<?> expected) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Waits for the next started activity and opens it as the user would see it. */
	protected <T extends Activity> T follow(Activity a, Class<T> expected) {
		return Robolectric.buildActivity(expected, nextStarted(a, expected)).setup().get();
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A user that the server already knows. */
	protected String addUser(String phone, String password, String nick) {
		stubserver.Store.User u = server.store.addUser(phone, password);
		u.unick = nick;
		return u.uid;
	}

	/** Logs in through the login screen; returns the home screen's intent. */
	protected Intent logIn(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.phoneedt, phone);
		type(login, R.id.pwdedt, password);
		click(login, R.id.lg_btn);
		return nextStarted(login, HomeContainerActivity.class);
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
