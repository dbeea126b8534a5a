/*
 * Covers the found section: its entry screen, the summary list and the summary page, the dated
 * records with their year and month filters, and the photo albums, all against the stub server and
 * always starting from the found screen the way the home tab opens it. Unlike the club tests,
 * row() and count() go through the adapter a HeaderViewListAdapter wraps, so indices skip a pull
 * list's header and rows need not be on screen, while screenRow() returns the laid-out view that
 * clicks need. Pictures are PNGs written to the cache and handed back as the answer to each
 * screen's ACTION_PICK. Each test needs the @Before server start and sign-in.
 */
package com.example.zaowushaonian_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zaowushaonian_android.activity.BMainActivity;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.BestActivity;
import com.example.zaowushaonian_android.activity.ui.BestFoundActivity;
import com.example.zaowushaonian_android.activity.ui.BestXqActivity;
import com.example.zaowushaonian_android.activity.ui.DribsActivity;
import com.example.zaowushaonian_android.activity.ui.DribsAddActivity;
import com.example.zaowushaonian_android.activity.ui.MemoryImageActivity;
import com.example.zaowushaonian_android.activity.ui.MemoryImagescActivity;
import com.example.zaowushaonian_android.activity.ui.MemoryImagezsActivity;
import com.example.zaowushaonian_android.activity.ui.TwosActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Jobs D1-D5: found moments, summaries, bit by bit, albums. */
@RunWith(RobolectricTestRunner.class)
public class FoundTest {

	/**
	 * Starts the server and then signs in with the first test number, so every record and album
	 * below belongs to userID "1".
	 */
	@Before
	public void server() {
		TestApp.server();
		TestApp.login("13800000001");
	}

	@Test
	public void foundOpensItsThreeEntriesFromTheHomeTab() {
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		// The home tab's content may arrive after setup(), so the icon is awaited before it is
		// clicked.
		TestApp.waitFor(() -> main.findViewById(R.id.iv_01) != null);
		main.findViewById(R.id.iv_01).performClick();
		BestFoundActivity found = TestApp.next(main, BestFoundActivity.class);
		// Each entry is checked through started(), which never builds the target screen.
		found.findViewById(R.id.best_1).performClick();
		started(found, MemoryImageActivity.class);
		found.findViewById(R.id.best_2).performClick();
		started(found, DribsActivity.class);
		found.findViewById(R.id.best_3).performClick();
		started(found, BestActivity.class);
	}

	@Test
	public void summariesListTheUsersOwn() {
		BestActivity best = open(R.id.best_3, BestActivity.class);
		ListView list = (ListView) best.findViewById(R.id.listview_best);
		TestApp.waitFor(() -> count(list) == 3);
		View row = row(list, 1);
		assertEquals("第一次登台", text(row, R.id.tv_bt));
		assertEquals("在学校文艺汇演中独唱，克服了紧张。", text(row, R.id.tv_wh));
		assertEquals("实验小学礼堂", text(row, R.id.tv_dwdz));
		click(list, 1);
		// The clicked row's rid reaches the summary page as the best_rid extra.
		assertEquals("402", started(best, BestXqActivity.class).getStringExtra("best_rid"));
	}

	@Test
	public void aFailedSummaryListClosesItsLoadingDialog() {
		// Even when the list request fails, the failure toast must appear and the private loading
		// dialog "pb", read by reflection, must be dismissed.
		StubServer.db().table("summaries").add(null); // the server fails on it
		BestActivity best = open(R.id.best_3, BestActivity.class);
		TestApp.waitFor(() -> "网络发生异常,请重新尝试提交".equals(TestApp.toast()));
		assertFalse(((Dialog) ReflectionHelpers.getField(best, "pb")).isShowing());
	}

	@Test
	public void summaryPageShowsTheTappedSummary() throws Exception {
		BestActivity best = open(R.id.best_3, BestActivity.class);
		ListView list = (ListView) best.findViewById(R.id.listview_best);
		TestApp.waitFor(() -> count(list) == 3);
		click(list, 2);
		BestXqActivity xq = TestApp.next(best, BestXqActivity.class);
		// The summary page is a WebView loading URL_MEMORYXQ plus the rid; that same URL is then
		// fetched over HTTP from the stub server to check the content it serves.
		String url = shadowOf((WebView) xq.findViewById(R.id.webView_health)).getLastLoadedUrl();
		assertEquals(Contants.URL_MEMORYXQ + "rid=403", url);
		String page = get(url);
		assertTrue(page, page.contains("科技小制作") && page.contains("做了一辆会跑的橡皮筋小车，获得班级一等奖。"));
		// An unknown rid gets the server's not-found text instead of a failure.
		assertTrue(get(Contants.URL_MEMORYXQ + "rid=999").contains("内容不存在"));
	}

