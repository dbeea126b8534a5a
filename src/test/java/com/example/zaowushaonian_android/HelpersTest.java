/*
 * Robolectric tests that call the app's helper classes directly, against the stub server that the
 * test runs in process. They cover Contants' list posts and HttpUtil's callback chain, the storage
 * and package helpers, ImageLoader's memory and file caches, the WeChat registration broadcast,
 * PwdRequest's Handler messages and UriResourceLoader. Work that finishes on other threads is
 * awaited with TestApp.waitFor, which polls a condition. The post helper records HttpUtil's
 * callbacks in order, so a test can check the whole start, result, finish sequence at once.
 */
package com.example.zaowushaonian_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pay.cache.ResRequest;
import com.baidu.android.pay.cache.ResType;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.cache.loader.UriResourceLoader;
import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.model.CheckMPwdResponse;
import com.baidu.android.pay.request.PwdRequest;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.FileManager;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.image.Utils;
import com.example.zaowushaonian_android.util.Util;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Jobs H1 (view.HttpUtil), H2-H4: file and image helpers, the WeChat receiver, the wallet's requests. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * The Robolectric application, used as the Context for loaders, broadcasts, cache directories
	 * and package lookups in every test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		// Called before each test, so every test starts from the seeded server data that its row
		// counts and keys depend on.
		TestApp.server();
	}

	/** H1: each of Contants' list helpers posts the user's keys and sign and returns the server's rows for that user. */
	@Test
	public void contantsHelpersReturnTheUsersLists() {
		// Seeded user 1 and the login key the server holds for it. Every helper below signs its
		// post with this pair.
		String id = "1", key = "k1a2b3c4";
		// One call per list helper. The last two numbers are the page and the page size, so each
		// call asks for the first page only.
		String[] answers = { Contants.PostActivityProductList(id, key, "1", null, 1, 4),
				Contants.PostActivityWantListenList(id, key, "", "", "", null, 1, 10), Contants.PostActivityTutorList(id, key, null, 1, 8),
				Contants.PostActivitySyllabus(id, key, null, 1, 10), Contants.PostActivityOrder(id, key, null, 1, 10),
				Contants.PostActivityMyCollectList(id, key, null, 1, 10), Contants.PostActivityDribsList(id, key, null, "", 1, 10),
				Contants.PostActivityGiftList(id, key, null, 1, 10), Contants.PostActivityMilestoneList(id, key, null, 1, 10),
				Contants.PostActivityVideoAll(id, key, null, 1, 10), Contants.PostActivityFleaMarketList(id, key, null, 1, 4),
				Contants.PostActivityWorksAll(id, key, null, 1, 10), Contants.PostActivityWorksMy(id, key, null, 1, 10),
				Contants.PostActivityLifeRemarksList(id, key, null, "", 1, 10), Contants.PostActivityLifeBuyingList(id, key, null, 1, 10) };
		// The helpers return the server's raw reply text, so each answer is parsed and only its
		// shape is checked here.
		for (String answer : answers) {
			// fastjson gives a JSONObject for an object reply and a JSONArray, which is a List,
			// for an array reply. This is why the else branch can cast to List.
			Object rows = JSON.parse(answer);
			// a list at the top, or under "rows" ("all" and "my" for the timetable and the videos)
			assertTrue(answer, rows instanceof JSONObject ? ((JSONObject) rows).values().stream()
					.anyMatch(v -> v instanceof List && !((List<?>) v).isEmpty()) : !((List<?>) rows).isEmpty());
		}
		// User 2 with its own key gets an empty array and not an error, so an empty list is a
		// normal answer.
		assertEquals("[]", Contants.PostActivityOrder("2", "k5d6e7f8", null, 1, 10));
		// User 1 with user 2's valid key is refused. The key has to belong to the user, not just
		// exist on the server.
		assertEquals(StubServer.BAD_PFKEY, Contants.PostActivityOrder(id, "k5d6e7f8", null, 1, 10));
		// the GET form sends no sign, so the server refuses it
		assertEquals(StubServer.BAD_SIGN, Contants.getGetActivityProductList(id, key, "1", 1, 4));
	}

	/** H1: the form reaches the server and its answer onSuccess; a 404 and a refused connection go to onFailure. */
	@Test
	public void httpUtilDeliversSuccessAndFailure() {
		// The login form of the seeded mobile number. Its answer carries flag "1" and userID "1",
		// as checked below.
		RequestParams params = new RequestParams();
		params.put("mobile", "13800000001");
		params.put("userPwd", "123456");
		// Returns only after onFinish, so all three callbacks are already in the list.
		List<String> calls = post(Contants.URL_LOGIN, params);
		// Exactly three calls: one start, one result and one finish, with no second success or
		// failure.
		assertEquals(3, calls.size());
		assertEquals("start", calls.get(0));
		// Strips the "success " prefix that post adds, leaving the server's JSON body.
		JSONObject body = JSON.parseObject(calls.get(1).substring("success ".length()));
		assertEquals("1", body.getString("flag"));
		assertEquals("1", body.getString("userID"));
		assertEquals("finish", calls.get(2));

		// An action the server does not know gives a 404, which must go to onFailure and still end
		// with onFinish.
		calls = post(Contants.ZAOWUSHAONIAN + "appLogin!noSuchAction", params);
		assertEquals(3, calls.size());
		assertTrue(calls.get(1), calls.get(1).startsWith("failure "));
		assertEquals("finish", calls.get(2));

		// nothing listens there: no answer, no body
		assertEquals("[start, failure null, finish]", post("http://127.0.0.1:1/zwsn/appLogin!userLogin", params).toString());
	}

	/** H2: the storage paths follow the card's state and can be written; package facts come from the manifest. */
	@Test
	public void fileHelpersGiveWritablePathsAndPackageFacts() throws Exception {
		// ShadowEnvironment sets the state that Environment.getExternalStorageState reports, and
		// the three card checks below read that state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Utils.hasSDCard() && Utils.isSdCardAvailable() && Util.isSdCardAvailable());
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Utils' root path ends with a slash, while Util.getSDcardPath on the next line does not.
		// Callers that join names must allow for this.
		assertEquals(sd + "/", Utils.getRootFilePath());
		assertEquals(sd, Util.getSDcardPath());
		File saved = new File(FileManager.getSaveFilePath(), "note.txt");
		// mkdirs returns true only when it creates the directory, so the save directory did not
		// exist before this test.
		assertTrue(saved.getParentFile().mkdirs());
		Files.write(saved.toPath(), "早物少年".getBytes(StandardCharsets.UTF_8));
		assertEquals(sd + "/com.geniuseoe2012/files/note.txt", saved.getAbsolutePath());
		// Reads the note back through a path built by hand, so the saved file sits exactly where
		// the helper's path says.
		assertEquals("早物少年", new String(Files.readAllBytes(Paths.get(sd, "com.geniuseoe2012", "files", "note.txt")), StandardCharsets.UTF_8));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(Utils.hasSDCard() || Utils.isSdCardAvailable() || Util.isSdCardAvailable());
		// With no card, the root path falls back to the data directory plus "/data/".
		assertEquals(Environment.getDataDirectory().getAbsolutePath() + "/data/", Utils.getRootFilePath());

		// Version code 1 and name "1.0" come from the manifest. Both helper classes must agree on
		// them.
		assertEquals(1, Utils.getAppPackageVersionCode(app));
		assertEquals(1, Util.getAppPackageVersionCode(app));
		assertEquals("1.0", Utils.getAppPackageVersionName(app));
		assertEquals("1.0", Util.getAppPackageVersionName(app));
		// a digest byte below 0x10 keeps its leading zero
		assertEquals("0CC175B9C0F1B6A831C399E269772661", Utils.MD5Str("a"));
		// noon UTC, the same day in every time zone from -12 to +11
		assertEquals("2020.3.7", Utils.getNetTime("1583582400"));
	}

	/** H2: ImageLoader downloads into its file cache, shows from memory and from file, and keeps a row's latest url. */
	@Test
	public void imageLoaderDownloadsAndCaches() throws Exception {
		// The PNG fixture that the stub server returns for the image urls below.
		byte[] png = Files.readAllBytes(Paths.get("stubs/data/placeholder.png"));
		// ImageLoader's file cache directory. Each entry is named by Utils.MD5Str of its url, as
		// the next checks show.
		File cacheDir = new File(app.getCacheDir(), "images");
		String url = Contants.ZAOWUSHAONIAN + "upload/helpers/a.png";
		ImageLoader loader = new ImageLoader(app);
		ImageView first = new ImageView(app);
		loader.DisplayImage(url, first, false);
		TestApp.waitFor(() -> first.getDrawable() != null);
		// The cached file holds exactly the downloaded bytes.
		assertArrayEquals(png, Files.readAllBytes(new File(cacheDir, Utils.MD5Str(url)).toPath()));
		ImageView again = new ImageView(app);
		// A second, new loader gives the very same Bitmap object. The memory cache is therefore
		// shared across instances, and this second display needs no wait.
		new ImageLoader(app).DisplayImage(url, again, false);
		assertSame(bitmap(first), bitmap(again));

		// the server has no such image, but the file cache has
		String cachedOnly = Contants.ZAOWUSHAONIAN + "upload/helpers/gone";
		// Seeds the file cache by hand under the url's MD5 name, so the image can only come from
		// the file.
		Files.write(new File(cacheDir, Utils.MD5Str(cachedOnly)).toPath(), png);
		ImageView fromFile = new ImageView(app);
		loader.DisplayImage(cachedOnly, fromFile, false);
		TestApp.waitFor(() -> fromFile.getDrawable() != null);

		// a recycled row shows its latest url only; a 404 leaves the view empty and caches nothing
		String other = Contants.ZAOWUSHAONIAN + "upload/helpers/b.png";
		String missing = Contants.ZAOWUSHAONIAN + "upload/helpers/missing";
		// recycled is asked for url after other, as a reused list row is. Only the later request
		// may set its image.
		ImageView recycled = new ImageView(app);
		ImageView failed = new ImageView(app);
		ImageView probe = new ImageView(app);
		loader.DisplayImage(other, recycled, false);
		loader.DisplayImage(url, recycled, false);
		loader.DisplayImage(missing, failed, false);
		// probe asks for other after all three requests. Once probe shows, other's download has
		// finished and its result has been handled.
		loader.DisplayImage(other, probe, false);
		TestApp.waitFor(() -> probe.getDrawable() != null);
		// Lets the main looper and loader threads run a few more rounds, so that a late stale
		// result would have had time to overwrite recycled.
		for (int i = 0; i < 5; i++) {
			TestApp.waitFor(() -> true);
			Thread.sleep(20);
		}
		// recycled shows url's bitmap, the one first got, and not other's.
		assertSame(bitmap(first), bitmap(recycled));
		assertNull(failed.getDrawable());
		assertFalse(new File(cacheDir, Utils.MD5Str(missing)).exists());
	}

	/** H3: the broadcast the manifest declares for AppRegister registers the app with WeChat. */
	@Test
	public void appRegisterRegistersTheAppOnWeChatsBroadcast() {
		// Clears the id recorded by WXAPIFactory, so the wait below can only end because this
		// broadcast set it.
		WXAPIFactory.registeredAppId = null;
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Broadcast receivers run on the main looper, so the id is polled rather than read right
		// after sending.
		TestApp.waitFor(() -> WXAPIFactory.registeredAppId != null);
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}

	/** H4: the three pay-password requests come back unpaid, parsed, to the Handler; bad replies and errors too. */
	@Test
	public void pwdRequestsAnswerTheirHandler() {
		List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, because the looper recycles the original once handleMessage
				// returns.
				got.add(Message.obtain(msg));
			}
		};
		PwdRequest request = new PwdRequest(app);
		// The three requests go out in this order, and the loop below expects their replies in the
		// same order.
		request.requestVerifyPwd("ak", "123456", "tk", handler);
		request.requestCheckPwd("ak", "123456", "tk", handler);
		request.requestSetPwd("ak", "123456", "654321", "tk", "1", handler);
		TestApp.waitFor(() -> got.size() == 3);
		// The arg1 of each reply names its request, in the order the requests were sent.
		int[] codes = { 40993, 40994, 40995 };
		for (int i = 0; i < 3; i++) {
			Message m = got.get(i);
			// Every parsed reply arrives with the same what, and the parsed body sits in a Bundle
			// under "extra_pay_result".
			assertEquals(-57344, m.what);
			assertEquals(codes[i], m.arg1);
			BaseResponse reply = (BaseResponse) ((Bundle) m.obj).getSerializable("extra_pay_result");
			assertEquals(1, reply.ret);
			assertEquals("支付密码未设置", reply.msg);
			// Only the check request parses into CheckMPwdResponse. The verify and set replies
			// stay plain BaseResponse.
			assertEquals(codes[i] == 40994, reply instanceof CheckMPwdResponse);
		}

		// Feeds the callback a body that is not JSON: the Handler gets a different what and an
		// empty string as obj.
		request.onResponse(40993, new ResRequest(ResType.api), "<html>");
		// An error passes its exception's code 5 as arg2 and its message as obj, under a third
		// what.
		request.onError(40995, new ResRequest(ResType.api), new CacheException(5, "网络不可用"));
		TestApp.waitFor(() -> got.size() == 5);
		assertEquals(-57348, got.get(3).what);
		assertEquals(40993, got.get(3).arg1);
		assertEquals("", got.get(3).obj);
		assertEquals(-57345, got.get(4).what);
		assertEquals(40995, got.get(4).arg1);
		assertEquals(5, got.get(4).arg2);
		assertEquals("网络不可用", got.get(4).obj);
	}

	/** H4: UriResourceLoader reads JSON text and a bitmap from file Uris; a missing file gives null. */
	@Test
	public void uriResourceLoaderLoadsFiles() throws Exception {
		UriResourceLoader loader = new UriResourceLoader();
		File json = new File(app.getCacheDir(), "api.json");
		Files.write(json.toPath(), "{\n\"ret\":0,\n\"msg\":\"ok\"\n}\n".getBytes(StandardCharsets.UTF_8));
		// The file's line breaks are gone from the returned text, so the loader joins the lines
		// without them.
		assertEquals("{\"ret\":0,\"msg\":\"ok\"}", loader.load(app, new ResRequest(ResType.api), Uri.fromFile(json)));

		byte[] png = Files.readAllBytes(Paths.get("stubs/data/placeholder.png"));
		File image = new File(app.getCacheDir(), "pic.png");
		Files.write(image.toPath(), png);
		// For an image request the loader returns a BitmapDrawable decoded from the file.
		Bitmap bitmap = ((BitmapDrawable) loader.load(app, new ResRequest(ResType.image), Uri.fromFile(image))).getBitmap();
		// A PNG header stores the width as a big-endian int at byte 16 and the height at byte 20.
		// ByteBuffer reads big-endian by default, so the decoded size must match.
		assertEquals(ByteBuffer.wrap(png, 16, 4).getInt(), bitmap.getWidth());
		assertEquals(ByteBuffer.wrap(png, 20, 4).getInt(), bitmap.getHeight());

		// A Uri of a file that does not exist gives null for both request types and throws
		// nothing.
		Uri none = Uri.fromFile(new File(app.getCacheDir(), "none"));
		assertNull(loader.load(app, new ResRequest(ResType.api), none));
		assertNull(loader.load(app, new ResRequest(ResType.image), none));
	}

	/** Posts through HttpUtil and waits for onFinish; returns the callbacks in order (start, success/failure body, finish). */
	private static List<String> post(String url, RequestParams params) {
		// Callbacks are appended as they arrive, and the wait below polls this same list.
		List<String> calls = new ArrayList<String>();
		// HttpUtil posts the form asynchronously and reports through the four HttpHandler
		// callbacks.
		HttpUtil.httpclient(url, params, new HttpHandler() {
			@Override
			public void onStart() {
				calls.add("start");
			}

			@Override
			public void onSuccess(String t) {
				calls.add("success " + t);
			}

			@Override
			public void onFailure(String t) {
				calls.add("failure " + t);
			}

			@Override
			public void onFinish() {
				calls.add("finish");
			}
		});
		// Waits for finish only. A callback that arrived after onFinish would not be seen by the
		// caller.
		TestApp.waitFor(() -> calls.contains("finish"));
		return calls;
	}

	private static Bitmap bitmap(ImageView view) {
		// Throws ClassCastException unless the view holds a BitmapDrawable, which is what
		// ImageLoader sets.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
