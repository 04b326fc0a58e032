package com.bralerio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.CharacterHomePageActivity;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.activities.InvitatCodeConnectActivity;
import com.bralerio.activities.InvitatCodeInputActivity;
import com.bralerio.activities.LoginIndexActivity;
import com.bralerio.activities.RegistActivity;
import com.bralerio.activities.SetPwdActivity;
import com.bralerio.activities.VerificPhoneNumActivity;
import com.bralerio.activities.WelocomeActivity;
import com.bralerio.appupdate.activityUpdate.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class SignUpTest extends AppTestBase {
	@Test
	public void splashOpensLoginEntryWithoutSavedLogin() {
		// The splash is built directly rather than through open, and is then checked for the
		// screen it starts.
		WelocomeActivity splash = Robolectric.buildActivity(WelocomeActivity.class).setup().get();
		nextStarted(splash, LoginIndexActivity.class);
		// The splash finishes itself after starting the login entry, possibly later, so this waits
		// for it.
		waitUntil(splash::isFinishing);
	}

	@Test
	public void splashOpensHomeWithSavedLogin() {
		// commit writes synchronously, so the saved login is in place before the splash is built.
		context().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putBoolean("islogin", true).putString("uid", "7").commit();
		WelocomeActivity splash = Robolectric.buildActivity(WelocomeActivity.class).setup().get();
		nextStarted(splash, HomeContainerActivity.class);
	}

	@Test
	public void newerServerVersionForcesUpdate() {
		server.store.androidVersion = 99;
		LoginIndexActivity index = open(LoginIndexActivity.class, new Intent());
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// one button shows, below the title
		assertFalse(dialog.findViewById(R.id.btn_PositiveButton).isShown());
		assertFalse(dialog.findViewById(R.id.btn_NegativeButton).isShown());
		View ok = dialog.findViewById(R.id.btn_natureButton);
		// getLocationInWindow gives window coordinates, so a smaller y means the title sits above
		// the button.
		assertTrue(y(dialog.findViewById(R.id.txt_title)) < y(ok));
		// A touch at the button's centre goes through real touch dispatch rather than calling
		// performClick.
		touch(ok, ok.getWidth() / 2, ok.getHeight() / 2);
		Intent update = nextStarted(index, UpdateActivity.class);
		assertEquals(server.store.updateUrl, update.getStringExtra("url"));
		assertEquals(server.store.updateDesc, update.getStringExtra("desc"));
		// The index screen must be finishing once the update screen starts, so the user cannot go
		// back past the update.
		assertTrue(index.isFinishing());
		UpdateActivity screen = open(UpdateActivity.class, update);
		assertEquals(server.store.updateDesc, ((TextView) screen.findViewById(R.id.desc_tv)).getText().toString());
		Intent[] install = new Intent[1]; // started once the download ends
		waitUntil(() -> (install[0] = shadowOf(screen).getNextStartedActivity()) != null);
		// The install intent carries the package-archive MIME type.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
	}

	/**
	 * getLocationInWindow fills the array as [x, y]; only y is returned.
	 */
	private static int y(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1];
	}

	@Test
	public void homeScreenForcesUpdateToo() {
		addUser("13900000005", "pw", "妈妈");
		Intent home = logIn("13900000005", "pw");
		// The version is raised after login but before the home screen opens, so only the home
		// screen's own check can see it.
		server.store.androidVersion = 99;
		HomeContainerActivity screen = open(HomeContainerActivity.class, home);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_natureButton).performClick();
		assertEquals(server.store.updateUrl, nextStarted(screen, UpdateActivity.class).getStringExtra("url"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void a5_a6_registerWithSmsCodeAndPassword() {
		LoginIndexActivity index = open(LoginIndexActivity.class, new Intent());
		click(index, R.id.login_regbtn);
		RegistActivity regist = follow(index, RegistActivity.class);
		type(regist, R.id.phone, "13900000001");
		click(regist, R.id.next_btn);
		VerificPhoneNumActivity verify = follow(regist, VerificPhoneNumActivity.class);
		// The SMS code comes from the store entry written when the phone was submitted on the
		// register screen.
		type(verify, R.id.verifinum, server.store.smsCodes.get("13900000001"));
		click(verify, R.id.next_btn);
		SetPwdActivity setPwd = follow(verify, SetPwdActivity.class);
		type(setPwd, R.id.password1, "pw1234");
		type(setPwd, R.id.password2, "pw1234");
		click(setPwd, R.id.next_btn);
		Intent character = nextStarted(setPwd, CharacterHomePageActivity.class);
		Store.User user = server.store.userByPhone("13900000001");
		// The character screen gets the new user's id from the server, but never the password in
		// its extras.
		assertEquals(user.uid, character.getStringExtra("userid"));
		assertEquals("pw1234", user.password);
		assertNull(character.getStringExtra("password"));
		assertTrue(context().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("islogin", false));
		// The login flag is set, but no "passwd" key may be written to the preferences.
		assertFalse(context().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).contains("passwd"));
	}

	@Test
	public void a5_checksOfTheRegisterScreens() {
		RegistActivity regist = open(RegistActivity.class, new Intent());
		click(regist, R.id.next_btn);
		// An empty phone is refused locally, so the toast is there at once.
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		addUser("13900000002", "x", "a");
		type(regist, R.id.phone, "13900000002");
		click(regist, R.id.next_btn);
		// Whether the phone is registered is known only from the server's reply, hence the wait.
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		Intent i = new Intent().putExtra("Phone", "13900000003").putExtra("Area", "中国");
		// The stored code "111111" differs from the "222222" typed later, so that second attempt
		// reaches the server and is rejected.
		server.store.smsCodes.put("13900000003", "111111");
		VerificPhoneNumActivity verify = open(VerificPhoneNumActivity.class, i);
		click(verify, R.id.next_btn);
		// An empty code is refused before any request, with code_not_equal.
		assertEquals(verify.getString(R.string.code_not_equal), ShadowToast.getTextOfLatestToast());
		type(verify, R.id.verifinum, "222222");
		click(verify, R.id.next_btn);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code must not advance to the password screen.
		assertNull(shadowOf(verify).getNextStartedActivity());
	}

	@Test
	public void a7_joinByInvitationCodeThenFollowTheInviter() {
		// Seeds the inviter as the mother of a baby, and an invite "654321" that puts whoever uses
		// it into group "4" ("粉丝").
		String inviter = addUser("13900000009", "x", "小明妈妈");
		Store.Baby baby = baby(inviter, "小明");
		baby.mother_id = inviter;
		Store.Invite invite = new Store.Invite();
		invite.code = "654321";
		invite.uid = inviter;
		invite.groupid = "4";
		invite.group = "粉丝";
		server.store.invites.put(invite.code, invite);

		LoginIndexActivity index = open(LoginIndexActivity.class, new Intent());
		click(index, R.id.invitat_code_tv);
		InvitatCodeInputActivity input = follow(index, InvitatCodeInputActivity.class);
		type(input, R.id.invitat_code, "654321");
		click(input, R.id.next_btn);
		InvitatCodeConnectActivity connect = follow(input, InvitatCodeConnectActivity.class);
		// The header layout is filled after the invite lookup answers; more than one child means
		// the inviter's data has arrived.
		waitUntil(() -> ((LinearLayout) connect.findViewById(R.id.midhslay)).getChildCount() > 1);
		assertTrue(((TextView) connect.findViewById(R.id.text_title)).getText().toString().contains("小明妈妈"));
		click(connect, R.id.next_btn);
		nextStarted(connect, RegistActivity.class);

		// The new user has an empty nickname, as after registration; the character screen receives
		// its phone and id in extras.
		String uid = addUser("13900000010", "pw", "");
		Intent i = new Intent().putExtra("phone", "13900000010").putExtra("userid", uid);
		open(CharacterHomePageActivity.class, i);
		// The follow record is created asynchronously, so the test waits for it before checking it
		// took the invite's group id.
		waitUntil(() -> server.store.follow(uid, inviter) != null);
		assertEquals("4", server.store.follow(uid, inviter).groupid);
	}
}