	@Test
	public void dribsMonthsAndPaging() {
		DribsActivity dribs = open(R.id.best_2, DribsActivity.class);
		ListView list = (ListView) dribs.findViewById(R.id.lv_dribs_lb);
		ListView years = (ListView) dribs.findViewById(R.id.lv_nian);
		// the newest year first, its first page of ten
		TestApp.waitFor(() -> count(list) == 10 && count(years) == 2);
		assertEquals("2018", text(row(years, 0), R.id.time_a));
		assertEquals("2017", text(row(years, 1), R.id.time_a));
		assertEquals("2018-05-28", text(row(list, 0), R.id.tv_sj));
		assertEquals("学会骑自行车", text(row(list, 0), R.id.tv_bt));
		// each row its own pictures, also after a record without any
		assertEquals(2, pictures(list, 0));
		// Row 1 has no pictures, and row 2 must still get its own three, so a row without pictures
		// leaves nothing behind for the next.
		assertEquals(0, pictures(list, 1));
		assertEquals(3, pictures(list, 2));
		assertEquals("加载更多", footer(list));
		// the second and last page
		list.findViewById(R.id.load_more).performClick();
		// The second page adds two records to the first ten, for twelve.
		TestApp.waitFor(() -> count(list) == 12);
		assertEquals("开学第一天", text(row(list, 11), R.id.tv_bt));
		assertEquals(2, pictures(list, 9));
		assertEquals(1, pictures(list, 11));
		assertEquals("没有更多了", footer(list));
		// a year opens its months, a month shows its records
		click(years, 1);
		ListView months = (ListView) dribs.findViewById(R.id.lv_yue);
		// Row 1 of the year list is the older year; its two months are listed newest first.
		TestApp.waitFor(() -> months.getChildCount() == 2);
		assertEquals(View.VISIBLE, dribs.findViewById(R.id.yue_fillvalues).getVisibility());
		assertEquals("12", text(row(months, 0), R.id.yue_a));
		assertEquals("11", text(row(months, 1), R.id.yue_a));
		click(months, 0);
		// Choosing a month replaces the list with that month's two records, and the footer shows
		// there is nothing more.
		TestApp.waitFor(() -> count(list) == 2);
		assertEquals("圣诞晚会", text(row(list, 0), R.id.tv_bt));
		assertEquals("第一场雪", text(row(list, 1), R.id.tv_bt));
		assertEquals(2, pictures(list, 0));
		assertEquals(1, pictures(list, 1));
		assertEquals("没有更多了", footer(list));
		// the same year again closes its months, a third tap opens them again
		click(years, 1);
		assertEquals(View.GONE, dribs.findViewById(R.id.yue_fillvalues).getVisibility());
		click(years, 1);
		assertEquals(View.VISIBLE, dribs.findViewById(R.id.yue_fillvalues).getVisibility());
	}

	@Test
	public void dribsDeleteRemovesTheRecord() {
		DribsActivity dribs = open(R.id.best_2, DribsActivity.class);
		ListView list = (ListView) dribs.findViewById(R.id.lv_dribs_lb);
		TestApp.waitFor(() -> count(list) == 10);
		// screenRow is used because the delete tap must land on the row that is attached to the
		// list.
		screenRow(list, 0).findViewById(R.id.tv_sc).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After deleting, the next record moves to the top, and it has no pictures.
		TestApp.waitFor(() -> "删除成功".equals(TestApp.toast()) && "自己整理书包".equals(text(row(list, 0), R.id.tv_bt)));
		assertNull(StubServer.db().find("dribs", "rid", "101"));
		// The user keeps fourteen records, and the first page is refilled back to ten.
		assertEquals(14, StubServer.db().where("dribs", "userID", "1").size());
		assertEquals(10, count(list));
		assertEquals(0, pictures(list, 0));
	}

