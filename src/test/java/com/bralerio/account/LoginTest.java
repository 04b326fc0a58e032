package com.bralerio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bralerio.AppTestBase;
import com.bralerio.R;
import com.bralerio.activities.LoginActivity;
import com.bralerio.activities.ResetPwdFirstActivity;
import com.bralerio.activities.ResetPwdNextActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
	@Test
	public void logInWithPhoneAndPassword() {
		String uid = addUser("13800000001", "secret", "小明妈妈");
		Intent home = logIn("13800000001", "secret");
		// The home intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the login screens are cleared
		// from the task.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// The login state, user id and nickname are read back from the "UserInfo" preferences
		// file.
		SharedPreferences sp = context().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("islogin", false));
		assertEquals(uid, sp.getString("uid", ""));
		assertEquals("小明妈妈", sp.getString("unick", ""));
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		addUser("13800000001", "secret", "小明妈妈");
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.phoneedt, "13800000001");
		type(login, R.id.pwdedt, "wrong");
		click(login, R.id.lg_btn);
		// The toast text comes from the server's reply, so the test waits for it rather than
		// reading it right after the click.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login must start no activity.
		assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
		assertTrue(!context().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("islogin", false));
	}

	@Test
	public void invalidPhoneIsRefusedBeforeAnyRequest() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.phoneedt, "12345");
		type(login, R.id.pwdedt, "secret");
		click(login, R.id.lg_btn);
		// The toast is read straight after the click without waiting, so the phone check must run
		// on the device before any request is sent.
		assertEquals(login.getString(R.string.phone_not_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void a10_forgotPasswordThenLogInWithTheNewOne() {
		addUser("13800000002", "old", "爸爸");
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.forgetpwd_tv);
		ResetPwdFirstActivity first = follow(login, ResetPwdFirstActivity.class);
		type(first, R.id.phone, "13800000002");
		click(first, R.id.next_btn);
		ResetPwdNextActivity next = follow(first, ResetPwdNextActivity.class);
		// The reset code is read from the server store, where it was recorded when next_btn was
		// pressed on the first screen.
		String code = server.store.smsCodes.get("13800000002");
		type(next, R.id.verifinum, code);
		type(next, R.id.password1, "new123");
		type(next, R.id.password2, "new123");
		click(next, R.id.next_btn);
		// A successful reset returns to the login screen.
		nextStarted(next, LoginActivity.class);
		assertEquals("new123", server.store.userByPhone("13800000002").password);
		// Logging in with the new password proves the stored password was replaced.
		logIn("13800000002", "new123");
	}

	@Test
	public void mismatchedPasswordsAreRefused() {
		addUser("13800000002", "old", "爸爸");
		Intent i = new Intent().putExtra("Phone", "13800000002").putExtra("Area", "中国");
		ResetPwdNextActivity next = open(ResetPwdNextActivity.class, i);
		type(next, R.id.verifinum, "123456");
		type(next, R.id.password1, "new123");
		type(next, R.id.password2, "new124");
		click(next, R.id.next_btn);
		assertEquals(next.getString(R.string.repwd_not_equal), ShadowToast.getTextOfLatestToast());
		// A refused form must leave the stored password unchanged.
		assertEquals("old", server.store.userByPhone("13800000002").password);
	}
}
