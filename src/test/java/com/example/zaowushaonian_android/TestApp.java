/*
 * Shared helpers for the Robolectric job tests, built around the stub server and the main looper.
 * server() starts the stub server and restores its seed rows. login() copies a seeded user row
 * into LoginDB and BaseApplication as a live session. waitFor() pumps the main looper while
 * background requests finish, and next() uses it to catch and launch the activity another one
 * started. server() must run before login(), since login() reads the user from the stub database.
 */
package com.example.zaowushaonian_android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.view.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the job tests share: the stub server, a logged-in seeded user, and waiting for the app. */
public class TestApp {

	/** Starts the stub server once and puts its state back to the seed data. */
	public static void server() {
		try {
			// Wrapped so a @Before method can call this without declaring checked exceptions.
			StubServer.start();
			StubServer.reset();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Saves the seeded user with this mobile as LoginActivity does after a login; returns its row. */
	public static JSONObject login(String mobile) {
		JSONObject row = StubServer.db().find("users", "mobile", mobile);
		User user = new User();
		// VideoTest expects getLogeId() to be null again once a rejected session sends the user
		// back to log in.
		user.setLogeId("2");
		user.setUserID(row.getString("userID"));
		user.setPfkey(row.getString("pfkey"));
		user.setLoginTypes(row.getString("loginType"));
		user.setImageurl(row.getString("imageurl"));
		user.setIsvip(row.getString("isvip"));
		user.setNickName(row.getString("nickName"));
		user.setSex(row.getString("sex"));
		user.setMobile(mobile);
		Context app = RuntimeEnvironment.getApplication();
		new LoginDB(app).saveUser(user);
		// The session is also set statically on BaseApplication, so code reading it from there
		// agrees with LoginDB.
		com.example.zaowushaonian_android.util.BaseApplication.setUserID(user.getUserID());
		com.example.zaowushaonian_android.util.BaseApplication.setPfkey(user.getPfkey());
		com.example.zaowushaonian_android.util.BaseApplication.setMobile(mobile);
		return row;
	}

	/** Runs the main looper, letting background work finish, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// 200 rounds of a 50 ms sleep bound the wait at about 10 s. Each round idles the main
		// looper first, so callbacks posted from background threads run before the check.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last check after the final sleep, so a condition met during that sleep still passes;
		// otherwise the test fails with this message.
		assertTrue("timed out waiting for the app", condition.getAsBoolean());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the activity starts another one, and starts it as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// The message is the class actually started, so a wrong target is named in the failure.
		assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}
}