	@Test
	public void dribsAddIsListedAndItsPictureShown() throws Exception {
		DribsActivity dribs = open(R.id.best_2, DribsActivity.class);
		ListView list = (ListView) dribs.findViewById(R.id.lv_dribs_lb);
		TestApp.waitFor(() -> count(list) == 10);
		dribs.findViewById(R.id.a_add).performClick();
		DribsAddActivity add = TestApp.next(dribs, DribsAddActivity.class);
		// Tapping add finishes the records screen; publishing later starts a fresh one.
		assertTrue(dribs.isFinishing());
		((EditText) add.findViewById(R.id.et_bt)).setText("第一次做早饭");
		((EditText) add.findViewById(R.id.et_nr)).setText("煎了两个鸡蛋，还热了牛奶。");
		// The 64x48 picture is picked via the form's add button, and the form's grid then holds
		// one picture.
		pick(add, R.id.iv_tianjia, picture(64, 48));
		assertEquals(1, count((AdapterView<?>) add.findViewById(R.id.noScrollgridview)));
		add.findViewById(R.id.fabiao_tv).performClick();
		DribsActivity again = TestApp.next(add, DribsActivity.class);
		assertEquals("发表成功", TestApp.toast());
		JSONObject saved = StubServer.db().find("dribs", "title", "第一次做早饭");
		assertEquals("煎了两个鸡蛋，还热了牛奶。", saved.getString("content"));
		assertEquals(1, saved.getJSONArray("bbbiList").size());
		// this year is now the newest: the new record is its only one
		ListView list2 = (ListView) again.findViewById(R.id.lv_dribs_lb);
		ListView years = (ListView) again.findViewById(R.id.lv_nian);
		TestApp.waitFor(() -> count(list2) == 1 && count(years) == 3);
		// The server dates the new record today, so today's year becomes the third and newest
		// year, and the list shows only that record.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today.substring(0, 4), text(row(years, 0), R.id.time_a));
		assertEquals(today, text(row(list2, 0), R.id.tv_sj));
		assertEquals("第一次做早饭", text(row(list2, 0), R.id.tv_bt));
		// its picture, paged through in TwosActivity
		AdapterView<?> grid = (AdapterView<?>) screenRow(list2, 0).findViewById(R.id.dribe_item_gridview);
		// Waits until the row's grid has laid out its picture before tapping it.
		TestApp.waitFor(() -> grid.getChildCount() == 1);
		click(grid, 0);
		TwosActivity twos = TestApp.next(again, TwosActivity.class);
		ViewPager pager = (ViewPager) twos.findViewById(R.id.viewPager);
		TestApp.waitFor(() -> pager.getAdapter() != null);
		// The viewer holds one page, its position and total labels both read "1", and the page
		// shows a drawable.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("1", ((TextView) twos.findViewById(R.id.isNo)).getText().toString());
		assertEquals("1", ((TextView) twos.findViewById(R.id.allsize)).getText().toString());
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
	}

