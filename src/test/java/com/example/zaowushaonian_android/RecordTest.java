/*
 * Robolectric tests that drive the record screens opened from the home tab's tutor entry, against
 * a stub HTTP server whose in-memory database a test can read and edit through StubServer.db().
 * Each test logs a user in through TestApp, builds BMainActivity and taps through to the screen
 * under test. TestApp.next is given the screen that was tapped and the class expected next.
 * TestApp.waitFor polls until asynchronous loads have landed, and the test then checks adapter
 * rows, view texts, toasts, dialogs and the stub rows the app changed. The private helpers at the
 * bottom unwrap the header-wrapped list adapters, bind single rows to read their texts, and
 * simulate item taps, Back presses, pull-down gestures and load-more clicks.
 */
package com.example.zaowushaonian_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zaowushaonian_android.activity.BMainActivity;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.GiftActivity;
import com.example.zaowushaonian_android.activity.ui.GradexqActivity;
import com.example.zaowushaonian_android.activity.ui.HaveBeenBuyingActivity;
import com.example.zaowushaonian_android.activity.ui.LifeBuyingaddActivity;
import com.example.zaowushaonian_android.activity.ui.LifeBuyingxqActivity;
import com.example.zaowushaonian_android.activity.ui.LifeRemarksActivity;
import com.example.zaowushaonian_android.activity.ui.LifeRemarksaddActivity;
import com.example.zaowushaonian_android.activity.ui.LifeRemarksxqActivity;
import com.example.zaowushaonian_android.activity.ui.MilestoneActivity;
import com.example.zaowushaonian_android.activity.ui.MilestoneAddActivity;
import com.example.zaowushaonian_android.activity.ui.TeachersxqActivity;
import com.example.zaowushaonian_android.activity.ui.TutorListActivity;
import com.example.zaowushaonian_android.activity.ui.TwoActivity;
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

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Scanner;

import stubserver.StubServer;

