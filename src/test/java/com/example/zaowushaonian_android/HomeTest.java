/*
 * Robolectric UI tests of the main tabbed screen and the list and detail screens reached from it,
 * run against the stub server's in-memory tables. A test logs a seeded user in with TestApp.login,
 * builds the activity, and waits with TestApp.waitFor for the asynchronous loads. It then reads
 * adapter rows, clicks tiles and items, and checks the Intent each click started. Server rows are
 * changed directly through StubServer.db(), sometimes under its lock, to act as changes made
 * elsewhere. A pull-refresh, a return to a screen or a tap then has to show them. The helpers at
 * the end find tabs, rows, texts, popups and dialogs, imitate a pull gesture, and check countdowns
 * against the clock.
 */
package com.example.zaowushaonian_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zaowushaonian_android.activity.BMainActivity;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.BestFoundActivity;
import com.example.zaowushaonian_android.activity.ui.CreationClubActivity;
import com.example.zaowushaonian_android.activity.ui.CurriculumActivity;
import com.example.zaowushaonian_android.activity.ui.DribsActivity;
import com.example.zaowushaonian_android.activity.ui.HaveBeenBuyingActivity;
import com.example.zaowushaonian_android.activity.ui.HomeEducationActivity;
import com.example.zaowushaonian_android.activity.ui.HomeEducationDetailsActivity;
import com.example.zaowushaonian_android.activity.ui.IndividualWorksActivity;
import com.example.zaowushaonian_android.activity.ui.LifeRemarksActivity;
import com.example.zaowushaonian_android.activity.ui.MyCollectActivity;
import com.example.zaowushaonian_android.activity.ui.OrganizationxqActivity;
import com.example.zaowushaonian_android.activity.ui.PayOrderActivity;
import com.example.zaowushaonian_android.activity.ui.TeacherActivity;
import com.example.zaowushaonian_android.activity.ui.WantListenActivity;
import com.example.zaowushaonian_android.activity.ui.WantListenXqActivity;
import com.example.zaowushaonian_android.activity.ui.YourTutorActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.util.LoginDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/** Jobs B1-B9 and G3: home, categories, activities, organisations, courses, teachers, timetable, collections;
 * and a refused login key on these and the other list screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void server() {
		// Reseeds the stub server before each test. Later tests rely on rows that earlier tests
		// added, deleted or changed being back.
		TestApp.server();
	}

	@Test
	public void homeShowsCategoriesAndOpensTheirScreens() {
		// User 1, whose seeded collections and sign-ups the assertions below count on.
		BMainActivity main = main("13800000001");
		View home = tab(main, 0, "home").getView();
		ListView lv = (ListView) home.findViewById(R.id.lv_home);
		// rows leaves out the pull list's header and footer, so 3 is the number of category rows.
		TestApp.waitFor(() -> rows(lv) == 3);
		assertEquals("亲子礼包", text(lv, 0, R.id.tv_bt));
		assertEquals("专家讲座与家长课堂", text(lv, 1, R.id.tv_wh));
		// The home carousel has six pages, one per item the server returns.
		assertEquals(6, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
		int[] tiles = { R.id.iv_01, R.id.iv_02, R.id.iv_03, R.id.iv_04 };
		Class<?>[] screens = { BestFoundActivity.class, YourTutorActivity.class, WantListenActivity.class, CreationClubActivity.class };
		Intent started = null;
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			// getNextStartedActivity removes the Intent it returns, so each check sees only the
			// tile just clicked. The last one is kept for the return below.
			started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// back from a screen the categories are read again
		synchronized (StubServer.db()) {
			// The clone is changed and added as a fourth category, so the seeded third row is not
			// altered. The lock is held because server threads read the same table.
			JSONObject row = (JSONObject) StubServer.db().find("categories", "categoryCode", "3").clone();
			row.put("categoryCode", "4");
			row.put("title", "科学小实验");
			StubServer.db().table("categories").add(row);
		}
		// Returning from the started screen, even cancelled, makes the home tab read its
		// categories again.
		shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
		TestApp.waitFor(() -> rows(lv) == 4);
		assertEquals("科学小实验", text(lv, 3, R.id.tv_bt));
		// Row 0 is the first category and opens its activity list with rid "1" and its title.
		click(lv, 0);
		HomeEducationActivity list = TestApp.next(main, HomeEducationActivity.class);
		assertEquals("1", list.getIntent().getStringExtra("home_rid"));
		assertEquals("亲子礼包", ((TextView) list.findViewById(R.id.onemoney_a)).getText().toString());
	}

	@Test
	public void categoryActivitiesArePagedAndRefreshed() {
		HomeEducationActivity list = category(main("13800000001"), 0);
		ListView lv = (ListView) list.findViewById(R.id.lv_home_lb);
		// The first page of this category holds four activities.
		TestApp.waitFor(() -> rows(lv) == 4);
		assertEquals("亲子烘焙日", text(lv, 1, R.id.tv_bt));
		// text takes a raw adapter position and this list has a header at position 0, so position
		// 1 is the first activity.
		assertEquals("2099-06-30截止报名", text(lv, 1, R.id.tv_sj));
		// Row 3's sign-up has ended, so it shows the ended label instead of a deadline.
		assertEquals("报名已结束", text(lv, 3, R.id.tv_sjjs));
		assertEquals("加载更多", footer(lv));
		lv.findViewById(R.id.load_more).performClick();
		// The second page adds two rows, making six, after which the footer reports no more.
		TestApp.waitFor(() -> rows(lv) == 6);
		// Position 6 is the sixth activity, because of the header at position 0.
		assertEquals("陶艺小课堂", text(lv, 6, R.id.tv_bt));
		assertEquals("没有更多了", footer(lv));
		// a new activity on the server shows after pulling the list down
		synchronized (StubServer.db()) {
			// A copy of activity 101 with a new rid, inserted at index 0 so the server lists it
			// first.
			JSONObject row = (JSONObject) StubServer.db().find("activities", "rid", "101").clone();
			row.put("rid", "108");
			row.put("title", "亲子读书会");
			StubServer.db().table("activities").add(0, row);
		}
		pull(lv);
		// The pull reloads page one, four rows, with the new activity now first. The footer offers
		// more again.
		TestApp.waitFor(() -> rows(lv) == 4 && text(lv, 1, R.id.tv_bt).equals("亲子读书会"));
		assertEquals("加载更多", footer(lv));
		// The new row moved 101 down from position 1 to position 2.
		click(lv, 2);
		assertEquals("101", TestApp.next(list, HomeEducationDetailsActivity.class).getIntent().getStringExtra("homelb_rid"));
	}

	@Test
	public void activityDetailsCollectUncollectAndOrder() throws Exception {
		HomeEducationActivity list = category(main("13800000001"), 0);
		ListView lv = (ListView) list.findViewById(R.id.lv_home_lb);
		TestApp.waitFor(() -> rows(lv) == 4);
		// Position 1 is activity 101.
		click(lv, 1);
		HomeEducationDetailsActivity details = TestApp.next(list, HomeEducationDetailsActivity.class);
		TestApp.waitFor(() -> text(details, R.id.tv_a).equals("亲子烘焙日"));
		assertEquals("已报名12人", text(details, R.id.tv_a1_4));
		assertEquals("2099-06-01——2099-06-30", text(details, R.id.tv_a2_2));
		assertEquals("徐汇区天平路88号", text(details, R.id.tv_a3_2));
		// The detail text is shown in a WebView. Its last loaded url carries the activity's rid.
		String page = shadowOf((WebView) details.findViewById(R.id.webView_kartes)).getLastLoadedUrl();
		assertEquals(Contants.URL_HOMEXQLBHDNR + "rid=101", page);
		// Fetches that page from the stub server directly and reads it whole; \A as delimiter
		// makes next() return the entire stream.
		assertTrue(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next().contains("亲子烘焙日"));
		assertCountdown(details, "2099-06-30 18:00:00");
		// User 1 has not collected 101 yet, so the first tap adds a keep row with cflag "0" and
		// sets isKeep to "1". The second tap removes both.
		details.findViewById(R.id.shoucang_a).performClick();
		TestApp.waitFor(() -> kept("0", "101") && "1".equals(field(details, "isKeep")));
		details.findViewById(R.id.shoucang_a).performClick();
		TestApp.waitFor(() -> !kept("0", "101") && "0".equals(field(details, "isKeep")));
		// Signing up opens the order screen with this activity's cflag "0" and rid.
		details.findViewById(R.id.tv_b1_3).performClick();
		Intent order = shadowOf(details).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("0", order.getStringExtra("cflag"));
		assertEquals("101", order.getStringExtra("crid"));
	}

	@Test
	public void searchByCityCategoryAndWords() {
		WantListenActivity want = want();
		ListView lv = (ListView) want.findViewById(R.id.listview_lb);
		// The search's first page holds eight organisations. Loading more brings the total to ten,
		// after which there is no more.
		TestApp.waitFor(() -> rows(lv) == 8);
		lv.findViewById(R.id.load_more).performClick();
		TestApp.waitFor(() -> rows(lv) == 10 && footer(lv).equals("没有更多了"));
		AdapterView<?> categories = (AdapterView<?>) want.findViewById(R.id.pasture_gridview_class);
		TestApp.waitFor(() -> rows(categories) == 3);
		// Picking the second category narrows the list to that category's four organisations.
		click(categories, 1);
		TestApp.waitFor(() -> rows(lv) == 4);
		assertEquals("小音符琴房", text(lv, 1, R.id.tv_bt));
		// the region, picked in three popups: city, district, then the street is cancelled
		want.findViewById(R.id.title_chengshi).performClick();
		// Each region popup lists two entries. Taking the first city narrows the list to three
		// rows.
		click(cities(2), 0);
		TestApp.waitFor(() -> rows(lv) == 3);
		assertEquals("上海市", text(want, R.id.chengshi_a));
		// The district popup replaces the city one. Its first district narrows the list to two
		// rows.
		click(cities(2), 0);
		TestApp.waitFor(() -> rows(lv) == 2);
		// The street popup opens with two streets and is cancelled, so the list keeps the district
		// filter.
		ListView streets = cities(2);
		assertEquals("南京东路街道", text(streets, 0, R.id.class_name));
		((View) streets.getParent()).findViewById(R.id.rl_qx).performClick();
		// Words narrow the filtered list further: one match.
		search(want, "考级");
		TestApp.waitFor(() -> rows(lv) == 1 && text(lv, 1, R.id.tv_bt).equals("黄浦钢琴学校"));
		search(want, "美术");
		// Words with no match show the empty view instead of the list.
		TestApp.waitFor(() -> want.findViewById(R.id.novalue).getVisibility() == View.VISIBLE);
		search(want, " ");
		// A blank search gives the two rows the district alone gave and shows the list view again.
		TestApp.waitFor(() -> rows(lv) == 2 && want.findViewById(R.id.fillvalues).getVisibility() == View.VISIBLE);
		click(lv, 1);
		// Position 1, after the header, is the organisation with deptid "2" in this filtered list.
		assertEquals("2", TestApp.next(want, WantListenXqActivity.class).getIntent().getStringExtra("deptid"));
	}

	@Test
	public void organisationShowsCoursesTeachersAndLabels() {
		WantListenXqActivity dept = dept1();
		assertEquals("徐汇区天平路88号", text(dept, R.id.tv_dz));
		assertEquals("十年少儿美术教学", text(dept, R.id.tv_jj));
		AdapterView<?> labels = (AdapterView<?>) dept.findViewById(R.id.gv_bq);
		// Labels, lessons, courses and teachers are arrived at already loaded with the
		// organisation, so they are read without waiting. Their positions start at 0.
		assertEquals(2, rows(labels));
		assertEquals("国画", text(labels, 1, R.id.t_text_bt));
		AdapterView<?> lessons = (AdapterView<?>) dept.findViewById(R.id.lv_kc);
		AdapterView<?> courses = (AdapterView<?>) dept.findViewById(R.id.lv_jg);
		AdapterView<?> teachers = (AdapterView<?>) dept.findViewById(R.id.gv_ls);
		assertEquals(2, rows(lessons));
		assertEquals(2, rows(courses));
		assertEquals(2, rows(teachers));
		assertEquals("创意美术春季班", text(lessons, 0, R.id.tv_kcbt));
		assertEquals("2099-02-20", text(lessons, 0, R.id.tv_sj));
		assertEquals("2099-07-01截止报名", text(courses, 0, R.id.tv_sj));
		assertEquals("五天户外写生", text(courses, 0, R.id.tv_xq));
		click(lessons, 1);
		// Each list opens its own screen, passing the row's id under that screen's extra key.
		assertEquals("302", started(dept, CurriculumActivity.class).getStringExtra("kc_rid"));
		click(courses, 0);
		assertEquals("201", started(dept, OrganizationxqActivity.class).getStringExtra("jg_rid"));
		click(teachers, 1);
		assertEquals("t2", started(dept, TeacherActivity.class).getStringExtra("ls_rid"));
	}

	@Test
	public void organisationCourseCollectAndSignUp() {
		WantListenXqActivity dept = dept1();
		click((AdapterView<?>) dept.findViewById(R.id.lv_jg), 0);
		OrganizationxqActivity course = TestApp.next(dept, OrganizationxqActivity.class);
		TestApp.waitFor(() -> text(course, R.id.tv_a).equals("暑期写生营"));
		assertEquals("彩虹美术馆", text(course, R.id.tv_b9_1));
		assertEquals("七岁以上", text(course, R.id.tv_b8_1));
		// Both dates are shown in the order the screen lays them out, joined by the double dash.
		assertEquals("2099-07-10——2099-07-01", text(course, R.id.tv_a2_2));
		assertEquals(Contants.ZAOWUSHAONIAN + "course/_content.jsp?rid=201",
				shadowOf((WebView) course.findViewById(R.id.webView_jg)).getLastLoadedUrl());
		// The countdown runs to the course's sign-up end.
		assertCountdown(course, "2099-07-01 18:00:00");
		// user 1 has collected it: the first tap removes it, the second collects it again
		course.findViewById(R.id.shoucang_c).performClick();
		// The keep rows for courses use cflag "1".
		TestApp.waitFor(() -> !kept("1", "201") && "0".equals(field(course, "isKeep")));
		course.findViewById(R.id.shoucang_c).performClick();
		TestApp.waitFor(() -> kept("1", "201") && "1".equals(field(course, "isKeep")));
		course.findViewById(R.id.tv_bm).performClick();
		Intent order = started(course, PayOrderActivity.class);
		// An organisation course orders with cflag "1".
		assertEquals("1", order.getStringExtra("cflag"));
		assertEquals("201", order.getStringExtra("crid"));
	}

	@Test
	public void closedSignUpAndCollectedElsewhere() {
		WantListenXqActivity dept = dept1();
		click((AdapterView<?>) dept.findViewById(R.id.lv_jg), 1);
		OrganizationxqActivity course = TestApp.next(dept, OrganizationxqActivity.class);
		TestApp.waitFor(() -> text(course, R.id.tv_a).equals("亲子画展"));
		// A course past its deadline shows the ended label and hides the countdown.
		assertEquals(View.VISIBLE, course.findViewById(R.id.countdown_yjs).getVisibility());
		assertEquals(View.GONE, course.findViewById(R.id.countdown_time).getVisibility());
		course.findViewById(R.id.tv_bm).performClick();
		// Runs any posted work first, so a start the tap might have queued would already be
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(course).getNextStartedActivity());
		// collected meanwhile on another device: the server answers "2"
		JSONObject row = new JSONObject();
		row.put("userID", "1");
		row.put("cflag", "1");
		row.put("crid", "202");
		// insert gives the row a new id in its "kid" column.
		StubServer.db().insert("keeps", "kid", row);
		course.findViewById(R.id.shoucang_c).performClick();
		// The tap gets the server's "already collected" answer and shows it as a toast.
		TestApp.waitFor(() -> "已经收藏".equals(TestApp.toast()));
		// No second keep row is added for 202.
		assertEquals(1, StubServer.db().where("keeps", "crid", "202").size());
	}

	@Test
	public void courseTimetableCollectAndTeacher() {
		WantListenXqActivity dept = dept1();
		click((AdapterView<?>) dept.findViewById(R.id.lv_kc), 0);
		CurriculumActivity course = TestApp.next(dept, CurriculumActivity.class);
		TestApp.waitFor(() -> text(course, R.id.tv_bt).equals("创意美术春季班"));
		// Lessons, labels and teachers of course 301 are read once the title has loaded.
		assertEquals("9人报名", text(course, R.id.tv_a1_4));
		assertEquals("彩虹美术馆", text(course, R.id.tv_ssjg_10));
		AdapterView<?> lessons = (AdapterView<?>) course.findViewById(R.id.lv_ks);
		assertEquals(3, rows(lessons));
		assertEquals("2", text(lessons, 1, R.id.tv_ks_02));
		assertEquals("2099-03-08 09:00", text(lessons, 1, R.id.tv_ks_03));
		assertEquals("色彩的秘密", text(lessons, 1, R.id.tv_cs_01));
		assertEquals("素描", text((AdapterView<?>) course.findViewById(R.id.tc_bq), 0, R.id.t_tc_bt));
		assertCountdown(course, "2099-02-20 18:00:00");
		// collecting reloads the course: its lists stay as they were
		course.findViewById(R.id.shoucang_b).performClick();
		// A course keep uses cflag "2". The screen reloads after collecting.
		TestApp.waitFor(() -> kept("2", "301") && "1".equals(field(course, "isKeep")));
		// The reload replaces the lessons and teachers instead of appending to them, so the counts
		// stay at three and two.
		assertEquals(3, rows(lessons));
		assertEquals(2, rows((AdapterView<?>) course.findViewById(R.id.tc_tx)));
		course.findViewById(R.id.tv_bm).performClick();
		Intent order = started(course, PayOrderActivity.class);
		assertEquals("2", order.getStringExtra("cflag"));
		assertEquals("301", order.getStringExtra("crid"));
		click((AdapterView<?>) course.findViewById(R.id.tc_tx), 0);
		// The first teacher of the course opens as t1.
		assertEquals("t1", started(course, TeacherActivity.class).getStringExtra("ls_rid"));
	}

	@Test
	public void countdownsShowTheHoursLeftOnTheLastDay() {
		// Five hours from now, in the same text form the server's end times use, parsed back in
		// the local zone.
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 5 * 3600 * 1000);
		// find returns the stored row itself, so put changes what the server sends for activity
		// 101, course 201 and lesson 301.
		StubServer.db().find("activities", "rid", "101").put("endTime", end);
		StubServer.db().find("deptcourses", "rid", "201").put("endTime", end);
		StubServer.db().find("deptlessons", "rid", "301").put("endTime", end);
		HomeEducationActivity list = category(main("13800000001"), 0);
		ListView lv = (ListView) list.findViewById(R.id.lv_home_lb);
		TestApp.waitFor(() -> rows(lv) == 4);
		click(lv, 1);
		// Days read 0 here, so the countdown must show about four hours and fifty-nine minutes.
		assertCountdown(TestApp.next(list, HomeEducationDetailsActivity.class), end);
		WantListenXqActivity dept = dept1();
		click((AdapterView<?>) dept.findViewById(R.id.lv_jg), 0);
		assertCountdown(TestApp.next(dept, OrganizationxqActivity.class), end);
		click((AdapterView<?>) dept.findViewById(R.id.lv_kc), 0);
		assertCountdown(TestApp.next(dept, CurriculumActivity.class), end);
	}

	@Test
	public void teacherShowsCourses() {
		WantListenXqActivity dept = dept1();
		click((AdapterView<?>) dept.findViewById(R.id.gv_ls), 1);
		TeacherActivity teacher = TestApp.next(dept, TeacherActivity.class);
		// Waits for the second teacher's name, then checks the profile and the two courses.
		TestApp.waitFor(() -> text(teacher, R.id.tv_name).equals("李老师"));
		assertEquals("5年教龄", text(teacher, R.id.tv_jl));
		assertEquals("简介：国画与书法", text(teacher, R.id.tv_jj));
		assertEquals("彩虹美术馆", text(teacher, R.id.tv_szjgm));
		AdapterView<?> lessons = (AdapterView<?>) teacher.findViewById(R.id.lv_tc);
		assertEquals(2, rows(lessons));
		assertEquals("国画入门", text(lessons, 1, R.id.tv_kcbt));
		click(lessons, 1);
		// The teacher's second course opens as course 302.
		assertEquals("302", TestApp.next(teacher, CurriculumActivity.class).getIntent().getStringExtra("kc_rid"));
	}

	@Test
	public void timetableListsPagesAndOpensScreens() {
		BMainActivity main = main("13800000001");
		// The timetable tab holds two lists, everything and the user's own. Both fill a first page
		// of ten.
		View view = tab(main, 1, "timetable").getView();
		ListView all = (ListView) view.findViewById(R.id.lv_kc_qb);
		ListView my = (ListView) view.findViewById(R.id.lv_kc_my);
		TestApp.waitFor(() -> rows(all) == 10 && rows(my) == 10);
		assertEquals("亲子烘焙日", text(all, 1, R.id.tv_bt));
		// This list writes dates with dots, unlike the dashes of the other screens.
		assertEquals("2099.06.30", text(all, 1, R.id.tv_sj));
		assertEquals("课程已结束", text(all, 3, R.id.tv_jzbm));
		// Row 8 is a course row and shows its organisation's name in the title field.
		assertEquals("彩虹美术馆", text(all, 8, R.id.tv_kcbt));
		all.findViewById(R.id.load_more).performClick();
		// The second page of the full list adds three rows.
		TestApp.waitFor(() -> rows(all) == 13 && footer(all).equals("没有更多了"));
		assertEquals("钢琴启蒙", text(all, 13, R.id.tv_bt));
		// the user's own courses page on their own
		my.findViewById(R.id.load_more).performClick();
		// The user has eleven courses of its own, so the second page holds one.
		TestApp.waitFor(() -> rows(my) == 11 && footer(my).equals("没有更多了"));
		assertEquals("钢琴启蒙", text(my, 11, R.id.tv_bt));
		// Rows 1 to 3 are an activity, an organisation course and a course. Each opens its own
		// detail screen.
		click(my, 1);
		assertEquals("101", started(main, HomeEducationDetailsActivity.class).getStringExtra("homelb_rid"));
		click(my, 2);
		assertEquals("201", started(main, OrganizationxqActivity.class).getStringExtra("jg_rid"));
		click(my, 3);
		assertEquals("301", started(main, CurriculumActivity.class).getStringExtra("kc_rid"));
		// exactly one page of the user's own: loading more keeps it and says there is no more
		StubServer.db().delete("signups", "crid", "303");
		pull(my);
		// A full first page cannot show that it is the last, so the footer still offers more.
		TestApp.waitFor(() -> rows(my) == 10 && footer(my).equals("加载更多"));
		my.findViewById(R.id.load_more).performClick();
		TestApp.waitFor(() -> footer(my).equals("没有更多了"));
		// The empty second page adds nothing: the rows stay at ten and the list stays visible.
		assertEquals(10, rows(my));
		assertEquals(View.VISIBLE, view.findViewById(R.id.fillvalues_my).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.novalue_my).getVisibility());
	}

	@Test
	public void collectionsArePagedAndRemoved() {
		BMainActivity main = main("13800000001");
		// Tab 3 is the "me" tab, and its collections row opens MyCollectActivity.
		tab(main, 3, "me").getView().findViewById(R.id.rl_wdsc).performClick();
		MyCollectActivity collect = TestApp.next(main, MyCollectActivity.class);
		ListView lv = (ListView) collect.findViewById(R.id.lv_mycollet_lb);
		// First page of eight collections, then one more on the second page.
		TestApp.waitFor(() -> rows(lv) == 8);
		assertEquals("植物园寻宝", text(lv, 1, R.id.tv_bt));
		lv.findViewById(R.id.load_more).performClick();
		TestApp.waitFor(() -> rows(lv) == 9 && footer(lv).equals("没有更多了"));
		// The heart on a freshly made view of row 1 still removes that collection, activity 102.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_hongxin).performClick();
		// The list reloads to eight rows, and the next collection moves up to row 1.
		TestApp.waitFor(() -> !kept("0", "102") && rows(lv) == 8 && text(lv, 1, R.id.tv_bt).equals("春日风筝节"));
		click(lv, 1);
		assertEquals("103", started(collect, HomeEducationDetailsActivity.class).getStringExtra("homelb_rid"));
		// The list mixes all three kinds. Rows 5 and 6 open an organisation course and a course.
		click(lv, 5);
		assertEquals("203", started(collect, OrganizationxqActivity.class).getStringExtra("jg_rid"));
		click(lv, 6);
		assertEquals("302", started(collect, CurriculumActivity.class).getStringExtra("kc_rid"));
	}

	@Test
	public void emptyListsShowTheirEmptyViews() {
		// User 2 has the categories but no activities in the third category, no courses of its own
		// and no collections.
		BMainActivity main = main("13800000002");
		// Waits for the home categories before opening one of them.
		TestApp.waitFor(() -> rows((ListView) tab(main, 0, "home").getView().findViewById(R.id.lv_home)) == 3);
		HomeEducationActivity list = category(main, 2);
		TestApp.waitFor(() -> list.findViewById(R.id.novalue).getVisibility() == View.VISIBLE);
		// user 2 has no courses of its own and no collections
		View view = tab(main, 1, "timetable").getView();
		TestApp.waitFor(() -> rows((ListView) view.findViewById(R.id.lv_kc_qb)) == 10);
		TestApp.waitFor(() -> view.findViewById(R.id.novalue_my).getVisibility() == View.VISIBLE);
		// An empty answer must not be reported as a network failure.
		assertNotEquals("网络连接异常", TestApp.toast());
		tab(main, 3, "me").getView().findViewById(R.id.rl_wdsc).performClick();
		MyCollectActivity collect = TestApp.next(main, MyCollectActivity.class);
		TestApp.waitFor(() -> collect.findViewById(R.id.novalue).getVisibility() == View.VISIBLE);
	}

	@Test
	public void rejectedSessionAsksToLogInAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// each screen from the Intent its caller builds, opened once the server holds another key, and how
		// many of its loads then ask to log in again: the search's labels and list, the notes' and the plans'
		// lists each beside a session check, both lists of works
		Intent[] screens = { new Intent(app, HomeEducationDetailsActivity.class).putExtra("homelb_rid", "101"),
				new Intent(app, MyCollectActivity.class),
				new Intent(app, HomeEducationActivity.class).putExtra("home_rid", "1").putExtra("title", "亲子礼包"),
				new Intent(app, WantListenActivity.class), new Intent(app, LifeRemarksActivity.class),
				new Intent(app, HaveBeenBuyingActivity.class), new Intent(app, IndividualWorksActivity.class) };
		// The number of refused loads each screen must report, in the same order as the Intents
		// above.
		int[] asks = { 1, 1, 1, 2, 2, 2, 2 };
		for (int i = 0; i < screens.length; i++) {
			// TestApp.server() also reseeds the user's key, which the previous round changed.
			TestApp.server(); // the seeded key again, then a fresh login
			TestApp.login("13800000001");
			// Records the dialogs shown so far, then changes the key. Only dialogs after this mark
			// are counted.
			int from = loggedInElsewhere();
			// The screen class is taken from the Intent's component, so each Intent builds its own
			// activity.
			Class<? extends Activity> type = Class.forName(screens[i].getComponent().getClassName()).asSubclass(Activity.class);
			// setup() creates, starts and resumes the screen, so its loads run with the changed
			// key.
			relogin(Robolectric.buildActivity(type, screens[i]).setup().get(), from, asks[i]);
		}
		// the timetable tab, both its lists
		TestApp.server();
		BMainActivity main = main("13800000001");
		// Opening the home tab first lets its loads finish with the valid key.
		Fragment home = tab(main, 0, "home");
		// the home tab's view is made twice at the start: both its carousel loads answered before the key changes
		TestApp.waitFor(() -> rows((ListView) home.getView().findViewById(R.id.lv_home)) == 3
				&& ((List<?>) ReflectionHelpers.getField(home, "carousel")).size() == 6);
		int from = loggedInElsewhere();
		// Switching to the timetable tab loads both of its lists with the changed key, hence two
		// dialogs.
		tab(main, 1, "timetable");
		relogin(main, from, 2);
		// bit by bit asks on opening for its years; its list asks when pulled down afterwards
		TestApp.server();
		TestApp.login("13800000001");
		BestFoundActivity found = Robolectric.buildActivity(BestFoundActivity.class, new Intent(app, BestFoundActivity.class)).setup().get();
		// The second tile of the found screen opens the "bit by bit" list.
		found.findViewById(R.id.best_2).performClick();
		DribsActivity dribs = TestApp.next(found, DribsActivity.class);
		ListView lv = (ListView) dribs.findViewById(R.id.lv_dribs_lb);
		// Once rows have arrived, its opening loads are answered, so only the pull below meets the
		// changed key.
		TestApp.waitFor(() -> rows(lv) > 0);
		from = loggedInElsewhere();
		pull(lv);
		relogin(dribs, from, 1);
		// After the refused reload the list is emptied.
		assertEquals(0, rows(lv));
	}

	/** The server now holds another key for the seeded user, as after a login on another device; returns the dialogs shown so far. */
	private static int loggedInElsewhere() {
		// find returns the stored user row, so every later signed request with the old key is
		// refused.
		StubServer.db().find("users", "userID", "1").put("pfkey", "changed");
		// Dialogs are recorded across the test, so this count is the baseline for relogins.
		return ShadowDialog.getShownDialogs().size();
	}

	/** Waits for the asks "登录已失效" dialogs shown since from, confirms the last: the stored login is cleared and LoginActivity opens. */
	private static void relogin(Activity screen, int from, int asks) {
		// Waits until exactly asks such dialogs are showing. Any other count keeps waiting until
		// TestApp.waitFor gives up.
		TestApp.waitFor(() -> relogins(from) == asks);
		// Confirms the latest dialog, then idles so its click handler runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming clears the stored login id, finishes the screen and opens LoginActivity.
		assertNull(new LoginDB(screen).getUser().getLogeId());
		assertTrue(screen.isFinishing());
		started(screen, LoginActivity.class);
	}

	private static int relogins(int from) {
		// A dialog is counted only if it was shown after from, is still showing, and carries the
		// app's R.string.title as title. Dismissed ones drop out.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		int n = 0;
		for (Dialog d : shown.subList(from, shown.size())) {
			if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getTitle().toString()
					.equals(RuntimeEnvironment.getApplication().getString(R.string.title))) {
				n++;
			}
		}
		return n;
	}

	private static BMainActivity main(String mobile) {
		// The login is stored before the main screen is built, so the screen starts as that user.
		TestApp.login(mobile);
		return Robolectric.buildActivity(BMainActivity.class).setup().get();
	}

	/** Switches the main screen to the tab at index, as tapping it does, and returns its fragment once shown. */
	private static Fragment tab(BMainActivity main, int index, String tag) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// A one-element array lets the lambda hand the found fragment back out.
		Fragment[] shown = new Fragment[1];
		// The fragment counts as shown once it exists, has a view, and that view is attached to a
		// parent.
		TestApp.waitFor(() -> (shown[0] = main.getSupportFragmentManager().findFragmentByTag(tag)) != null && shown[0].getView() != null
				&& shown[0].getView().getParent() != null);
		return shown[0];
	}

	/** Opens the home tab's category at row as a tap does. */
	private static HomeEducationActivity category(BMainActivity main, int row) {
		// Waits until the category row exists before clicking it.
		ListView lv = (ListView) tab(main, 0, "home").getView().findViewById(R.id.lv_home);
		TestApp.waitFor(() -> rows(lv) > row);
		click(lv, row);
		return TestApp.next(main, HomeEducationActivity.class);
	}

	/** The course search, opened from the home tab's third tile. */
	private static WantListenActivity want() {
		BMainActivity main = main("13800000001");
		// iv_03 is the third tile, the one the home test saw open WantListenActivity.
		tab(main, 0, "home").getView().findViewById(R.id.iv_03).performClick();
		return TestApp.next(main, WantListenActivity.class);
	}

	/** The first organisation of the search, loaded. */
	private static WantListenXqActivity dept1() {
		WantListenActivity want = want();
		ListView lv = (ListView) want.findViewById(R.id.listview_lb);
		// Waits for the first page of eight. Position 1 after the header is the first
		// organisation.
		TestApp.waitFor(() -> rows(lv) == 8);
		click(lv, 1);
		WantListenXqActivity dept = TestApp.next(want, WantListenXqActivity.class);
		// The organisation's name arrives with its details, so it marks the screen as loaded.
		TestApp.waitFor(() -> text(dept, R.id.tv_bts).equals("彩虹美术馆"));
		return dept;
	}

	/** The region list of the latest popup, once it holds count regions. */
	private static ListView cities(int count) {
		ListView[] lv = new ListView[1];
		TestApp.waitFor(() -> {
			// The popup may not exist yet, and an earlier popup may still be the latest. The count
			// and isShowing checks make sure the list belongs to the popup just opened.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			lv[0] = popup == null ? null : (ListView) popup.getContentView().findViewById(R.id.lv_ckm_sousou);
			return popup != null && popup.isShowing() && lv[0] != null && rows(lv[0]) == count;
		});
		return lv[0];
	}

	private static void search(WantListenActivity want, String words) {
		((EditText) want.findViewById(R.id.et_sousou)).setText(words);
		want.findViewById(R.id.iv_sousou).performClick();
	}

	/** Rows of a list or grid, without a pull list's header and footer. */
	private static int rows(AdapterView<?> v) {
		// An adapter that is not set yet counts as no rows. Header and footer views are subtracted
		// only for a ListView.
		int n = v.getAdapter() == null ? 0 : v.getAdapter().getCount();
		// For a pull list with one header and one footer, an adapter count of 6 gives 4 rows.
		return v instanceof ListView ? n - ((ListView) v).getHeaderViewsCount() - ((ListView) v).getFooterViewsCount() : n;
	}

	private static String text(AdapterView<?> v, int position, int id) {
		// Builds a fresh row view for a raw adapter position. In a pull list position 0 is the
		// header, so data rows start at 1.
		return ((TextView) v.getAdapter().getView(position, null, v).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String footer(ListView lv) {
		// The footer is part of the list's views, so findViewById on the list finds its load-more
		// text.
		return ((TextView) lv.findViewById(R.id.load_more)).getText().toString();
	}

	private static void click(AdapterView<?> v, int position) {
		// Calls the list's item-click listener directly with a freshly built view and the
		// adapter's id, with no touch involved.
		v.performItemClick(v.getAdapter().getView(position, null, v), position, v.getAdapter().getItemId(position));
	}

	/** Pulls a list down from its top and lets go, as a finger does. */
	private static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// Touches down near the top, at y 50.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		// Moves in six steps down to y 600, each timed 100 ms later, so the drag covers 550
		// pixels.
		for (int y = 100; y <= 600; y += 100) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The Intent the screen started last, checked to open the given screen. */
	private static Intent started(Activity from, Class<?> type) {
		// Idles first so starts posted by the click are recorded. getNextStartedActivity then
		// returns null when nothing started, and the next line throws.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static boolean kept(String cflag, String crid) {
		// Only user 1's keep rows are searched. cflag "0" marks an activity, "1" an organisation
		// course and "2" a course.
		for (JSONObject row : StubServer.db().where("keeps", "userID", "1")) {
			if (row.getString("cflag").equals(cflag) && row.getString("crid").equals(crid)) {
				return true;
			}
		}
		return false;
	}

	/** A screen's private field, for what it holds but does not show (whether it is collected). */
	private static String field(Object screen, String name) {
		try {
			// getDeclaredField searches only the screen's own class, not its superclasses, and the
			// value is cast to String.
			Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (String) f.get(screen);
		} catch (Exception e) {
			// Reflection's checked exceptions are rethrown unchecked, so the waitFor lambdas can
			// call this.
			throw new RuntimeException(e);
		}
	}

	/** The countdown (days, hours, minutes, seconds) shows the time left until end, to a few seconds. */
	private static void assertCountdown(Activity a, String end) {
		// Waits until the hours field is filled and days plus hours is not the text "00". For
		// example, "0" and "4" give "04", which passes.
		TestApp.waitFor(() -> !text(a, R.id.tv_a1_6).isEmpty() && !(text(a, R.id.tv_a1_2) + text(a, R.id.tv_a1_6)).equals("00"));
		shadowOf(Looper.getMainLooper()).idle();
		// For example, 1 day, 2 h, 3 min, 4 s gives 86400 + 7200 + 180 + 4 = 93784 seconds.
		long shown = Long.parseLong(text(a, R.id.tv_a1_2)) * 86400 + Long.parseLong(text(a, R.id.tv_a1_6)) * 3600
				+ Long.parseLong(text(a, R.id.tv_a1_8)) * 60 + Long.parseLong(text(a, R.id.tv_a1_10));
		try {
			// Parses the end in the default time zone, as the server's text is written. Up to 10 s
			// of difference allows for loading and ticking.
			long left = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).getTime() - System.currentTimeMillis()) / 1000;
			assertTrue(shown + " s shown, " + left + " s left", Math.abs(shown - left) <= 10);
		} catch (java.text.ParseException e) {
			throw new RuntimeException(e);
		}
	}
}