	@Test
	public void dribsAddNeedsTitleAndContentAndAnEmptyListShowsTheEmptyPage() {
		DribsActivity dribs = open(R.id.best_2, DribsActivity.class);
		TestApp.waitFor(() -> count((ListView) dribs.findViewById(R.id.lv_dribs_lb)) == 10);
		dribs.findViewById(R.id.a_add).performClick();
		DribsAddActivity add = TestApp.next(dribs, DribsAddActivity.class);
		// Title is checked before content, and neither failure saves anything.
		add.findViewById(R.id.fabiao_tv).performClick();
		assertEquals("标题不能为空", TestApp.toast());
		((EditText) add.findViewById(R.id.et_bt)).setText("只有标题");
		add.findViewById(R.id.fabiao_tv).performClick();
		assertEquals("内容不能为空", TestApp.toast());
		assertNull(StubServer.db().find("dribs", "title", "只有标题"));
		// a user without records: no years, the empty page
		StubServer.db().delete("dribs", "userID", "2");
		TestApp.login("13800000002");
		DribsActivity empty = open(R.id.best_2, DribsActivity.class);
		TestApp.waitFor(() -> empty.findViewById(R.id.novalue).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.nian_fillvalues).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.fillvalues).getVisibility());
	}

	@Test
	public void rejectedSessionGoesBackToLogin() {
		// A changed pfkey makes the server reject user 1's session.
		StubServer.db().find("users", "userID", "1").put("pfkey", "changed");
		DribsActivity dribs = open(R.id.best_2, DribsActivity.class);
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		started(dribs, LoginActivity.class);
		assertTrue(dribs.isFinishing());
		// The login id is read through the application context, since the records screen is
		// already finishing.
		assertNull(new LoginDB(RuntimeEnvironment.getApplication()).getUser().getLogeId());
	}

	@Test
	public void albumsListCreateAndDelete() {
		MemoryImageActivity albums = open(R.id.best_1, MemoryImageActivity.class);
		AdapterView<?> grid = (AdapterView<?>) albums.findViewById(R.id.memory_gridview);
		TestApp.waitFor(() -> count(grid) == 3);
		// Each album label shows the title followed by its photo count in brackets.
		assertEquals("春游(3)", text(row(grid, 0), R.id.tv_memory_name));
		assertEquals("生日会(0)", text(row(grid, 1), R.id.tv_memory_name));
		assertEquals("毕业照(1)", text(row(grid, 2), R.id.tv_memory_name));
		// create: empty name, a name in use, a new one
		albums.findViewById(R.id.xuanze_a).performClick();
		// The menu popup's create item opens a second popup holding the form, so popup() is read
		// again for the form.
		popup().findViewById(R.id.tv_cjxc).performClick();
		View form = popup();
		form.findViewById(R.id.tv_chuangjian).performClick();
		// An empty name is refused with a toast, before any request is made.
		assertEquals("请输入相册名", TestApp.toast());
		((EditText) form.findViewById(R.id.et_xcm)).setText("春游");
		form.findViewById(R.id.tv_chuangjian).performClick();
		// The server rejects a name already in use, and the form popup stays open so another name
		// can be typed.
		TestApp.waitFor(() -> "相册名已存在".equals(TestApp.toast()));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		((EditText) form.findViewById(R.id.et_xcm)).setText("夏令营");
		form.findViewById(R.id.tv_chuangjian).performClick();
		// The new album is listed first, which pushes the others down by one.
		TestApp.waitFor(() -> "创建成功".equals(TestApp.toast()) && count(grid) == 4);
		assertEquals("夏令营(0)", text(row(grid, 0), R.id.tv_memory_name));
		assertNotNull(StubServer.db().find("albums", "title", "夏令营"));
		// long-press an album, delete it
		TestApp.waitFor(() -> grid.getChildCount() > 2);
		grid.getChildAt(2).performLongClick();
		assertEquals(View.VISIBLE, albums.findViewById(R.id.tv_shanchu).getVisibility());
		// The delete button appears only after a long press and is hidden again after the delete.
		albums.findViewById(R.id.tv_shanchu).performClick();
		TestApp.waitFor(() -> "删除成功".equals(TestApp.toast()) && count(grid) == 3);
		assertNull(StubServer.db().find("albums", "title", "生日会"));
		assertEquals(View.GONE, albums.findViewById(R.id.tv_shanchu).getVisibility());
	}

	@Test
	public void albumPhotosDeleteSelectedAndRename() {
		MemoryImageActivity albums = open(R.id.best_1, MemoryImageActivity.class);
		AdapterView<?> grid = (AdapterView<?>) albums.findViewById(R.id.memory_gridview);
		TestApp.waitFor(() -> count(grid) == 3);
		click(grid, 0);
		MemoryImagezsActivity album = TestApp.next(albums, MemoryImagezsActivity.class);
		assertEquals("春游", ((TextView) album.findViewById(R.id.a_title)).getText().toString());
		AdapterView<?> gallery = (AdapterView<?>) album.findViewById(R.id.gv_mygallery);
		TestApp.waitFor(() -> count(gallery) == 3 && gallery.getChildCount() > 0);
		// long-press the first photo, delete it
		gallery.getChildAt(0 - gallery.getFirstVisiblePosition()).performLongClick();
		assertEquals(View.VISIBLE, album.findViewById(R.id.iv_shanchu).getVisibility());
		album.findViewById(R.id.iv_shanchu).performClick();
		TestApp.waitFor(() -> "删除成功".equals(TestApp.toast()) && count(gallery) == 2);
		assertNull(StubServer.db().find("photos", "rid", "301"));
		assertEquals(View.GONE, album.findViewById(R.id.iv_shanchu).getVisibility());
		// rename, back to the albums
		album.findViewById(R.id.tj_xcm).performClick();
		// Renaming works through the same popup menu and form as creating does; once saved, the
		// albums screen opens again.
		popup().findViewById(R.id.tv_xgzp).performClick();
		View form = popup();
		((EditText) form.findViewById(R.id.et_xcm)).setText("春游踏青");
		form.findViewById(R.id.tv_chuangjian).performClick();
		MemoryImageActivity after = TestApp.next(album, MemoryImageActivity.class);
		assertEquals("修改成功", TestApp.toast());
		AdapterView<?> grid2 = (AdapterView<?>) after.findViewById(R.id.memory_gridview);
		TestApp.waitFor(() -> count(grid2) == 3);
		// The count is now 2 because one photo was deleted earlier in this test.
		assertEquals("春游踏青(2)", text(row(grid2, 0), R.id.tv_memory_name));
	}

	@Test
	public void albumAddPhotos() throws Exception {
		MemoryImageActivity albums = open(R.id.best_1, MemoryImageActivity.class);
		AdapterView<?> grid = (AdapterView<?>) albums.findViewById(R.id.memory_gridview);
		TestApp.waitFor(() -> count(grid) == 3);
		// an empty album goes straight to adding photos
		click(grid, 1);
		MemoryImagescActivity add = TestApp.next(albums, MemoryImagescActivity.class);
		assertTrue(albums.isFinishing());
		assertEquals("202", BaseApplication.getMrid());
		add.findViewById(R.id.shangchuan_a).performClick();
		// Uploading with no photo picked is refused with a toast.
		assertEquals("请选择照片", TestApp.toast());
		pick(add, R.id.xc_a, picture(64, 48));
		pick(add, R.id.xc_a, picture(30, 40));
		assertEquals(2, count((AdapterView<?>) add.findViewById(R.id.noScrollgridview)));
		add.findViewById(R.id.shangchuan_a).performClick();
		MemoryImageActivity after = TestApp.next(add, MemoryImageActivity.class);
		assertEquals("上传成功", TestApp.toast());
		List<JSONObject> photos = StubServer.db().where("photos", "mrid", "202");
		assertEquals(2, photos.size());
		// The stored order is the reverse of the pick order: index 0 is the 30x40 picture and
		// index 1 the 64x48 one.
		assertEquals("30", photos.get(0).getString("width"));
		assertEquals("48", photos.get(1).getString("height"));
		AdapterView<?> grid2 = (AdapterView<?>) after.findViewById(R.id.memory_gridview);
		TestApp.waitFor(() -> count(grid2) == 3);
		assertEquals("生日会(2)", text(row(grid2, 1), R.id.tv_memory_name));
	}

	/** Opens one of the found screen's entries, the found screen started as the home tab does. */
	private static <T extends Activity> T open(int entry, Class<T> type) {
		// The found screen is built from an explicit intent naming it, and the entry's target
		// screen is returned by TestApp.next.
		BestFoundActivity found = Robolectric.buildActivity(BestFoundActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BestFoundActivity.class)).setup().get();
		found.findViewById(entry).performClick();
		return TestApp.next(found, type);
	}

	/** The screen the activity started, not built (so that no request of it outlives the test). */
	private static Intent started(Activity from, Class<? extends Activity> type) {
		// peekNextStartedActivity waits without consuming, and getNextStartedActivity then takes
		// the intent, so the next check starts fresh.
		TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The rows a list shows, without a pull list's header and footer. */
	private static int count(AdapterView<?> list) {
		// Unwrapping leaves out a pull list's header and footer; a missing adapter counts as zero,
		// as for grids whose data has not arrived yet.
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Row i as the list's adapter binds it. */
	private static View row(AdapterView<?> list, int i) {
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// getView with a null convertView binds a new, detached view for index i, which also works
		// for rows that are off screen; taps therefore go through screenRow or click instead.
		return adapter.getView(i, null, list);
	}

	/** Row i as it is on screen (a pull list's rows come after its header). */
	private static View screenRow(ListView list, int i) {
		// Adds the header so the index is a list position, then subtracts the first visible
		// position, as getChildAt requires.
		int position = i + list.getHeaderViewsCount();
		TestApp.waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int pictures(ListView list, int i) {
		// Reads the picture grid of the bound row, so row i need not be on screen.
		return count((AdapterView<?>) row(list, i).findViewById(R.id.dribe_item_gridview));
	}

	private static String footer(ListView list) {
		// Looks up the footer's load_more text by id from the list.
		return ((TextView) list.findViewById(R.id.load_more)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(AdapterView<?> list, int position) {
		// The position counts a pull list's header, and the id is whatever the adapter reports at
		// that position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	private static View popup() {
		// Always the newest popup, so after one popup opens another, the call returns the later
		// one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** A PNG of this size, made for the test, in the app's cache. */
	private static File picture(int width, int height) throws Exception {
		// createTempFile gives each call its own name, so two picks in one test never collide.
		File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Taps the screen's pick button and answers its ACTION_PICK with the picture, as a gallery app would. */
	private static void pick(Activity screen, int button, File picture) {
		screen.findViewById(button).performClick();
		// The pick may be started with plain startActivity, so getNextStartedActivity is used; the
		// file's URI comes back as the result's data.
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private static String get(String url) throws Exception {
		// A \A delimiter makes the whole response a single token; try-with-resources closes the
		// stream.
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}
}