/** Jobs C1-C8: your tutor, the tutor list and page, scores, surprise moments, milestones, life notes, study plans. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	/**
	 * Runs before each test, so the stub server is in place before any screen starts fetching.
	 */
	@Before
	public void server() {
		TestApp.server();
	}

	@Test
	public void yourTutorShowsTeachersAndScores() {
		// User 13800000001 is the seeded user with records: three teachers and four score
		// categories, the last of which has no score yet.
		YourTutorActivity tutor = tutor("13800000001");
		GridView teachers = tutor.findViewById(R.id.teachers_gridview);
		assertEquals(3, teachers.getAdapter().getCount());
		assertEquals("王丽华", text(teachers.getAdapter(), 0, R.id.laoshi_name_1));
		assertEquals("首席教育专家", text(teachers.getAdapter(), 0, R.id.laoshi_zhiwei_1));
		assertEquals("家庭老师", text(teachers.getAdapter(), 1, R.id.laoshi_zhiwei_1));
		// the best latest score heads the screen: 动手能力 92, scored once, so no trend arrow
		assertEquals("92", text(tutor, R.id.pg_fs_1));
		assertEquals("动手能力", text(tutor, R.id.tv_bt));
		assertEquals("2024.03.15", text(tutor, R.id.pg_gxy_2));
		assertEquals(View.GONE, tutor.findViewById(R.id.pg_fs_shang).getVisibility());
		GridView scores = tutor.findViewById(R.id.gv_pglb);
		assertEquals(4, scores.getAdapter().getCount());
		// Passing a null convertView binds a fresh row, so the arrow visibility read here comes
		// only from position 0's data and not from a recycled view.
		View up = scores.getAdapter().getView(0, null, scores);
		assertEquals("86", text(up, R.id.t_textfs));
		assertEquals(View.VISIBLE, up.findViewById(R.id.iv_images_shang).getVisibility());
		View down = scores.getAdapter().getView(1, null, scores);
		assertEquals("84", text(down, R.id.t_textfs));
		assertEquals(View.VISIBLE, down.findViewById(R.id.iv_images_xia).getVisibility());
		// Row 3 is the category with no score, which shows the placeholder in place of a number.
		assertEquals("暂无成绩", text(scores.getAdapter(), 3, R.id.t_textfs));
		// a teacher's tap opens the tutor's page (C3)
		click(teachers, 0);
		TeachersxqActivity page = TestApp.next(tutor, TeachersxqActivity.class);
		assertEquals("t01", page.getIntent().getStringExtra("pcode"));
	}

	@Test
	public void tutorListPagesOnceAndOpensATutorsPage() throws Exception {
		YourTutorActivity tutor = tutor("13800000001");
		// rl_lslb is the entry to the full tutor list.
		tutor.findViewById(R.id.rl_lslb).performClick();
		TutorListActivity list = TestApp.next(tutor, TutorListActivity.class);
		ListView lv = list.findViewById(R.id.lv_tutor_lb);
		// The first fetch fills 8 rows, the page size all of these paged lists use.
		firstPage(lv, 8);
		TextView more = loadMore(lv);
		// Waits for the footer's end text, which appears after the second page has been appended,
		// instead of polling a row count that could pass too early.
		TestApp.waitFor(() -> "没有更多了".equals(more.getText().toString()));
		// one fetch per page: 8 + 3 tutors, none twice
		assertEquals(11, rows(lv));
		// A set of names catches a page appended twice: 11 rows with 11 distinct names means no
		// tutor repeats.
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < 11; i++) {
			names.add(text(adapter(lv), i, R.id.laoshi_name_2));
		}
		assertEquals(11, names.size());
		// Indexes given to adapter() are wrapped-adapter rows, so row 1 is the second tutor and
		// row 10 the eleventh.
		assertEquals("所属机构：启明星学堂", text(adapter(lv), 1, R.id.laoshi_jigou_2));
		assertEquals("所属课程：舞蹈", text(adapter(lv), 10, R.id.laoshi_kecheng_2));
		// ListView positions count the pull-to-refresh header, so position 11 is wrapped row 10,
		// the eleventh tutor, and the page must load pcode t11.
		click(lv, 11);
		TeachersxqActivity page = TestApp.next(list, TeachersxqActivity.class);
		// the page shows the tutor the server holds under that pcode
		WebView web = page.findViewById(R.id.webView_tc);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(Contants.ZAOWUSHAONIAN + "teacher/_content.jsp?pcode=t11", url);
		// Fetches the page from the stub server itself; the \A delimiter makes Scanner return the
		// whole body as one token.
		try (InputStream in = new URL(url).openStream()) {
			String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(html, html.contains("冯晓燕") && html.contains("少儿舞蹈老师"));
		}
		// Back after a link in the page returns to the tutor's page; then it leaves
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(Contants.ZAOWUSHAONIAN + "teacher/_content.jsp?pcode=t10");
		back(page);
		assertEquals(url, web.getUrl());
		assertFalse(page.isFinishing());
		// With the history now at its first entry, Back has nowhere to go and the activity
		// finishes.
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void gradeShowsTheEvaluationsOfEachCategory() {
		YourTutorActivity tutor = tutor("13800000001");
		// The score header opens the detail screen on its own category, the one with the best
		// latest score.
		tutor.findViewById(R.id.pg_fs_1).performClick();
		GradexqActivity grade = TestApp.next(tutor, GradexqActivity.class);
		ListView evaluations = grade.findViewById(R.id.listview_fsxqlb);
		GridView categories = grade.findViewById(R.id.gv_yyfs);
		// Both adapters are set only after their fetches return, so neither can be read until both
		// are non-null.
		TestApp.waitFor(() -> categories.getAdapter() != null && evaluations.getAdapter() != null);
		assertEquals("动手能力分数", text(grade, R.id.tv_fsxq));
		// The four categories mirror the four cells of the score grid on the tutor screen.
		assertEquals(4, categories.getAdapter().getCount());
		assertEquals(3, evaluations.getAdapter().getCount());
		assertEquals("手工制作", text(evaluations.getAdapter(), 0, R.id.tv_pl));
		assertEquals("50", text(evaluations.getAdapter(), 0, R.id.tv_fs));
		// Evaluation row 2 has no score, and its score view is left empty rather than showing a
		// placeholder.
		assertEquals("", text(evaluations.getAdapter(), 2, R.id.tv_fs));
		// another category: its own latest evaluations
		Adapter before = evaluations.getAdapter();
		click(categories, 0);
		TestApp.waitFor(() -> evaluations.getAdapter() != before);
		assertEquals("语言表达分数", text(grade, R.id.tv_fsxq));
		assertEquals(2, evaluations.getAdapter().getCount());
		assertEquals("能完整讲述一个小故事。", text(evaluations.getAdapter(), 0, R.id.tv_bt));
		// a tap in the score grid of YourTutorActivity hands its category over
		click(tutor.findViewById(R.id.gv_pglb), 1);
		grade = TestApp.next(tutor, GradexqActivity.class);
		assertEquals("逻辑思维分数", text(grade, R.id.tv_fsxq));
	}

	@Test
	public void userWithoutRecordsSeesEmptyStates() {
		// User 13800000002 has no scores, gifts or milestones, which drives every empty state
		// checked below.
		YourTutorActivity tutor = tutor("13800000002");
		assertEquals("暂无成绩", text(tutor, R.id.pg_fs_1));
		assertEquals("暂无擅长", text(tutor, R.id.tv_bt));
		assertEquals(1, ((GridView) tutor.findViewById(R.id.teachers_gridview)).getAdapter().getCount());
		// no score yet: the header still opens the scores, on the last category, with no evaluations
		tutor.findViewById(R.id.pg_fs_1).performClick();
		GradexqActivity grade = TestApp.next(tutor, GradexqActivity.class);
		ListView evaluations = grade.findViewById(R.id.listview_fsxqlb);
		TestApp.waitFor(() -> evaluations.getAdapter() != null);
		// With no score to pick from, the detail screen opens on the last of the four categories.
		assertEquals("艺术素养分数", text(grade, R.id.tv_fsxq));
		assertEquals(0, evaluations.getAdapter().getCount());
		tutor.findViewById(R.id.iv_fxndbf).performClick();
		GiftActivity gifts = TestApp.next(tutor, GiftActivity.class);
		// Each list screen swaps between a novalue view and a fillvalues view; an empty first
		// fetch shows the former and hides the latter.
		TestApp.waitFor(() -> gifts.findViewById(R.id.novalue).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, gifts.findViewById(R.id.fillvalues).getVisibility());
		tutor.findViewById(R.id.iv_jbdlcb).performClick();
		MilestoneActivity milestones = TestApp.next(tutor, MilestoneActivity.class);
		TestApp.waitFor(() -> milestones.findViewById(R.id.novalue).getVisibility() == View.VISIBLE);
	}

	@Test
	public void giftsPageAndShowEveryLoadedPicture() {
		// a picture the server no longer has leaves its page empty
		StubServer.db().where("giftMoments", "userID", "1").get(1).getJSONArray("mtgiList").getJSONObject(1).put("smallImageurl", "upload/gift/2_2_s");
		YourTutorActivity tutor = tutor("13800000001");
		tutor.findViewById(R.id.iv_fxndbf).performClick();
		GiftActivity gifts = TestApp.next(tutor, GiftActivity.class);
		ListView lv = gifts.findViewById(R.id.listview_fxndbf);
		firstPage(lv, 8);
		assertEquals("第一次自己系鞋带", text(adapter(lv), 0, R.id.tv_bt));
		assertEquals("2024-03-20", text(adapter(lv), 0, R.id.tv_sj));
		// Row 1's picture grid still holds both pictures, including the one whose image cannot be
		// loaded.
		assertEquals(2, picturesOf(lv, 1).getAdapter().getCount());
		// a refresh, then the second page: every picture of the 10 moments once
		refresh(lv);
		TextView tips = lv.findViewById(R.id.head_tipsTextView);
		assertEquals("正在刷新...", tips.getText().toString());
		// A refresh reloads from the first page, so the list drops back to 8 rows and the header
		// returns to its idle text.
		TestApp.waitFor(() -> rows(lv) == 8 && "下拉刷新".equals(tips.getText().toString()));
		TextView more = loadMore(lv);
		TestApp.waitFor(() -> "没有更多了".equals(more.getText().toString()));
		assertEquals(10, rows(lv));
		assertEquals("做了一个纸飞机", text(adapter(lv), 9, R.id.tv_bt));
		// Tapping picture 0 of row 1 opens the full-screen viewer.
		click(picturesOf(lv, 1), 0);
		TwoActivity two = TestApp.next(gifts, TwoActivity.class);
		ViewPager pager = two.findViewById(R.id.viewPager);
		TestApp.waitFor(() -> pager.getAdapter() != null);
		assertEquals(10, pager.getAdapter().getCount());
		// The viewer's counters read position 1 of 10.
		assertEquals("10", text(two, R.id.allsize));
		assertEquals("1", text(two, R.id.isNo));
		// Pager children exist only after a layout pass, which the wait lets happen.
		TestApp.waitFor(() -> pager.getChildCount() > 0);
		// Tapping a page closes the viewer.
		pager.getChildAt(0).performClick();
		assertTrue(two.isFinishing());
	}

	@Test
	public void milestoneAddedShowsFirstInTheList() {
		YourTutorActivity tutor = tutor("13800000001");
		tutor.findViewById(R.id.iv_jbdlcb).performClick();
		MilestoneActivity list = TestApp.next(tutor, MilestoneActivity.class);
		ListView lv = list.findViewById(R.id.listview_jbdlcb);
		firstPage(lv, 8);
		assertEquals("2024-03-20", text(adapter(lv), 0, R.id.tv_sj));
		assertEquals("会自己穿衣服了", text(adapter(lv), 0, R.id.tv_wh));
		TextView more = loadMore(lv);
		TestApp.waitFor(() -> rows(lv) == 10 && "没有更多了".equals(more.getText().toString()));
		list.findViewById(R.id.tianjia_a).performClick();
		MilestoneAddActivity add = TestApp.next(list, MilestoneAddActivity.class);
		// Submitting with nothing typed is refused with a toast, and the add screen stays open.
		add.findViewById(R.id.fabiao_a).performClick();
		assertEquals("请输入内容", TestApp.toast());
		((EditText) add.findViewById(R.id.et_ms)).setText("  学会了自己扎辫子 ");
		add.findViewById(R.id.fabiao_a).performClick();
		// A successful submit starts a new MilestoneActivity from the add screen, rather than
		// returning to the old list instance.
		MilestoneActivity again = TestApp.next(add, MilestoneActivity.class);
		assertEquals("提交成功", TestApp.toast());
		ListView lv2 = again.findViewById(R.id.listview_jbdlcb);
		firstPage(lv2, 8);
		assertEquals("学会了自己扎辫子", text(adapter(lv2), 0, R.id.tv_wh));
		// The new milestone carries today's date, in the same yyyy-MM-dd form the list uses.
		assertEquals(today(), text(adapter(lv2), 0, R.id.tv_sj));
		// 10 seeded milestones plus the one just added gives 11.
		assertEquals(11, StubServer.db().where("milestones", "userID", "1").size());
	}

	@Test
	public void lifeNotesPageAndSearchByTitle() {
		YourTutorActivity tutor = tutor("13800000001");
		tutor.findViewById(R.id.iv_shbj).performClick();
		LifeRemarksActivity notes = TestApp.next(tutor, LifeRemarksActivity.class);
		ListView lv = notes.findViewById(R.id.lv_remarks_lb);
		firstPage(lv, 8);
		assertEquals("周末去公园", text(adapter(lv), 0, R.id.remaks_tites));
		assertEquals("2024-03-20", text(adapter(lv), 0, R.id.remaks_titms));
		// the second page adds its 2 notes under the first 8
		TextView more = loadMore(lv);
		TestApp.waitFor(() -> "没有更多了".equals(more.getText().toString()));
		assertEquals(10, rows(lv));
		assertEquals("周末去公园", text(adapter(lv), 0, R.id.remaks_tites));
		assertEquals("整理玩具", text(adapter(lv), 9, R.id.remaks_tites));
		((EditText) notes.findViewById(R.id.et_neirong)).setText(" 公园 ");
		notes.findViewById(R.id.tv_chazhao).performClick();
		// A search replaces the rows with its matches instead of appending them.
		TestApp.waitFor(() -> rows(lv) == 2);
		assertEquals("2024-03-14", text(adapter(lv), 1, R.id.remaks_titms));
		((EditText) notes.findViewById(R.id.et_neirong)).setText("没有这样的标题");
		notes.findViewById(R.id.tv_chazhao).performClick();
		TestApp.waitFor(() -> notes.findViewById(R.id.novalue).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, notes.findViewById(R.id.fillvalues).getVisibility());
	}

	@Test
	public void lifeNoteEditDeleteAndAdd() {
		YourTutorActivity tutor = tutor("13800000001");
		tutor.findViewById(R.id.iv_shbj).performClick();
		LifeRemarksActivity notes = TestApp.next(tutor, LifeRemarksActivity.class);
		ListView lv = notes.findViewById(R.id.lv_remarks_lb);
		firstPage(lv, 8);
		// edit the second note
		click(lv, 2);
		LifeRemarksxqActivity edit = TestApp.next(notes, LifeRemarksxqActivity.class);
		assertEquals("睡前故事", text(edit, R.id.et_remark_bt));
		assertEquals("2024-03-19", text(edit, R.id.tv_remark_time));
		((EditText) edit.findViewById(R.id.et_remark_bt)).setText(" ");
		// On the edit screen shanchu_tv acts as the save button.
		edit.findViewById(R.id.shanchu_tv).performClick();
		assertEquals("标题不能为空", TestApp.toast());
		((EditText) edit.findViewById(R.id.et_remark_bt)).setText("睡前故事：小红帽");
		edit.findViewById(R.id.shanchu_tv).performClick();
		notes = TestApp.next(edit, LifeRemarksActivity.class);
		assertEquals("修改成功", TestApp.toast());
		ListView lv2 = notes.findViewById(R.id.lv_remarks_lb);
		firstPage(lv2, 8);
		// The edited note keeps its place as the second row after the list reloads.
		assertEquals("睡前故事：小红帽", text(adapter(lv2), 1, R.id.remaks_tites));
		assertEquals("睡前故事：小红帽", StubServer.db().find("lifeNotes", "rid", "2").getString("title"));
		// delete the first note, confirmed
		adapter(lv2).getView(0, null, lv2).findViewById(R.id.iv_sx).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One wait covers the whole sequence: the toast, the reload back to 8 rows (9 notes
		// remain), the loading dialog closed, and the edited note moved to the top.
		TestApp.waitFor(() -> "删除成功".equals(TestApp.toast()) && rows(lv2) == 8 && !ShadowDialog.getLatestDialog().isShowing()
				&& "睡前故事：小红帽".equals(text(adapter(lv2), 0, R.id.remaks_tites)));
		assertEquals(null, StubServer.db().find("lifeNotes", "rid", "1"));
		// add one: it comes first
		notes.findViewById(R.id.youbian_a).performClick();
		LifeRemarksaddActivity add = TestApp.next(notes, LifeRemarksaddActivity.class);
		((EditText) add.findViewById(R.id.et_remark_bt)).setText("种豆芽");
		// A title alone is not enough: empty content is refused with its own toast.
		add.findViewById(R.id.fabiao_tv).performClick();
		assertEquals("内容不能为空", TestApp.toast());
		((EditText) add.findViewById(R.id.et_remark_pinglun)).setText("和孩子一起泡了绿豆，等它发芽。");
		add.findViewById(R.id.fabiao_tv).performClick();
		notes = TestApp.next(add, LifeRemarksActivity.class);
		assertEquals("添加成功", TestApp.toast());
		ListView lv3 = notes.findViewById(R.id.lv_remarks_lb);
		firstPage(lv3, 8);
		assertEquals("种豆芽", text(adapter(lv3), 0, R.id.remaks_tites));
		assertEquals(today(), text(adapter(lv3), 0, R.id.remaks_titms));
	}

	@Test
	public void studyPlanAddViewEditFinishDelete() {
		YourTutorActivity tutor = tutor("13800000001");
		tutor.findViewById(R.id.iv_zzwc).performClick();
		HaveBeenBuyingActivity plans = TestApp.next(tutor, HaveBeenBuyingActivity.class);
		ListView lv = plans.findViewById(R.id.lv_buying_lb);
		firstPage(lv, 8);
		assertEquals("每天阅读半小时", text(adapter(lv), 0, R.id.buying_tites));
		assertEquals("2024-03-20", text(adapter(lv), 0, R.id.buying_titms));
		// Row 7 already shows the icon for a past or finished plan.
		assertEquals(R.drawable.hw_e_past, drawable(adapter(lv).getView(7, null, lv)));
		// add: start and end both now are refused, an end picked later is taken
		plans.findViewById(R.id.youbian_a).performClick();
		LifeBuyingaddActivity add = TestApp.next(plans, LifeBuyingaddActivity.class);
		((EditText) add.findViewById(R.id.et_buying_bt)).setText("学会骑自行车");
		((EditText) add.findViewById(R.id.et_buying_pinglun)).setText("每周末练习一小时。");
		// A fresh add screen starts and ends at the same moment, and saving with equal times is
		// refused.
		add.findViewById(R.id.iv_bc).performClick();
		assertEquals("开始的时间不能大于结束时间", TestApp.toast());
		add.findViewById(R.id.tv_js_nian).performClick();
		// The latest dialog is the date picker that tv_js_nian opened.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 0 with day 15 means January 15, shown as
		// 2030-01-15.
		picker.updateDate(2030, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The end field shows the picked date only after the picker's callback has run.
		TestApp.waitFor(() -> "2030-01-15".equals(text(add, R.id.tv_js_nian)));
		add.findViewById(R.id.iv_bc).performClick();
		plans = TestApp.next(add, HaveBeenBuyingActivity.class);
		assertEquals("添加成功", TestApp.toast());
		ListView lv2 = plans.findViewById(R.id.lv_buying_lb);
		firstPage(lv2, 8);
		assertEquals("学会骑自行车", text(adapter(lv2), 0, R.id.buying_tites));
		assertEquals(today(), text(adapter(lv2), 0, R.id.buying_titms));
		assertEquals(R.drawable.hw_e_making, drawable(adapter(lv2).getView(0, null, lv2)));
		// Row 0 of studyPlans is taken as the new plan; the server stores endTime as compact
		// digits beginning yyyyMMdd.
		JSONObject row = StubServer.db().table("studyPlans").get(0);
		assertTrue(row.getString("endTime"), row.getString("endTime").startsWith("20300115"));
		// view it, edit its title
		click(lv2, 1);
		LifeBuyingxqActivity detail = TestApp.next(plans, LifeBuyingxqActivity.class);
		TestApp.waitFor(() -> "学会骑自行车".equals(text(detail, R.id.et_buying_bt)));
		assertEquals("2030-01-15", text(detail, R.id.tv_js_nian));
		assertEquals("每周末练习一小时。", text(detail, R.id.et_buying_pinglun));
		((EditText) detail.findViewById(R.id.et_buying_bt)).setText("学会骑两轮自行车");
		detail.findViewById(R.id.iv_xg).performClick();
		TestApp.waitFor(() -> "修改成功".equals(TestApp.toast()));
		// Reads the JSONObject fetched earlier, so the check depends on the stub server updating
		// that object in place.
		assertEquals("学会骑两轮自行车", row.getString("title"));
		// finish it: the list shows it done
		detail.findViewById(R.id.iv_wc).performClick();
		plans = TestApp.next(detail, HaveBeenBuyingActivity.class);
		assertEquals("计划已完成", TestApp.toast());
		// flag 1 marks a finished plan, which the list shows with the past icon instead of the
		// in-progress one.
		assertEquals("1", row.getString("flag"));
		ListView lv3 = plans.findViewById(R.id.lv_buying_lb);
		firstPage(lv3, 8);
		assertEquals("学会骑两轮自行车", text(adapter(lv3), 0, R.id.buying_tites));
		assertEquals(R.drawable.hw_e_past, drawable(adapter(lv3).getView(0, null, lv3)));
		// delete it
		click(lv3, 1);
		LifeBuyingxqActivity done = TestApp.next(plans, LifeBuyingxqActivity.class);
		TestApp.waitFor(() -> "学会骑两轮自行车".equals(text(done, R.id.et_buying_bt)));
		done.findViewById(R.id.iv_sc).performClick();
		plans = TestApp.next(done, HaveBeenBuyingActivity.class);
		assertEquals("删除成功", TestApp.toast());
		ListView lv4 = plans.findViewById(R.id.lv_buying_lb);
		firstPage(lv4, 8);
		assertEquals("每天阅读半小时", text(adapter(lv4), 0, R.id.buying_tites));
		// After deletion no row with that rid remains, and the list falls back to the seeded plan
		// at the top.
		assertEquals(null, StubServer.db().find("studyPlans", "rid", row.getString("rid")));
	}

	@Test
	public void rejectedSessionAsksToLogInAgain() {
		TestApp.login("13800000001");
		// the key the app holds is no longer the server's
		synchronized (StubServer.db()) {
			StubServer.db().find("users", "userID", "1").put("pfkey", "expired");
		}
		// Builds the milestone screen directly with an explicit Intent, skipping the home tab,
		// since only the rejected fetch matters here.
		Activity milestones = Robolectric.buildActivity(MilestoneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MilestoneActivity.class)).setup().get();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录已失效，请重新登录", shadowOf(dialog).getMessage().toString());
		// Confirming must open LoginActivity, clear the stored login id and finish the screen that
		// hit the rejection.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.next(milestones, LoginActivity.class);
		assertEquals(null, new LoginDB(RuntimeEnvironment.getApplication()).getUser().getLogeId());
		assertTrue(milestones.isFinishing());
	}

	/** YourTutorActivity as the home tab's iv_02 opens it, once both its lists have arrived. */
	private static YourTutorActivity tutor(String mobile) {
		// The login comes first, so every screen built afterwards fetches as this user.
		TestApp.login(mobile);
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		main.findViewById(R.id.iv_02).performClick();
		YourTutorActivity tutor = TestApp.next(main, YourTutorActivity.class);
		GridView teachers = tutor.findViewById(R.id.teachers_gridview);
		GridView scores = tutor.findViewById(R.id.gv_pglb);
		// Both grids get their adapters from asynchronous fetches; after this wait, callers can
		// read them at once.
		TestApp.waitFor(() -> teachers.getAdapter() != null && scores.getAdapter() != null);
		return tutor;
	}

	/** A Back key press, as the device sends it. */
	private static void back(Activity screen) {
		// Sends both the down and the up event, so a screen that handles Back on either phase of
		// the press sees it.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static Adapter adapter(ListView lv) {
		// The pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter for the header
		// and load-more footer; unwrapping gives plain data rows, whose indexes are one less than
		// the positions click() takes.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Waits for a screen's first page: n rows, and its loading dialog gone once the page is shown. */
	private static void firstPage(ListView lv, int n) {
		// Waiting on the loading dialog as well keeps later taps from landing while a fetch is
		// still showing its progress.
		TestApp.waitFor(() -> rows(lv) == n && !ShadowDialog.getLatestDialog().isShowing());
	}

	private static int rows(ListView lv) {
		// Counts data rows only, leaving out the header and the footer.
		return adapter(lv).getCount();
	}

	private static String text(Activity screen, int id) {
		// The id must name a TextView or a subclass such as EditText, or the cast throws.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		// Same read as above, but inside a single bound row rather than a whole screen.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A view of row i as the adapter binds it. */
	private static String text(Adapter adapter, int i, int id) {
		// Binds with no convertView and no parent, so each call builds a fresh row from the data
		// at position i.
		return text(adapter.getView(i, null, null), id);
	}

	/** An item tap as the user makes it (list positions count the pull-to-refresh header). */
	private static void click(AdapterView<?> view, int position) {
		// Passes a null view and an id equal to the position, so the listener must work from the
		// position alone.
		view.performItemClick(null, position, position);
		// The wait's condition already holds; it only lets work queued by the tap run before the
		// caller continues.
		TestApp.waitFor(() -> true);
	}

	private static GridView picturesOf(ListView lv, int row) {
		// Each moment row holds its own GridView of pictures.
		return adapter(lv).getView(row, null, lv).findViewById(R.id.gift_item_gridview);
	}

	private static int drawable(View row) {
		// Returns the resource id the icon's drawable was built from, so tests can compare it with
		// R.drawable constants.
		return shadowOf(row.findViewById(R.id.buying_iv).getBackground()).getCreatedFromResId();
	}

	/** Clicks "加载更多" once the footer is on screen; returns the footer's text view. */
	private static TextView loadMore(ListView lv) {
		// Scrolling to the last position, the footer, gets it laid out so findViewById can reach
		// it.
		lv.setSelection(lv.getCount() - 1);
		TestApp.waitFor(() -> lv.findViewById(R.id.load_more) != null);
		TextView more = lv.findViewById(R.id.load_more);
		// The click starts the next page's fetch; callers then wait on the returned view's text.
		more.performClick();
		return more;
	}

	/** Pulls the list down from its top (its first row on screen) and lets go. */
	private static void refresh(ListView lv) {
		// Every event shares down time t, and each later event's time steps forward from it.
		long t = SystemClock.uptimeMillis();
		// Pressed at y=50, moved in 100-pixel steps to y=600 and released there: a 550-pixel drag
		// from the top that pulls the header far enough to refresh.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 600; y += 100) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	private static String today() {
		// Formats today's date the way the lists show it, with the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
