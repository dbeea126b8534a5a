/*
 * Robolectric tests drive the creation club, its topics, the flea market and the works pages
 * through their real screens, against the data tables of a StubServer reset before each test. Each
 * test builds or reaches an activity, then waits until the list rows or toasts it expects appear,
 * because the screens load their data asynchronously. It then clicks views, checks what the screen
 * shows and reads the stub tables to confirm what reached the server. The private helpers at the
 * end handle row lookup in lists with a header, paging, picking a picture, sending input and
 * confirming dialogs.
 */
package com.example.zaowushaonian_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.example.zaowushaonian_android.activity.BMainActivity;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.CreationClubActivity;
import com.example.zaowushaonian_android.activity.ui.CreationClubHtActivity;
import com.example.zaowushaonian_android.activity.ui.FleaMarketActivity;
import com.example.zaowushaonian_android.activity.ui.FleaMarketplActivity;
import com.example.zaowushaonian_android.activity.ui.FleaMarketxqActivity;
import com.example.zaowushaonian_android.activity.ui.IndividualWorksActivity;
import com.example.zaowushaonian_android.activity.ui.IndividualWorksAllplActivity;
import com.example.zaowushaonian_android.activity.ui.IndividualWorksAllxaActivity;
import com.example.zaowushaonian_android.activity.ui.TwoallActivity;
import com.example.zaowushaonian_android.activity.ui.TwomyActivity;
import com.example.zaowushaonian_android.activity.ui.WorksaddActivity;
import com.example.zaowushaonian_android.brad.WorksMy;
import com.example.zaowushaonian_android.brad.Flea;
import com.example.zaowushaonian_android.util.LoginDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Jobs E1-E6: the creation club, its topics, the flea market, works and their comments. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {

	/**
	 * Runs before every test, so each test starts from the same server data and the same logged-in
	 * account; the later assertions on userID "1" depend on this login.
	 */
	@Before
	public void server() {
		TestApp.server();
		TestApp.login("13800000001");
	}

	/**
	 * Opens the club from the main screen, checks the carousel and topic list, then opens a topic
	 * and the two club shortcuts.
	 */
	@Test
	public void clubListsTopicsAndOpensThem() {
		// a carousel of seven pictures, one more than the six pages
		for (int i = 4; i <= 7; i++) {
			// The loop adds four carousel rows (crid 4 to 7), so the carousel reaches the seven
			// entries the wait below expects.
			StubServer.db().table("carousels").add(new JSONObject().fluentPut("crid", "" + i).fluentPut("cflag", "0").fluentPut("imageurl", "upload/carousel/1.png"));
		}
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		main.findViewById(R.id.iv_04).performClick();
		CreationClubActivity club = TestApp.next(main, CreationClubActivity.class);
		ListView topics = (ListView) club.findViewById(R.id.lv_club);
		// The carousel list is a private field read by reflection. The wait needs both the three
		// topic rows and all seven carousel entries, so the pager checks below run only after both
		// loads have finished.
		TestApp.waitFor(() -> topics.getChildCount() == 3 && ((List<?>) ReflectionHelpers.getField(club, "carousel")).size() == 7);
		// Seven carousel entries give six pager pages and six indicator views, so the seventh
		// picture gets no page.
		assertEquals(6, ((ViewPager) club.findViewById(R.id.vp_club)).getAdapter().getCount());
		assertEquals(6, ((ViewGroup) club.findViewById(R.id.ll_tag_club)).getChildCount());
		assertEquals("乐高搭建从几岁开始", text(topics.getChildAt(1), R.id.tv_tite));
		assertEquals("帮助专家：李老师", text(topics.getChildAt(1), R.id.tv_name));
		// Position 1 is passed as both position and id, matching the row the title assertions
		// above read.
		topics.performItemClick(topics.getChildAt(1), 1, 1);
		CreationClubHtActivity topic = TestApp.next(club, CreationClubHtActivity.class);
		assertEquals("乐高搭建从几岁开始", text(topic, R.id.tv_title));
		club.findViewById(R.id.iv_01_club).performClick();
		// getNextStartedActivity takes intents from the shadow's queue, so each check reads the
		// activity started by the click just before it.
		assertEquals(IndividualWorksActivity.class.getName(), shadowOf(club).getNextStartedActivity().getComponent().getClassName());
		club.findViewById(R.id.iv_02_club).performClick();
		assertEquals(FleaMarketActivity.class.getName(), shadowOf(club).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Uses topic rid 1, whose three stored comments the counts below start from.
	 */
	@Test
	public void topicCommentsAreAddedAndDeleted() {
		CreationClubHtActivity topic = Robolectric.buildActivity(CreationClubHtActivity.class,
				new Intent().putExtra("rid", "1").putExtra("title", "怎样让孩子爱上画画")).setup().get();
		ListView comments = (ListView) topic.findViewById(R.id.lv_clud_pllb);
		// The comment count label is checked together with the rows, so the header and the list
		// are known to come from the same load.
		TestApp.waitFor(() -> comments.getChildCount() == 3 && text(topic, R.id.tv_piuglun).equals("评论(3)"));
		assertEquals("孩子一拿起画笔就坐不住，家长该怎么办？", text(topic, R.id.tv_neirong));
		// Replies sit in a ListView nested inside each comment row; the first reply of the third
		// comment carries the author name with a trailing colon.
		assertEquals("王老师:", text(((ListView) comments.getChildAt(2).findViewById(R.id.club_item_listView)).getChildAt(0), R.id.tv_name));
		assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.iv_club_sc).getVisibility());
		assertEquals(View.VISIBLE, comments.getChildAt(1).findViewById(R.id.iv_club_sc).getVisibility());
		// Sending with an empty input only raises the toast; the server table still has its
		// original three rows before the send below.
		topic.findViewById(R.id.iv_fs_club).performClick();
		assertEquals("内容不能为空", TestApp.toast());
		send(topic, R.id.et_bepuin_club, R.id.iv_fs_club, "我们每天画一张。", "评论成功");
		TestApp.waitFor(() -> comments.getChildCount() == 4);
		// The new comment appears at row 0 and the input is cleared, so comments are listed newest
		// first.
		assertEquals("我们每天画一张。", text(comments.getChildAt(0), R.id.tv_vido_content));
		assertEquals("", text(topic, R.id.et_bepuin_club));
		assertEquals(4, StubServer.db().where("topicReviews", "mrid", "1").size());
		// Row 0 is the comment just posted; deleting it brings back the earlier first comment and
		// the server count returns to 3.
		comments.getChildAt(0).findViewById(R.id.iv_club_sc).performClick();
		confirm("删除成功");
		TestApp.waitFor(() -> comments.getChildCount() == 3);
		assertEquals("我家孩子喜欢画恐龙，每天都画。", text(comments.getChildAt(0), R.id.tv_vido_content));
		assertEquals(3, StubServer.db().where("topicReviews", "mrid", "1").size());
	}

	/**
	 * Covers two failure paths: a topic with no picture, and a session the server no longer
	 * accepts.
	 */
	@Test
	public void rejectedSessionOrMissingPictureOnATopic() {
		CreationClubHtActivity topic = Robolectric.buildActivity(CreationClubHtActivity.class,
				new Intent().putExtra("rid", "3").putExtra("title", "手工课需要准备什么")).setup().get();
		// Topic rid 3 has no picture, which the screen reports only through a toast, so the test
		// polls for it.
		TestApp.waitFor(() -> "暂无图像".equals(TestApp.toast()));
		assertEquals("评论(0)", text(topic, R.id.tv_piuglun));
		// Changing the stored pfkey of user 1 makes the server reject the next request from this
		// client's session.
		StubServer.db().find("users", "userID", "1").put("pfkey", "logged-in-elsewhere");
		topic = Robolectric.buildActivity(CreationClubHtActivity.class,
				new Intent().putExtra("rid", "1").putExtra("title", "怎样让孩子爱上画画")).setup().get();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录已失效，请重新登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.next(topic, LoginActivity.class);
		// Pressing the dialog's positive button opens the login screen, finishes the topic screen
		// and clears the logeId stored by LoginDB.
		assertTrue(topic.isFinishing());
		assertEquals(null, new LoginDB(topic).getUser().getLogeId());
	}

	/**
	 * Pages through the market list, then posts an item and checks the validation order: title,
	 * then content, then picture.
	 */
	@Test
	public void fleaMarketPagesAndPostsAnItem() throws Exception {
		CreationClubActivity club = Robolectric.buildActivity(CreationClubActivity.class).setup().get();
		club.findViewById(R.id.iv_02_club).performClick();
		FleaMarketActivity market = TestApp.next(club, FleaMarketActivity.class);
		ListView list = (ListView) market.findViewById(R.id.lv_flea_lb);
		// Position 1 is the first item, because position 0 of these pull lists is the header.
		TestApp.waitFor(() -> shows(list, 1, R.id.tv_bt, "九成新儿童自行车"));
		assertEquals("发布者：朵朵妈妈", text(row(list, 1), R.id.tv_wh));
		assertEquals("2", text(row(list, 1), R.id.tv_pinlunshu));
		// The first page holds four items; loading more adds two and the footer text changes,
		// marking the end of the list.
		assertEquals(4, rows(list));
		loadMore(list);
		TestApp.waitFor(() -> rows(list) == 6 && text(list, R.id.load_more).equals("没有更多了"));
		// With the header at position 0, item 6 is the sixth and last item.
		assertEquals("轮滑鞋", ((Flea) list.getItemAtPosition(6)).getTitle());

		market.findViewById(R.id.pinglun_a).performClick();
		FleaMarketplActivity post = TestApp.next(market, FleaMarketplActivity.class);
		post.findViewById(R.id.fabiao_a).performClick();
		assertEquals("标题不能为空", TestApp.toast());
		((EditText) post.findViewById(R.id.et_bt)).setText("儿童书桌");
		post.findViewById(R.id.fabiao_a).performClick();
		assertEquals("内容不能为空", TestApp.toast());
		((EditText) post.findViewById(R.id.et_nr)).setText("可升降，用了一年。");
		post.findViewById(R.id.fabiao_a).performClick();
		// Each press stops at the first missing field, so every field is filled one at a time
		// before the next press.
		assertEquals("请选择图片", TestApp.toast());
		pickPicture(post, (GridView) post.findViewById(R.id.noScrollgridview));
		post.findViewById(R.id.fabiao_a).performClick();
		TestApp.waitFor(() -> "发布成功".equals(TestApp.toast()));
		// A successful post starts a fresh market screen and finishes the post screen, rather than
		// returning to the old list.
		FleaMarketActivity fresh = TestApp.next(post, FleaMarketActivity.class);
		assertTrue(post.isFinishing());
		ListView freshList = (ListView) fresh.findViewById(R.id.lv_flea_lb);
		TestApp.waitFor(() -> shows(freshList, 1, R.id.tv_bt, "儿童书桌"));
		assertEquals("发布者：小明妈妈", text(row(freshList, 1), R.id.tv_wh));
		assertEquals("0", text(row(freshList, 1), R.id.tv_pinlunshu));
		// The new item is stored first in the markets table; its picture width 40 comes from the
		// 40x30 PNG made by pickPicture.
		JSONObject item = StubServer.db().table("markets").get(0);
		assertEquals("40", item.getJSONArray("mibList").getJSONObject(0).getString("width"));
		assertEquals("1", item.getString("userID"));
	}

	/**
	 * With the markets table empty, the empty-state view is shown and the list container is
	 * hidden.
	 */
	@Test
	public void emptyFleaMarketSaysSo() {
		StubServer.db().table("markets").clear();
		FleaMarketActivity market = Robolectric.buildActivity(FleaMarketActivity.class).setup().get();
		TestApp.waitFor(() -> market.findViewById(R.id.novalue).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, market.findViewById(R.id.fillvalues).getVisibility());
	}

	/**
	 * Checks the item detail, comments, replies to a comment and to a reply, and deleting a
	 * comment.
	 */
	@Test
	public void fleaItemCommentsRepliesAndDeletes() {
		// a picture the server no longer has: the other one still shows in the carousel
		StubServer.db().table("markets").get(0).getJSONArray("mibList").getJSONObject(1).put("imageurl", "upload/market/6b");
		FleaMarketActivity market = Robolectric.buildActivity(FleaMarketActivity.class).setup().get();
		ListView list = (ListView) market.findViewById(R.id.lv_flea_lb);
		TestApp.waitFor(() -> shows(list, 1, R.id.tv_bt, "九成新儿童自行车"));
		list.performItemClick(row(list, 1), 1, 1);
		FleaMarketxqActivity item = TestApp.next(market, FleaMarketxqActivity.class);
		ListView comments = (ListView) item.findViewById(R.id.lv_flea_pllb);
		// The wait covers both the two comment rows and the title, so every detail field below
		// comes from finished loads.
		TestApp.waitFor(() -> comments.getChildCount() == 2 && text(item, R.id.tv_title).equals("九成新儿童自行车"));
		assertEquals("2015-06-06", text(item, R.id.tv_flea_time));
		assertEquals(View.VISIBLE, item.findViewById(R.id.rl_tps).getVisibility());
		assertEquals("评论(2)", text(item, R.id.tv_piuglun));
		TestApp.waitFor(() -> ((ViewPager) item.findViewById(R.id.vp_fiea)).getAdapter() != null);
		// The carousel indicator still has two views, although one picture URL points to a file
		// the server does not have.
		assertEquals(2, ((ViewGroup) item.findViewById(R.id.ll_tag_fiea)).getChildCount());

		send(item, R.id.et_bepuin_club, R.id.iv_fs_club, "可以便宜点吗？", "评论成功");
		TestApp.waitFor(() -> comments.getChildCount() == 3 && text(item, R.id.tv_piuglun).equals("评论(3)"));
		// Clicking a comment row makes the next send a reply to that comment's author, as the hint
		// shows.
		comments.performItemClick(comments.getChildAt(2), 2, 2);
		assertEquals("@浩浩爸爸", ((EditText) item.findViewById(R.id.et_bepuin_club)).getHint().toString());
		send(item, R.id.et_bepuin_club, R.id.iv_fs_club, "我也想要。", "回复成功");
		TestApp.waitFor(() -> replies(comments, 2).getChildCount() == 2);
		// A reply shows the addressee with a colon in tv_names and the sender, the logged-in user,
		// in tv_name.
		assertEquals("浩浩爸爸:", text(replies(comments, 2).getChildAt(1), R.id.tv_names));
		assertEquals("小明妈妈", text(replies(comments, 2).getChildAt(1), R.id.tv_name));

		ListView replies = replies(comments, 1);
		// The long-click listener is called directly on the nested reply list; it sets the hint to
		// that reply's author.
		replies.getOnItemLongClickListener().onItemLongClick(replies, replies.getChildAt(0), 0, 0);
		assertEquals("@朵朵妈妈", ((EditText) item.findViewById(R.id.et_bepuin_club)).getHint().toString());
		send(item, R.id.et_bepuin_club, R.id.iv_fs_club, "谢谢！", "回复成功");
		TestApp.waitFor(() -> replies(comments, 1).getChildCount() == 2);
		// The second reply stored under comment mrid 2 is the one just sent, addressed to the
		// author of the first reply.
		JSONObject reply = StubServer.db().where("marketReplies", "mrid", "2").get(1);
		assertEquals("朵朵妈妈", reply.getString("toUserName"));
		assertEquals("谢谢！", reply.getString("content"));

		// Row 0 is the comment added above; after it is deleted, item 6 is left with its two
		// original reviews on the server.
		comments.getChildAt(0).findViewById(R.id.iv_club_sc).performClick();
		confirm("删除成功");
		TestApp.waitFor(() -> comments.getChildCount() == 2);
		assertEquals(2, StubServer.db().where("marketReviews", "mrid", "6").size());
	}

	/**
	 * Works page with the all and mine lists: paging, liking and unliking, the picture viewer, and
	 * deleting one's own work.
	 */
	@Test
	public void worksPageLikeUnlikeAndDelete() {
		IndividualWorksActivity works = Robolectric.buildActivity(IndividualWorksActivity.class).setup().get();
		ListView all = (ListView) works.findViewById(R.id.lv_qb_works);
		ListView mine = (ListView) works.findViewById(R.id.lv_wd_works);
		TestApp.waitFor(() -> shows(all, 1, R.id.tv_neirong, "小明的第一幅水彩：大海") && shows(mine, 1, R.id.tv_neirongmy, "小明的第一幅水彩：大海"));
		assertEquals("1", text(row(all, 1), R.id.tv_dianzan));
		assertEquals("2", text(row(all, 1), R.id.tv_pinglun));
		assertEquals("2015-06-14", text(row(all, 1), R.id.tv_flea_time));
		loadMore(all);
		// The all list ends at 14 works and the mine list at 11 after one more page each.
		TestApp.waitFor(() -> rows(all) == 14 && text(all, R.id.load_more).equals("没有更多了"));
		loadMore(mine);
		TestApp.waitFor(() -> rows(mine) == 11 && text(mine, R.id.load_more).equals("没有更多了"));
		assertEquals("第一次画的小鸭子", ((WorksMy) mine.getItemAtPosition(11)).getContent());

		// Scrolling back to the top makes row 1 laid out again, so row() finds a view for position
		// 1.
		all.setSelection(0);
		TestApp.waitFor(() -> shows(all, 1, R.id.tv_dianzan, "1"));
		// The like icon toggles: the first tap likes work 14 (likes 1 to 2), the second removes
		// that like (2 to 1), with matching server rows.
		row(all, 1).findViewById(R.id.iv_dianzan).performClick();
		TestApp.waitFor(() -> "点赞成功".equals(TestApp.toast()));
		TestApp.waitFor(() -> shows(all, 1, R.id.tv_dianzan, "2"));
		assertEquals(2, StubServer.db().where("worksLikes", "mrid", "14").size());
		row(all, 1).findViewById(R.id.iv_dianzan).performClick();
		TestApp.waitFor(() -> "已取消点赞".equals(TestApp.toast()));
		TestApp.waitFor(() -> shows(all, 1, R.id.tv_dianzan, "1"));
		assertEquals(1, StubServer.db().where("worksLikes", "mrid", "14").size());
		TwoallActivity pictures = openPictures(works, all, TwoallActivity.class);
		assertEquals("11", text(pictures, R.id.allsize));

		// Deleting work 14 from the mine list also removes it from the all list and deletes its
		// reviews on the server.
		row(mine, 1).findViewById(R.id.iv_scmy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> "删除成功".equals(TestApp.toast()));
		TestApp.waitFor(() -> shows(mine, 1, R.id.tv_neirongmy, "乐高城堡") && shows(all, 1, R.id.tv_neirong, "朵朵做的纸盒小房子"));
		assertEquals(null, StubServer.db().find("works", "rid", "14"));
		assertEquals(0, StubServer.db().where("worksReviews", "mrid", "14").size());
		TwomyActivity mypictures = openPictures(works, mine, TwomyActivity.class);
		// The mine viewer reports 10 pictures, compared with 11 for the all viewer.
		assertEquals("10", text(mypictures, R.id.allsize));
	}

	@Test
	public void aWorkWithoutPicturesShowsNone() {
		// Work 14 is given an empty picture list before the screen loads, so both of its picture
		// grids get adapters with zero cells.
		StubServer.db().find("works", "rid", "14").put("wibList", new JSONArray());
		IndividualWorksActivity works = Robolectric.buildActivity(IndividualWorksActivity.class).setup().get();
		ListView all = (ListView) works.findViewById(R.id.lv_qb_works);
		ListView mine = (ListView) works.findViewById(R.id.lv_wd_works);
		TestApp.waitFor(() -> shows(all, 1, R.id.tv_neirong, "小明的第一幅水彩：大海") && shows(mine, 1, R.id.tv_neirongmy, "小明的第一幅水彩：大海"));
		assertEquals(0, ((GridView) row(all, 1).findViewById(R.id.works_item_gridview)).getAdapter().getCount());
		assertEquals(0, ((GridView) row(mine, 1).findViewById(R.id.worksmy_item_gridview)).getAdapter().getCount());
	}

	/**
	 * Publishes a work and checks that it becomes the first row of the mine list.
	 */
	@Test
	public void publishedWorkShowsInMine() throws Exception {
		IndividualWorksActivity works = Robolectric.buildActivity(IndividualWorksActivity.class).setup().get();
		ListView mine = (ListView) works.findViewById(R.id.lv_wd_works);
		TestApp.waitFor(() -> shows(mine, 1, R.id.tv_neirongmy, "小明的第一幅水彩：大海"));
		works.findViewById(R.id.zuopin_a).performClick();
		WorksaddActivity add = TestApp.next(works, WorksaddActivity.class);
		add.findViewById(R.id.fabiao_a).performClick();
		assertEquals("内容不能为空", TestApp.toast());
		((EditText) add.findViewById(R.id.et_zp_nr)).setText("小明画的长颈鹿");
		add.findViewById(R.id.fabiao_a).performClick();
		assertEquals("请选择图片", TestApp.toast());
		pickPicture(add, (GridView) add.findViewById(R.id.noScrollgridview));
		add.findViewById(R.id.fabiao_a).performClick();
		TestApp.waitFor(() -> "发布成功".equals(TestApp.toast()) && add.isFinishing());
		// The add screen's result code is passed back to the works screen by hand, with its own
		// intent as the request.
		shadowOf(works).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		TestApp.waitFor(() -> shows(mine, 1, R.id.tv_neirongmy, "小明画的长颈鹿"));
		assertEquals("0", text(row(mine, 1), R.id.tv_dianzanmy));
		JSONObject work = StubServer.db().table("works").get(0);
		// Height 30 comes from the 40x30 PNG supplied by pickPicture.
		assertEquals("30", work.getJSONArray("wibList").getJSONObject(0).getString("height"));
	}

	@Test
	public void aUserWithoutWorksSeesNoneButViewsAllPictures() {
		// Logs in as a second account, which has no works of its own, on top of the login from the
		// setup method.
		TestApp.login("13800000002");
		IndividualWorksActivity works = Robolectric.buildActivity(IndividualWorksActivity.class).setup().get();
		ListView all = (ListView) works.findViewById(R.id.lv_qb_works);
		TestApp.waitFor(() -> works.findViewById(R.id.novalue_my).getVisibility() == View.VISIBLE && shows(all, 1, R.id.tv_dianzan, "1"));
		TwoallActivity pictures = openPictures(works, all, TwoallActivity.class);
		assertEquals("11", text(pictures, R.id.allsize));
		assertEquals("1", text(pictures, R.id.isNo));
	}

	/**
	 * Work 14's comment screen: replying to a reply, replying to a comment, a new comment, and
	 * deleting a comment with its replies.
	 */
	@Test
	public void workCommentsRepliesAndDeletes() {
		IndividualWorksActivity works = Robolectric.buildActivity(IndividualWorksActivity.class).setup().get();
		ListView all = (ListView) works.findViewById(R.id.lv_qb_works);
		TestApp.waitFor(() -> shows(all, 1, R.id.tv_pinglun, "2"));
		row(all, 1).findViewById(R.id.iv_pinglun).performClick();
		IndividualWorksAllxaActivity work = TestApp.next(works, IndividualWorksAllxaActivity.class);
		ListView comments = (ListView) work.findViewById(R.id.lv_works_pllb);
		TestApp.waitFor(() -> comments.getChildCount() == 2);
		assertEquals("评论(2)", text(work, R.id.tv_piuglun_works));
		// Of the two stored comments, only the first shows its delete icon.
		assertEquals(View.VISIBLE, comments.getChildAt(0).findViewById(R.id.iv_club_sc).getVisibility());
		assertEquals(View.GONE, comments.getChildAt(1).findViewById(R.id.iv_club_sc).getVisibility());

		ListView replies = replies(comments, 0);
		replies.getOnItemLongClickListener().onItemLongClick(replies, replies.getChildAt(0), 0, 0);
		assertEquals("@浩浩爸爸", ((EditText) work.findViewById(R.id.et_works_club)).getHint().toString());
		send(work, R.id.et_works_club, R.id.iv_fs_works, "好的，一起加油！", "回复成功");
		TestApp.waitFor(() -> replies(comments, 0).getChildCount() == 2);
		assertEquals("浩浩爸爸:", text(replies(comments, 0).getChildAt(1), R.id.tv_names));
		comments.performItemClick(comments.getChildAt(1), 1, 1);
		send(work, R.id.et_works_club, R.id.iv_fs_works, "谢谢朵朵妈妈。", "回复成功");
		TestApp.waitFor(() -> replies(comments, 1).getChildCount() == 2);
		// Replying to comment row 1 stores the reply under comment mrid 1, addressed to that
		// comment's author.
		assertEquals("朵朵妈妈", StubServer.db().where("worksReplies", "mrid", "1").get(1).getString("toUserName"));
		// With no reply target left after the previous send, this send posts a new comment instead
		// of a reply.
		send(work, R.id.et_works_club, R.id.iv_fs_works, "下次画山。", "评论成功");
		TestApp.waitFor(() -> comments.getChildCount() == 3 && text(work, R.id.tv_piuglun_works).equals("评论(3)"));
		comments.getChildAt(1).findViewById(R.id.iv_club_sc).performClick();
		confirm("删除成功");
		TestApp.waitFor(() -> comments.getChildCount() == 2);
		// After the comment at row 1 is deleted, no replies remain on the server under mrid 2.
		assertEquals(0, StubServer.db().where("worksReplies", "mrid", "2").size());
		work.findViewById(R.id.pinglun_tv).performClick();
		// The comment link opens the comment screen with the work's rid, 14, as an extra.
		assertEquals("14", TestApp.next(work, IndividualWorksAllplActivity.class).getIntent().getStringExtra("rid"));
	}

	/**
	 * Work 13, at row 2, has no comments; posting the first one opens its detail screen.
	 */
	@Test
	public void firstCommentOnAWorkOpensItsComments() {
		IndividualWorksActivity works = Robolectric.buildActivity(IndividualWorksActivity.class).setup().get();
		ListView all = (ListView) works.findViewById(R.id.lv_qb_works);
		TestApp.waitFor(() -> shows(all, 2, R.id.tv_neirong, "朵朵做的纸盒小房子"));
		row(all, 2).findViewById(R.id.iv_pinglun).performClick();
		IndividualWorksAllplActivity comment = TestApp.next(works, IndividualWorksAllplActivity.class);
		comment.findViewById(R.id.fabiao_tv).performClick();
		assertEquals("内容不能为空", TestApp.toast());
		((EditText) comment.findViewById(R.id.et_works_pinglun)).setText("小房子真可爱！");
		comment.findViewById(R.id.fabiao_tv).performClick();
		TestApp.waitFor(() -> "评论成功".equals(TestApp.toast()));
		// A successful comment starts the detail screen and finishes the comment screen.
		IndividualWorksAllxaActivity work = TestApp.next(comment, IndividualWorksAllxaActivity.class);
		assertTrue(comment.isFinishing());
		ListView comments = (ListView) work.findViewById(R.id.lv_works_pllb);
		TestApp.waitFor(() -> comments.getChildCount() == 1 && text(work, R.id.tv_piuglun_works).equals("评论(1)"));
		assertEquals("小房子真可爱！", text(comments.getChildAt(0), R.id.tv_vido_content));
		assertEquals("13", StubServer.db().where("worksReviews", "mrid", "13").get(0).getString("mrid"));
	}

	/** Taps the first picture of the list's first work and waits for the viewer to show it. */
	private static <T extends Activity> T openPictures(Activity works, ListView list, Class<T> type) {
		// The grid id depends on which list is passed: lv_qb_works rows use works_item_gridview,
		// and every other list uses worksmy_item_gridview.
		GridView grid = (GridView) row(list, 1).findViewById(list.getId() == R.id.lv_qb_works ? R.id.works_item_gridview : R.id.worksmy_item_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		T viewer = TestApp.next(works, type);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
		TestApp.waitFor(() -> pager.getAdapter() != null);
		// The total shown in the allsize text must equal the pager's page count, so a wrong count
		// in either place fails here.
		assertEquals(Integer.parseInt(text(viewer, R.id.allsize)), pager.getAdapter().getCount());
		// Tapping a page closes the viewer, which the next line checks.
		pager.getChildAt(0).performClick();
		assertTrue(viewer.isFinishing());
		return viewer;
	}

	/**
	 * Gets the nested reply ListView of a laid-out comment row; row is a child index, not an
	 * adapter position.
	 */
	private static ListView replies(ListView comments, int row) {
		return (ListView) comments.getChildAt(row).findViewById(R.id.club_item_listView);
	}

	/** Types into the input, taps send and waits for the server's message. */
	private static void send(Activity screen, int input, int button, String content, String msg) {
		((EditText) screen.findViewById(input)).setText(content);
		screen.findViewById(button).performClick();
		// Only a toast with exactly msg ends the wait, so an earlier toast with other text does
		// not satisfy it.
		TestApp.waitFor(() -> msg.equals(TestApp.toast()));
	}

	/** Answers "是"/"确定" in the latest dialog and waits for the server's message. */
	private static void confirm(String msg) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> msg.equals(TestApp.toast()));
	}

	/** The laid-out view of a list position (in pull lists the header is position 0). */
	private static View row(ListView list, int position) {
		// Turns an adapter position into a child index. For example, if the first visible position
		// is 0, position 1 is child 1; once the list scrolls, positions above the top give a
		// negative index.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Checks the row, then the view inside it, before reading text. While a list is still loading
	 * these can be null, and text() would throw.
	 */
	private static boolean shows(ListView list, int position, int id, String text) {
		View row = row(list, position);
		return row != null && row.findViewById(id) != null && text(row, id).equals(text);
	}

	private static int rows(ListView list) {
		// Counts only data items. For example, an adapter count of 6 with one header and one
		// footer gives 4.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void loadMore(ListView list) {
		// Selecting the last position brings the footer into the laid-out rows. Idling the main
		// looper runs that layout, so the load_more view can be found and clicked.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewById(R.id.load_more).performClick();
	}

	/** Taps the grid's "添加图片" cell and answers the pick with a 40x30 PNG made here. */
	private static void pickPicture(Activity screen, GridView grid) throws Exception {
		// Idling lays out the grid, so the last cell exists as a child before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// The add cell is the grid's last cell; with no picture chosen yet the grid has one cell
		// and add is 0.
		int add = grid.getCount() - 1;
		grid.performItemClick(grid.getChildAt(add), add, add);
		// Takes the activity started for a result by the click; the check below confirms it is a
		// pick request.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The file name includes System.nanoTime(), so repeated picks in one test write separate
		// files.
		File png = new File(screen.getCacheDir(), "picked" + System.nanoTime() + ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// Returns RESULT_OK with a file Uri, delivered to the screen as the answer to the recorded
		// pick intent.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	private static String text(Activity screen, int id) {
		// Searching from the decor view covers the whole window, including views outside the
		// activity's content view.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		// Throws if the id is missing or its view is not a TextView, which is why shows() checks
		// for null first.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
