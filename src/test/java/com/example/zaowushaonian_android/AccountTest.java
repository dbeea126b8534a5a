/*
 * Robolectric tests that drive the account screens end to end against StubServer. The tests read
 * and edit the stub's "users" table to check what the app sent. Each test builds activities, types
 * into fields, clicks views and follows started intents with TestApp.next; it waits for
 * asynchronous answers with TestApp.waitFor or waitToast. server() resets SMS handlers,
 * third-party platform ids and the logged-in user before each test, and passwordsStayOutOfUrls
 * checks the access log after each one. Private helpers at the end hold shared steps: launching
 * the splash, logging in, opening my centre or the profile, verifying an SMS code and collecting
 * on-screen text.
 */
package com.example.zaowushaonian_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zaowushaonian_android.activity.BMainActivity;
import com.example.zaowushaonian_android.activity.ChangePasswordActivity;
import com.example.zaowushaonian_android.activity.ForgetActivity;
import com.example.zaowushaonian_android.activity.GuideActivity;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.RegisterActivity;
import com.example.zaowushaonian_android.activity.SplashActivity;
import com.example.zaowushaonian_android.activity.ui.AboutActivity;
import com.example.zaowushaonian_android.activity.ui.MyCentertxActivity;
import com.example.zaowushaonian_android.activity.ui.MyCollectActivity;
import com.example.zaowushaonian_android.activity.ui.PayOrderLbActivity;
import com.example.zaowushaonian_android.activity.ui.RelevantProtocolActivity;
import com.example.zaowushaonian_android.fragment.Channels;
import com.example.zaowushaonian_android.fragment.HomePage;
import com.example.zaowushaonian_android.fragment.MyCenter;
import com.example.zaowushaonian_android.fragment.Timetables;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.PushDemoReceiver;
import com.example.zaowushaonian_android.view.User;
import com.example.zaowushaonian_android.wxqq.RegisterPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.SMSSDK;
import stubserver.StubServer;

/** Jobs A1-A8: start, guide, log in, register, passwords, main tabs; G1, G2, G7: my centre, profile, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void server() {
		// The tests rely on seeded users 13800000001 with password 123456 and 13800000002 with
		// password 654321.
		TestApp.server();
		// Screens such as ForgetActivity register SMSSDK handlers. Clearing them keeps a screen
		// from an earlier test from reacting to this test's codes.
		SMSSDK.unregisterAllEventHandler();
		// A null user id on the Wechat, QQ and SinaWeibo platform dbs means no third-party account
		// is signed in, which weChatWithoutClientIsRefused depends on.
		for (String name : new String[] { Wechat.NAME, "QQ", "SinaWeibo" }) {
			ShareSDK.getPlatform(name).getDb().setUserId(null);
		}
		// Without this, BaseApplication would still hold the user of the previous test.
		BaseApplication.setUserID(null);
	}

	// A3, A5-A7: a password travels in a form body, never in a URL that logs keep
	@After
	public void passwordsStayOutOfUrls() {
		// The whole access log is the failure message, so a failure shows which request carried
		// the password.
		assertFalse(StubServer.ACCESS_LOG.toString(), StubServer.ACCESS_LOG.toString().contains("userPwd"));
	}

	// A1, A2: a first start shows the guide alone; its last page stores that it was seen and opens login
	@Test
	public void firstStartShowsGuideThenLogin() {
		// launch has already run the splash delay, so the splash's next screen has been started.
		SplashActivity splash = launch();
		GuideActivity guide = TestApp.next(splash, GuideActivity.class);
		// The splash must start exactly one screen: once the guide has been taken, no further
		// intent is pending.
		assertNull(shadowOf(splash).getNextStartedActivity());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
		// There are three pages with one dot each; index 2 is the last page.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(2);
		idle();
		// On the last page, dot 2 is white and dot 0 is dark.
		assertEquals(R.drawable.white_dot, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dark_dot, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		guide.findViewById(R.id.ok_button).performClick();
		TestApp.next(guide, LoginActivity.class);
		assertTrue(guide.isFinishing());
		// isFirstIn=false in the "driving" preferences is what later starts read to skip the
		// guide.
		assertFalse(guide.getSharedPreferences("driving", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		// paused and resumed during the delay (a call comes in): one screen still opens
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
		// Pausing and resuming during the delay must not schedule a second start; the assertNull
		// below checks that only one intent was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MILLIS));
		TestApp.next(again, LoginActivity.class);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	// A1: later starts open login without a saved user, the tabs with one; no network: the dialog
	@Test
	public void laterStartOpensLoginOrTabs() {
		Context app = RuntimeEnvironment.getApplication();
		// With the guide marked as seen, the splash chooses between login and the tabs.
		app.getSharedPreferences("driving", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		SplashActivity splash = launch();
		TestApp.next(splash, LoginActivity.class);
		assertTrue(splash.isFinishing());
		TestApp.login("13800000001");
		// Once TestApp.login has stored a user, the same start opens the tabs instead.
		TestApp.next(launch(), BMainActivity.class);
		// logged out as my centre does it (logeid null): login again
		User out = new User();
		// A stored user whose logeId is null counts as logged out, so the splash goes back to
		// login.
		out.setLogeId(null);
		new LoginDB(app).saveUser(out);
		TestApp.next(launch(), LoginActivity.class);

		// With no active network, the splash shows a dialog. Its positive button finishes the
		// splash and starts nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		splash = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请检查网络连接！", shadowOf(dialog).getTitle().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	// A3: a seeded user logs in; LoginDB and (through the tabs) BaseApplication hold the user
	@Test
	public void logInWithMobileAndPassword() {
		// The expected values come from the seeded row for 13800000001: logeId "2", userID "1",
		// login type "0" for a mobile account.
		BMainActivity main = logIn("13800000001", "123456");
		User user = new LoginDB(RuntimeEnvironment.getApplication()).getUser();
		assertEquals("2", user.getLogeId());
		assertEquals("1", user.getUserID());
		assertEquals("k1a2b3c4", user.getPfkey());
		assertEquals("0", user.getLoginTypes());
		// The image path from the server is stored with the Contants.ZAOWUSHAONIAN prefix in
		// front.
		assertEquals(Contants.ZAOWUSHAONIAN + "upload/head/1.png", user.getImageurl());
		assertEquals("13800000001", user.getMobile());
		assertEquals("1", BaseApplication.getUserID());
		assertEquals("小明妈妈", BaseApplication.getNickName());
		assertFalse(main.isFinishing());
	}

	// A3: the password is filled in at the next start only when "remember" was ticked
	@Test
	public void logInRemembersThePasswordOnlyWhenAsked() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.savePasswordCB)).setChecked(false);
		// "Remember" is unticked before the first login, so that login must not store the
		// password.
		logIn(login, "13800000001", "123456");
		// A new LoginActivity reads the stored credentials during setup. After the unticked login
		// the field is empty. After a second login with the box left at its default, the field
		// holds 123456.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_pwd)).getText().toString());
		logIn(login, "13800000001", "123456");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("123456", ((EditText) login.findViewById(R.id.et_login_pwd)).getText().toString());
	}

	// A3: empty fields, a bad number, an unknown number and a wrong password each get their message
	@Test
	public void logInRefusesWrongPasswordAndEmptyFields() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds a mobile, a password and the expected toast. For example, "12345" is
		// refused as 帐号不合法, and 654321 for 13800000001 gives the wrong-password message.
		String[][] cases = { { "", "123456", "请输入用户名" }, { "12345", "123456", "帐号不合法" },
				{ "13800000001", "", "请输入密码" }, { "13900000000", "123456", "登录失败,用户不存在!" },
				{ "13800000001", "654321", "登录失败,账户或密码不正确!" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			type(login, R.id.et_login_name, c[0]);
			type(login, R.id.et_login_pwd, c[1]);
			login.findViewById(R.id.tv_login_login).performClick();
			waitToast(c[2]);
		}
		idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		// A logeId of "" rather than a stored id shows that none of the failed attempts saved a
		// login.
		assertEquals("", new LoginDB(login).getUser().getLogeId());
	}

	// A4: WeChat signs in directly (a new account, found again from the register screen);
	// QQ goes through LoginApi and RegisterPage
	@Test
	public void logInWithWeChatAndQQ() {
		// With a user id, name and icon set on the platform db, the WeChat click signs in
		// directly, and these values become the new server row.
		PlatformDb wx = ShareSDK.getPlatform(Wechat.NAME).getDb();
		wx.setUserId("wx-openid-7");
		wx.setUserName("微信妈妈");
		wx.setUserIcon(Contants.ZAOWUSHAONIAN + "upload/head/wx7.png");
		// The row count taken here is compared after the register-screen login: WeChat adds
		// exactly one user, and the second WeChat login finds that user again instead of adding
		// another.
		int users = StubServer.db().table("users").size();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_wx).performClick();
		TestApp.next(login, BMainActivity.class);
		JSONObject row = StubServer.db().find("users", "openID", "wx-openid-7");
		// Login types seen in these tests: "0" mobile, "1" WeChat, "2" QQ.
		assertEquals("1", row.getString("loginType"));
		assertEquals("微信妈妈", row.getString("nickName"));
		User user = new LoginDB(login).getUser();
		assertEquals(row.getString("userID"), user.getUserID());
		assertEquals("1", user.getLoginTypes());
		assertEquals(Contants.ZAOWUSHAONIAN + "upload/head/wx7.png", user.getImageurl());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.iv_register_wx).performClick();
		TestApp.next(register, BMainActivity.class);
		assertTrue(ShadowToast.showedToast("登录成功"));
		assertEquals(row.getString("userID"), new LoginDB(login).getUser().getUserID());
		assertEquals(users + 1, StubServer.db().table("users").size());

		ShareSDK.getPlatform("QQ").getDb().setUserId("qq-42");
		ShareSDK.getPlatform("QQ").getDb().setUserName("QQ爸爸");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_qq).performClick();
		// QQ passes through RegisterPage before reaching the tabs.
		TestApp.next(TestApp.next(login, RegisterPage.class), BMainActivity.class);
		row = StubServer.db().find("users", "openID", "qq-42");
		assertEquals("2", row.getString("loginType"));
		assertEquals(row.getString("userID"), new LoginDB(login).getUser().getUserID());
		assertEquals("QQ爸爸", new LoginDB(login).getUser().getNickName());

		// a QQ account without an id is refused by the server: login opens once
		ShareSDK.getPlatform("QQ").getDb().setUserId("");
		// The server refuses an empty QQ id, so RegisterPage returns to login and starts nothing
		// more.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_qq).performClick();
		RegisterPage page = TestApp.next(login, RegisterPage.class);
		TestApp.next(page, LoginActivity.class);
		idle();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	// A4: with no account on the stand-in, the missing WeChat client is told and nothing is sent
	@Test
	public void weChatWithoutClientIsRefused() {
		// server() cleared every platform id. WeChat therefore reports the missing client and then
		// 获取失败, while Weibo reports only 获取失败; no user is added.
		int users = StubServer.db().table("users").size();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_wx).performClick();
		TestApp.waitFor(() -> ShadowToast.showedToast("请安装微信客户端"));
		assertTrue(ShadowToast.showedToast("获取失败"));
		ShadowToast.reset();
		login.findViewById(R.id.tv_wb).performClick();
		TestApp.waitFor(() -> ShadowToast.showedToast("获取失败"));
		idle();
		// The toasts were reset after the WeChat click, so this checks that the Weibo click does
		// not show the WeChat message.
		assertFalse(ShadowToast.showedToast("请安装微信客户端"));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(users, StubServer.db().table("users").size());
	}

	// A5: a code for a new number (a wrong one refused first), a password, the protocol; then log in
	@Test
	public void registerWithSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity register = TestApp.next(login, RegisterActivity.class);
		type(register, R.id.et_register_name, "13912345678");
		register.findViewById(R.id.tv_register_fs).performClick();
		waitToast("发送成功");
		// The code sent to the number is read back from SMSSDK. The wrong code is whichever of
		// 0000 and 1111 differs from it; for example, a sent 0000 leads to typing 1111.
		String code = SMSSDK.getLastCode("13912345678");
		type(register, R.id.et_register_pwd, code.equals("0000") ? "1111" : "0000");
		register.findViewById(R.id.tv_register_yz).performClick();
		waitToast("验证码不正确");
		// After a refused code, the registration block stays hidden.
		assertFalse(register.findViewById(R.id.rl_register_zc).isShown());
		type(register, R.id.et_register_pwd, code);
		register.findViewById(R.id.tv_register_yz).performClick();
		waitToast("验证成功");
		assertFalse(register.findViewById(R.id.rl_register_yz).isShown());
		assertTrue(register.findViewById(R.id.tv_register_zc).isShown());

		// The protocol screen opens from the register screen and closes with its back view.
		register.findViewById(R.id.tv_xy).performClick();
		RelevantProtocolActivity protocol = TestApp.next(register, RelevantProtocolActivity.class);
		assertTrue(texts(protocol.getWindow().getDecorView()).contains("相关协议"));
		protocol.findViewById(R.id.fanhui_a).performClick();
		assertTrue(protocol.isFinishing());

		type(register, R.id.et_register_xmm, "abc123");
		type(register, R.id.et_register_qrd, "abc123");
		((CheckBox) register.findViewById(R.id.ty_savePasswordCB)).setChecked(true);
		// The agreement box is ticked, so this click registers and opens login with the success
		// toast.
		register.findViewById(R.id.tv_register_zc).performClick();
		login = TestApp.next(register, LoginActivity.class);
		assertEquals("注册成功，请登录账户！", TestApp.toast());
		JSONObject row = StubServer.db().find("users", "mobile", "13912345678");
		// The stub stores the password as typed, with login type "0".
		assertEquals("abc123", row.getString("userPwd"));
		assertEquals("0", row.getString("loginType"));
		logIn(login, "13912345678", "abc123");
		assertEquals(row.getString("userID"), new LoginDB(login).getUser().getUserID());
	}

	// A5: no code asked for, a different confirmation, no agreement, a number already registered
	@Test
	public void registerRefusesUnverifiedMismatchedAndTakenNumbers() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_register_name, "13800000002");
		// Verifying before any code was requested gives 获取验证码失败！.
		type(register, R.id.et_register_pwd, "1234");
		register.findViewById(R.id.tv_register_yz).performClick();
		assertEquals("获取验证码失败！", TestApp.toast());
		register.findViewById(R.id.tv_register_fs).performClick();
		type(register, R.id.et_register_pwd, SMSSDK.getLastCode("13800000002"));
		register.findViewById(R.id.tv_register_yz).performClick();
		waitToast("验证成功");
		type(register, R.id.et_register_xmm, "abc123");
		// abc124 against abc123 gives 确认码不正确. The next click, without the agreement, gives
		// 请确认相关决定. The click after that reaches the server, which refuses the registered number.
		type(register, R.id.et_register_qrd, "abc124");
		register.findViewById(R.id.tv_register_zc).performClick();
		assertEquals("确认码不正确", TestApp.toast());
		type(register, R.id.et_register_qrd, "abc123");
		register.findViewById(R.id.tv_register_zc).performClick();
		assertEquals("请确认相关决定", TestApp.toast());
		((CheckBox) register.findViewById(R.id.ty_savePasswordCB)).setChecked(true);
		register.findViewById(R.id.tv_register_zc).performClick();
		waitToast("该手机号已注册");
		assertNull(shadowOf(register).getNextStartedActivity());
		// The refused registration leaves the seeded password of 13800000002 unchanged.
		assertEquals("654321", StubServer.db().find("users", "mobile", "13800000002").getString("userPwd"));
	}

	// A6: the forgotten password is reset after the SMS code: the new one logs in, the old one no longer
	@Test
	public void forgottenPasswordIsReset() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_wj).performClick();
		ForgetActivity forget = TestApp.next(login, ForgetActivity.class);
		// verify walks through request, wrong code and right code until the finish button is
		// shown.
		verify(forget, "13800000002");
		assertEquals("13800000002", ((TextView) forget.findViewById(R.id.tv_forget_sjhm)).getText().toString());
		type(forget, R.id.et_forget_xmm, "new888");
		// A confirmation that differs is refused before any request is made.
		type(forget, R.id.et_forget_qrmm, "new889");
		forget.findViewById(R.id.tv_forget_wc).performClick();
		assertEquals("两次输入的密码不一致", TestApp.toast());
		type(forget, R.id.et_forget_qrmm, "new888");
		forget.findViewById(R.id.tv_forget_wc).performClick();
		login = TestApp.next(forget, LoginActivity.class);
		assertEquals("密码已重置，请登录账户！", TestApp.toast());
		// The stub now holds new888. The old 654321 fails below and the new password logs in.
		assertEquals("new888", StubServer.db().find("users", "mobile", "13800000002").getString("userPwd"));
		type(login, R.id.et_login_name, "13800000002");
		type(login, R.id.et_login_pwd, "654321");
		login.findViewById(R.id.tv_login_login).performClick();
		waitToast("登录失败,账户或密码不正确!");
		logIn(login, "13800000002", "new888");

		// an unknown number: the server's message
		forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		// 13900000001 is not a user. SMS verification still passes, but the POST answers with the
		// server's 用户不存在 and the screen stays open.
		verify(forget, "13900000001");
		type(forget, R.id.et_forget_xmm, "x1");
		type(forget, R.id.et_forget_qrmm, "x1");
		forget.findViewById(R.id.tv_forget_wc).performClick();
		waitToast("用户不存在");
		assertFalse(forget.isFinishing());
	}

	// A7: the profile screen of a mobile account opens the password change, which the server keeps
	@Test
	public void changePasswordFromProfile() {
		// A mobile account's profile shows the password-change entry, and the number appears on
		// the change screen.
		MyCentertxActivity profile = profile(logIn("13800000001", "123456"));
		profile.findViewById(R.id.rl_xgmm).performClick();
		ChangePasswordActivity change = TestApp.next(profile, ChangePasswordActivity.class);
		assertEquals("13800000001", ((TextView) change.findViewById(R.id.tv_forget_sjhm)).getText().toString());
		type(change, R.id.et_forget_xmm, "pw2024");
		// With only the new password filled in, the check stops at the confirmation field.
		change.findViewById(R.id.tv_forget_wc).performClick();
		assertEquals("请再次输入新密码", TestApp.toast());
		type(change, R.id.et_forget_cfxmm, "pw2025");
		change.findViewById(R.id.tv_forget_wc).performClick();
		assertEquals("两次输入的密码不一致", TestApp.toast());
		type(change, R.id.et_forget_cfxmm, "pw2024");
		change.findViewById(R.id.tv_forget_wc).performClick();
		waitToast("密码修改成功");
		assertTrue(change.isFinishing());
		assertEquals("pw2024", StubServer.db().find("users", "mobile", "13800000001").getString("userPwd"));

		// a WeChat account has no password to change
		ShareSDK.getPlatform(Wechat.NAME).getDb().setUserId("wx-9");
		// A WeChat account's password entry starts no screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_wx).performClick();
		profile = profile(TestApp.next(login, BMainActivity.class));
		profile.findViewById(R.id.rl_xgmm).performClick();
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	// A8: each tab shows its own fragment alone; a second Back within 2 s leaves the app
	@Test
	public void mainTabsSwitchAndSecondBackLeaves() {
		TestApp.login("13800000001");
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		// PushDemoReceiver.isRun is true while the tabs run and false after the exit below.
		assertTrue(PushDemoReceiver.isRun);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		Class<?>[] types = { HomePage.class, Timetables.class, Channels.class, MyCenter.class };
		String[] tags = { "home", "timetable", "channels", "me" };
		// The tabs are visited in the order 0,1,2,3,0,3 so that returning to an earlier tab is
		// checked too. Each time, the content holds one child, the shown fragment's view.
		for (int i : new int[] { 0, 1, 2, 3, 0, 3 }) {
			tabs.setCurrentTab(i);
			idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertTrue(tags[i], types[i].isInstance(shown) && shown.isVisible());
			ViewGroup content = (ViewGroup) main.findViewById(R.id.realtabcontent);
			assertEquals(1, content.getChildCount());
			assertSame(shown.getView(), content.getChildAt(0));
		}

		// BMainActivity times the presses with the real clock and ends with System.exit(0): a
		// SecurityManager turns the exit into an exception for the time of the presses
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The previous manager is kept so that finally can put it back.
		SecurityManager before = System.getSecurityManager();
		// Every permission is allowed so the test keeps running; only exit throws.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The first press is consumed and shows the hint toast.
			assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals("再按一次退出程序", TestApp.toast());
			// 2100 ms exceeds the 2 s window, so the next press counts as a first press again: a
			// toast, and no finish.
			Thread.sleep(2100);
			ShadowToast.reset();
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals("再按一次退出程序", TestApp.toast());
			assertFalse(main.isFinishing());
			// This press comes within 2 s of the previous one and reaches System.exit(0). That
			// call is caught as "exit 0", so fail runs only if no exit happens.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} finally {
			System.setSecurityManager(before);
		}
		// The activity is finishing by the time exit is called, and the push flag is cleared.
		assertTrue(main.isFinishing());
		assertFalse(PushDemoReceiver.isRun);
	}

	// G1: my centre shows the saved user; each menu entry opens its screen; logging out clears the user
	@Test
	public void myCenterShowsUserAndOpensMenu() {
		BMainActivity main = logIn("13800000001", "123456");
		View me = me(main).getView();
		assertEquals("小明妈妈", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
		// 13800000001 gets the huiyuan badge, while 13800000002 in aboutPage gets viphui.
		assertEquals(R.drawable.huiyuan, shadowOf(me.findViewById(R.id.iv_vip).getBackground()).getCreatedFromResId());
		ImageView avatar = (ImageView) me.findViewById(R.id.tuxiang_my);
		// The avatar loads asynchronously, so the test waits until a drawable is set.
		TestApp.waitFor(() -> avatar.getDrawable() != null);
		// entries[i] must open screens[i], and the intent carries no extras.
		int[] entries = { R.id.tv_bianji_0, R.id.rl_wdsc, R.id.rl_wddd, R.id.rl_gywm };
		Class<?>[] screens = { MyCentertxActivity.class, MyCollectActivity.class, PayOrderLbActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertNull(started.getExtras());
		}
		me.findViewById(R.id.rl_tcdl).performClick();
		// In the logout dialog, negative keeps logeId "2", and positive clears it and opens login.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("2", new LoginDB(main).getUser().getLogeId());
		me.findViewById(R.id.rl_tcdl).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		TestApp.next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(new LoginDB(main).getUser().getLogeId());
	}

	// G2: the profile: a new picture and sex chosen in CommunalDialog, a new nickname; the server,
	// LoginDB and my centre show them, and the next start still finds the login
	@Test
	public void editProfile() {
		BMainActivity main = logIn("13800000001", "123456");
		MyCenter me = me(main);
		me.getView().findViewById(R.id.tv_bianji_0).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		// The intent captured from my centre builds the profile and is passed back later in
		// receiveResult as the request that returns to main.
		MyCentertxActivity profile = Robolectric.buildActivity(MyCentertxActivity.class, edit).setup().get();
		EditText nick = (EditText) profile.findViewById(R.id.et_nc);
		assertEquals("小明妈妈", nick.getText().toString());
		assertEquals("您是尊贵的VIP用户", ((TextView) profile.findViewById(R.id.tv_hysm)).getText().toString());

		profile.findViewById(R.id.iv_tx).performClick();
		// Row 0 of the avatar dialog is 相册. It starts ACTION_PICK, and the picked image leads to a
		// crop intent whose 300x300 bitmap becomes the new picture.
		assertEquals("相册", pick(0));
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		profile.findViewById(R.id.rl_xb).performClick();
		assertEquals("男", pick(0));
		assertEquals("男", ((TextView) profile.findViewById(R.id.tv_xb)).getText().toString());

		// A nickname of only spaces counts as empty.
		nick.setText("  ");
		profile.findViewById(R.id.tv_qr).performClick();
		assertEquals("请输入昵称", TestApp.toast());
		nick.setText("小明的妈妈");
		profile.findViewById(R.id.tv_qr).performClick();
		TestApp.next(profile, BMainActivity.class);
		assertTrue(ShadowToast.showedToast("修改成功"));
		JSONObject row = StubServer.db().find("users", "userID", "1");
		assertEquals("小明的妈妈", row.getString("nickName"));
		assertEquals("男", row.getString("sex"));
		// The uploaded path starts with upload/head/ followed by user id 1 and an underscore.
		assertTrue(row.getString("imageurl"), row.getString("imageurl").startsWith("upload/head/1_"));
		User user = new LoginDB(main).getUser();
		assertEquals("小明的妈妈", user.getNickName());
		assertEquals(Contants.ZAOWUSHAONIAN + row.getString("imageurl"), user.getImageurl());
		assertEquals("13800000001", user.getMobile());

		// Handing the edit result back to main makes my centre show the new nickname.
		shadowOf(main).receiveResult(edit, Activity.RESULT_CANCELED, null);
		assertEquals("小明的妈妈", ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
		// Marking the guide as seen and launching again checks that the saved login still opens
		// the tabs after the edit.
		RuntimeEnvironment.getApplication().getSharedPreferences("driving", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		TestApp.next(launch(), BMainActivity.class);
	}

	// G2: a session the server no longer knows is refused: the dialog, then the user is logged out
	@Test
	public void profileWithRejectedSessionLogsOut() {
		BMainActivity main = logIn("13800000002", "654321");
		MyCentertxActivity profile = profile(main);
		// Changing pfkey in the stub makes the app's stored key stale. The save is refused, the
		// dialog logs the user out, and the server nickname stays 乐乐爸爸.
		StubServer.db().find("users", "userID", "2").put("pfkey", "changed1");
		profile.findViewById(R.id.tv_qr).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		TestApp.next(profile, LoginActivity.class);
		assertNull(new LoginDB(main).getUser().getLogeId());
		assertEquals("乐乐爸爸", StubServer.db().find("users", "userID", "2").getString("nickName"));
	}

	// G7: about, from my centre (of a user who is not a member: the grey badge): the page, the call, back
	@Test
	public void aboutPage() {
		BMainActivity main = logIn("13800000002", "654321");
		View me = me(main).getView();
		// 13800000002 is not a member, so my centre shows the grey badge.
		assertEquals(R.drawable.viphui, shadowOf(me.findViewById(R.id.iv_vip).getBackground()).getCreatedFromResId());
		me.findViewById(R.id.rl_gywm).performClick();
		AboutActivity about = TestApp.next(main, AboutActivity.class);
		assertTrue(texts(about.getWindow().getDecorView()).contains("关于我们"));
		about.findViewById(R.id.tv_lxkf).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("联系客服", shadowOf(dialog).getTitle().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The positive button of the contact dialog calls the service number.
		assertEquals("tel:13800000000", call.getDataString());
		about.findViewById(R.id.fanhui_a).performClick();
		assertTrue(about.isFinishing());
	}

	/** The launcher activity, started as Android would, after its 2 s delay. */
	private static SplashActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// The main looper is advanced by SPLASH_DELAY_MILLIS, so the splash's delayed start has
		// run before launch returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MILLIS));
		return splash;
	}

	private static BMainActivity logIn(String mobile, String pwd) {
		return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, pwd);
	}

	/**
	 * The helper types, clicks login and waits until the tabs start, so the caller gets the
	 * BMainActivity built from that intent.
	 */
	private static BMainActivity logIn(LoginActivity login, String mobile, String pwd) {
		type(login, R.id.et_login_name, mobile);
		type(login, R.id.et_login_pwd, pwd);
		login.findViewById(R.id.tv_login_login).performClick();
		return TestApp.next(login, BMainActivity.class);
	}

	/**
	 * Tab 3 holds my centre under the tag "me"; the looper is idled so the fragment is attached
	 * before it is looked up.
	 */
	private static MyCenter me(BMainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idle();
		return (MyCenter) main.getSupportFragmentManager().findFragmentByTag("me");
	}

	private static MyCentertxActivity profile(BMainActivity main) {
		me(main).getView().findViewById(R.id.tv_bianji_0).performClick();
		return TestApp.next(main, MyCentertxActivity.class);
	}

	/** Clicks a row of the latest CommunalDialog; returns its text. */
	private static String pick(int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.getWindow().findViewById(R.id.content_list);
		// The row's text is read through the adapter, and the row is clicked; a row click must
		// close the dialog.
		String text = ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.popup_text)).getText().toString();
		list.performItemClick(null, position, position);
		assertFalse(dialog.isShowing());
		return text;
	}

	/** Asks for a code and submits it on the forgotten-password screen. */
	private static void verify(ForgetActivity forget, String mobile) {
		type(forget, R.id.et_forget_mobile, mobile);
		forget.findViewById(R.id.tv_forget_mobile_hqyzm).performClick();
		waitToast("发送成功");
		// The same wrong code then right code sequence as in registerWithSmsCode, with the two
		// toasts awaited in that order.
		type(forget, R.id.et_forget_yzm, SMSSDK.getLastCode(mobile).equals("0000") ? "1111" : "0000");
		forget.findViewById(R.id.tv_forget_yz).performClick();
		waitToast("验证码不正确");
		type(forget, R.id.et_forget_yzm, SMSSDK.getLastCode(mobile));
		forget.findViewById(R.id.tv_forget_yz).performClick();
		waitToast("验证成功");
		assertTrue(forget.findViewById(R.id.tv_forget_wc).isShown());
	}

	/** Waits for a toast (other screens' toasts may follow it), then forgets the toasts shown. */
	private static void waitToast(String text) {
		TestApp.waitFor(() -> ShadowToast.showedToast(text));
		// The reset keeps a later wait from matching this toast again.
		ShadowToast.reset();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * A TextView gives its text, and a ViewGroup joins its children's texts with newlines; any
	 * other view gives "".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
		}
		return all.toString();
	}

	private static void idle() {
		// Runs the pending main-thread tasks without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
