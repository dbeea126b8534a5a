/*
 * Robolectric tests of the Channels tab and the video screens, run against the stub server. Each
 * test starts from seed data, logs in the member with mobile 13800000001 and builds BMainActivity
 * into the field main. It then drives views by clicks, touch events and direct listener calls, and
 * waits on toasts, row text or stub database rows. The row helpers take 0-based data indexes and
 * add 1 for the pull list's header. They idle the main looper after each action so list layout and
 * posted callbacks catch up.
 */
package com.example.zaowushaonian_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.example.zaowushaonian_android.activity.BMainActivity;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.ChannelsVideoActivity;
import com.example.zaowushaonian_android.activity.ui.ChannelsVideoDixActivity;
import com.example.zaowushaonian_android.activity.ui.ChannelsVideoLbDixActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.util.LoginDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Jobs F1-F4: the Channels tab's videos, a video with its comments, the full-screen pages, playing in the list. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * The play URL of video 14 for user 1 with key k1a2b3c4. The sign value is left open because
	 * tests only use startsWith; other videos are checked by swapping 14.mp4.
	 */
	private static final String PLAY = Contants.ZAOWUSHAONIAN + "upload/video/14.mp4?userID=1&pfkey=k1a2b3c4&sign=";
	/**
	 * Set by openChannels(boolean); tests and helpers read it afterwards, so a Channels screen
	 * must be opened first.
	 */
	private BMainActivity main;

	@Before
	public void server() {
		// Reset before every test, so likes, comments and key changes made by one test never reach
		// the next.
		TestApp.server();
	}

	@Test
	public void channelsListsPageRefreshLikeAndUnlike() {
		View tab = openChannels();
		ListView all = (ListView) tab.findViewById(R.id.lv_qb);
		ListView my = (ListView) tab.findViewById(R.id.lv_wd);
		assertEquals("小明的第一次骑车", text(row(all, 0), R.id.tv_vid_tites));
		assertEquals("小明妈妈", text(row(all, 0), R.id.tv_vid_name));
		assertEquals("乐乐爸爸", text(row(all, 1), R.id.tv_vid_name));
		// The first video's comment count, matching its two seeded comments shown on the video
		// page.
		assertEquals("2", text(row(all, 0), R.id.tv_pl_shu));
		// each list pages on: all to its 14 videos, then mine to my 11 (its own page 2)
		loadMore(all);
		// The first page holds 10 rows; loading more brings all 14, and the footer then shows its
		// end text.
		TestApp.waitFor(() -> rows(all) == 14 && "没有更多了".equals(footer(all)));
		tab.findViewById(R.id.b_video_wd).performClick();
		loadMore(my);
		TestApp.waitFor(() -> rows(my) == 11 && "没有更多了".equals(footer(my)));
		assertEquals("生日会", text(row(my, 10), R.id.tv_vid_tites));
		// pulling down reloads the first page
		tab.findViewById(R.id.b_video_qb).performClick();
		// footer() scrolled to the end, so the list is put back at its header before the pull
		// starts.
		all.setSelection(0);
		pull(all);
		// A refresh drops back to the first 10 rows, and the footer offers more again.
		TestApp.waitFor(() -> rows(all) == 10 && "加载更多".equals(footer(all)));
		// like in all, unlike in mine; each list is reloaded with the server's counts
		row(all, 0).findViewById(R.id.iv_dz_shu).performClick();
		TestApp.waitFor(() -> ShadowToast.showedToast("点赞成功") && "2".equals(text(row(all, 0), R.id.tv_dz_shu)));
		// The like is stored for video 14 and user 1, the logged-in member.
		assertTrue(liked("14", "1"));
		// The second row of my videos is video 12, and it was reloaded after the like in all
		// videos.
		assertEquals("1", text(row(my, 1), R.id.tv_dz_shu));
		row(my, 1).findViewById(R.id.iv_dz_shu).performClick();
		TestApp.waitFor(() -> ShadowToast.showedToast("已取消赞") && "0".equals(text(row(my, 1), R.id.tv_dz_shu)));
		assertFalse(liked("12", "1"));
		// a row tapped again after the like was undone elsewhere gets the server's message
		synchronized (StubServer.db()) {
			StubServer.db().table("video_likes").clear();
		}
		// Row 1 of all videos is video 13. Its row still shows it liked, but the server no longer
		// has the like.
		row(all, 1).findViewById(R.id.iv_dz_shu).performClick();
		TestApp.waitFor(() -> ShadowToast.showedToast("您还没有赞过"));
	}

	@Test
	public void longPressPlaysARowInPlaceAndStopShowsItsCover() {
		View tab = openChannels();
		ListView all = (ListView) tab.findViewById(R.id.lv_qb);
		// a stop before anything plays does nothing
		row(all, 0).findViewById(R.id.iv_stop).performClick();
		// the second row of all videos plays its own video instead of its cover; its stop button ends it
		View row = longPress(all, 1);
		VideoView video = (VideoView) row.findViewById(R.id.videoview);
		assertEquals(View.GONE, row.findViewById(R.id.rl_vv_zbbf).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_vv_bf).getVisibility());
		assertTrue(video.isPlaying());
		// Row 1 of all videos plays video 13's URL.
		assertTrue(shadowOf(video).getVideoURIString().startsWith(PLAY.replace("14.mp4", "13.mp4")));
		row.findViewById(R.id.iv_stop).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_vv_zbbf).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.rl_vv_bf).getVisibility());
		assertFalse(video.isPlaying());
		// the first row plays; unliking the second reloads the list and leaves it playing
		View first = longPress(all, 0);
		VideoView firstVideo = (VideoView) first.findViewById(R.id.videoview);
		// Unliking video 13 takes its count from 2 to 1 and rebinds the rows; the first row's
		// video must keep playing.
		row(all, 1).findViewById(R.id.iv_dz_shu).performClick();
		TestApp.waitFor(() -> ShadowToast.showedToast("已取消赞") && "1".equals(text(row(all, 1), R.id.tv_dz_shu)));
		assertTrue(firstVideo.isPlaying());
		// scrolled until the third row is bound, the first still showing: its stop ends its own video
		scrollUntil(all, () -> all.getLastVisiblePosition() == 3);
		assertEquals(1, all.getFirstVisiblePosition());
		first.findViewById(R.id.iv_stop).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.rl_vv_zbbf).getVisibility());
		assertFalse(firstVideo.isPlaying());
		// played again and scrolled out of view it pauses; its row view, re-used, shows another video's cover
		longPress(all, 0);
		// Position 1 (row 0) has left the screen.
		scrollUntil(all, () -> all.getFirstVisiblePosition() > 1);
		assertFalse(firstVideo.isPlaying());
		// Scrolling on until the recycled view is bound to another video, which must show its
		// cover, not the stopped player.
		scrollUntil(all, () -> !"小明的第一次骑车".equals(text(first, R.id.tv_vid_tites)));
		assertEquals(View.VISIBLE, first.findViewById(R.id.rl_vv_zbbf).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.rl_vv_bf).getVisibility());
		assertFalse(firstVideo.isPlaying());
		// the same in my videos, whose rows have no stop button
		tab.findViewById(R.id.b_video_wd).performClick();
		// Row 1 of my videos is video 12.
		View mine = longPress((ListView) tab.findViewById(R.id.lv_wd), 1);
		assertEquals(View.GONE, mine.findViewById(R.id.rl_vv_zbbf).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_vv_bf).getVisibility());
		assertTrue(((VideoView) mine.findViewById(R.id.videoview)).isPlaying());
		assertTrue(shadowOf((VideoView) mine.findViewById(R.id.videoview)).getVideoURIString().startsWith(PLAY.replace("14.mp4", "12.mp4")));
	}

	@Test
	public void videoWithCommentsAddDeleteAndPlay() {
		ChannelsVideoActivity video = openVideo();
		ListView comments = (ListView) video.findViewById(R.id.lv_vido_pllb);
		assertEquals("小明的第一次骑车", text(video.getWindow().getDecorView(), R.id.tv_vid_tite));
		assertEquals("在公园里学会了骑自行车", text(video.getWindow().getDecorView(), R.id.tv_vid_summary));
		assertEquals("评论(2)", text(video.getWindow().getDecorView(), R.id.tv_vid_plh));
		assertEquals("下次去更大的公园", text(comments.getChildAt(0), R.id.tv_vido_content));
		assertEquals(View.VISIBLE, comments.getChildAt(0).findViewById(R.id.iv_vido_sc).getVisibility());
		assertEquals(View.GONE, comments.getChildAt(1).findViewById(R.id.iv_vido_sc).getVisibility());
		EditText input = (EditText) video.findViewById(R.id.et_bepuin);
		// an empty comment is refused before any request
		input.setText("   ");
		video.findViewById(R.id.iv_fs).performClick();
		assertEquals("内容不能为空", TestApp.toast());
		// No comment reached the server.
		assertEquals(2, StubServer.db().where("video_reviews", "mrid", "14").size());
		input.setText("骑车要戴好头盔");
		video.findViewById(R.id.iv_fs).performClick();
		// The new comment is listed first, above the two seeded ones.
		TestApp.waitFor(() -> comments.getChildCount() == 3 && "骑车要戴好头盔".equals(text(comments.getChildAt(0), R.id.tv_vido_content)));
		assertTrue(ShadowToast.showedToast("评论成功"));
		assertEquals("评论(3)", text(video.getWindow().getDecorView(), R.id.tv_vid_plh));
		// The input is cleared after a successful send.
		assertEquals("", input.getText().toString());
		assertEquals("骑车要戴好头盔", StubServer.db().where("video_reviews", "mrid", "14").get(0).getString("content"));
		// deleting my comment, after confirming
		delete(comments.getChildAt(0));
		TestApp.waitFor(() -> comments.getChildCount() == 2 && ShadowToast.showedToast("删除成功"));
		assertEquals(2, StubServer.db().where("video_reviews", "mrid", "14").size());
		// one already gone from the server: its message, nothing removed
		StubServer.db().delete("video_reviews", "rid", "2");
		delete(comments.getChildAt(0));
		TestApp.waitFor(() -> ShadowToast.showedToast("评论不存在"));
		// playing: the VideoView gets the video's URL with the user's keys
		video.findViewById(R.id.iv_vid_bf).performClick();
		assertEquals(View.VISIBLE, video.findViewById(R.id.rl_v_bf).getVisibility());
		// The player gets the user's ID and key in the URL.
		assertTrue(shadowOf((VideoView) video.findViewById(R.id.videoview)).getVideoURIString().startsWith(PLAY));
	}

	@Test
	public void fullScreenPages() {
		// from a video's page to full screen and back
		ChannelsVideoActivity video = openVideo();
		video.findViewById(R.id.iv_vid_bf).performClick();
		video.findViewById(R.id.iv_quanping).performClick();
		ChannelsVideoDixActivity dix = TestApp.next(video, ChannelsVideoDixActivity.class);
		// Going full screen finishes the video page, and the way back builds a fresh one.
		assertTrue(video.isFinishing());
		assertTrue(shadowOf((VideoView) dix.findViewById(R.id.videoview_dix)).getVideoURIString().startsWith(PLAY));
		dix.findViewById(R.id.iv_dis).performClick();
		ChannelsVideoActivity back = TestApp.next(dix, ChannelsVideoActivity.class);
		assertEquals("小明的第一次骑车", text(back.getWindow().getDecorView(), R.id.tv_vid_tite));
		// The fresh page is opened with rid 14 in its Intent.
		assertEquals("14", back.getIntent().getStringExtra("rid"));
		// from a row of all videos; on return both lists show the server's state again
		View row = row((ListView) main.findViewById(R.id.lv_qb), 0);
		row.findViewById(R.id.iv_quanping).performClick();
		// The row's full-screen page is started for a result, so it is read from the for-result
		// queue.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ChannelsVideoLbDixActivity.class.getName(), started.intent.getComponent().getClassName());
		ChannelsVideoLbDixActivity lb = Robolectric.buildActivity(ChannelsVideoLbDixActivity.class, started.intent).setup().get();
		assertTrue(shadowOf((VideoView) lb.findViewById(R.id.videoview_dix)).getVideoURIString().startsWith(PLAY));
		lb.findViewById(R.id.iv_dis).performClick();
		assertEquals(BMainActivity.class.getName(), shadowOf(lb).getNextStartedActivity().getComponent().getClassName());
		// A third comment on video 14 is added while the full-screen page is open. Row 0 of both
		// lists is video 14, so both counts must go from 2 to 3.
		JSONObject review = new JSONObject();
		review.put("mrid", "14");
		review.put("userID", "2");
		review.put("content", "好棒");
		review.put("createTime", "2016-05-03 09:00");
		StubServer.db().insert("video_reviews", "rid", review);
		// Handing main the cancelled result is what triggers the reload of both lists.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		TestApp.waitFor(() -> "3".equals(text(row((ListView) main.findViewById(R.id.lv_qb), 0), R.id.tv_pl_shu))
				&& "3".equals(text(row((ListView) main.findViewById(R.id.lv_wd), 0), R.id.tv_pl_shu)));
	}

	@Test
	public void rejectedSessionAsksToLogInAgain() throws Exception {
		// the real Intents of the three video screens, while the session holds
		ChannelsVideoActivity video = openVideo();
		video.findViewById(R.id.iv_vid_bf).performClick();
		video.findViewById(R.id.iv_quanping).performClick();
		// The Intents are captured while the key is still valid, so each screen can be rebuilt
		// after the key changes.
		Intent dix = shadowOf(video).getNextStartedActivity();
		ListView all = (ListView) main.findViewById(R.id.lv_qb);
		row(all, 0).findViewById(R.id.iv_quanping).performClick();
		Intent lb = shadowOf(main).getNextStartedActivity();
		// the user logs in elsewhere: the server holds another key now
		StubServer.db().find("users", "userID", "1").put("pfkey", "n9m8l7k6");
		for (Intent intent : new Intent[] { video.getIntent(), dix, lb }) {
			// Dialogs shown so far are skipped, so only this screen's dialog is counted.
			int shown = ShadowDialog.getShownDialogs().size();
			// Each screen is rebuilt from its own Intent; building it fires its first request.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			relogin(Robolectric.buildActivity(type, intent).setup().get(), shown);
		}
		// the tab's own lists: the dialog comes from the main thread, over an empty list
		int shown = ShadowDialog.getShownDialogs().size();
		all.setSelection(0);
		pull(all);
		relogin(main, shown);
		// Confirming the dialog finishes main, empties the list and clears the stored login.
		assertTrue(main.isFinishing());
		assertEquals(0, rows(all));
		assertNull(new LoginDB(RuntimeEnvironment.getApplication()).getUser().getLogeId());
	}

	@Test
	public void noVideosShowTheEmptyViews() {
		synchronized (StubServer.db()) {
			StubServer.db().table("videos").clear();
		}
		// false skips the row wait, since both lists stay empty.
		View tab = openChannels(false);
		TestApp.waitFor(() -> tab.findViewById(R.id.novalue_qb).getVisibility() == View.VISIBLE
				&& tab.findViewById(R.id.novalue_my).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.findViewById(R.id.fillvalues_kc_qb).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.fillvalues_my).getVisibility());
		// An empty result must not be reported as a network error.
		assertFalse(ShadowToast.showedToast("网络连接异常"));
	}

	/** Logs the seeded member in, opens the main screen, switches to the Channels tab, waits for both lists. */
	private View openChannels() {
		View tab = openChannels(true);
		// Both counts must be 10 and the rows bound as children, so later row() calls find views.
		TestApp.waitFor(() -> rows((ListView) tab.findViewById(R.id.lv_qb)) == 10 && row((ListView) tab.findViewById(R.id.lv_qb), 0) != null
				&& rows((ListView) tab.findViewById(R.id.lv_wd)) == 10 && row((ListView) tab.findViewById(R.id.lv_wd), 1) != null);
		return tab;
	}

	private View openChannels(boolean any) {
		TestApp.login("13800000001");
		main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("channels");
		View[] tab = new View[1];
		// The fragment is added and gets its view after the looper runs, so both are polled.
		TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("channels") != null
				&& (tab[0] = main.getSupportFragmentManager().findFragmentByTag("channels").getView()) != null);
		return tab[0];
	}

	/** Taps the first row of all videos and opens the video page it starts. */
	private ChannelsVideoActivity openVideo() {
		ListView all = (ListView) openChannels().findViewById(R.id.lv_qb);
		// The row view of data index 0 is passed with list position 1, because position 0 is the
		// header.
		all.performItemClick(row(all, 0), 1, all.getItemIdAtPosition(1));
		ChannelsVideoActivity video = TestApp.next(main, ChannelsVideoActivity.class);
		ListView comments = (ListView) video.findViewById(R.id.lv_vido_pllb);
		// Waits for the video's two seeded comments, which every caller relies on.
		TestApp.waitFor(() -> comments.getChildCount() == 2);
		return video;
	}

	/** Waits for the one "登录已失效" dialog a screen shows, confirms it, and expects the login screen. */
	private void relogin(Activity screen, int from) {
		// Exactly one new dialog; a second one from the same screen would fail the wait.
		TestApp.waitFor(() -> relogins(from) == 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.next(screen, LoginActivity.class);
	}

	private int relogins(int from) {
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		int n = 0;
		// Only dialogs shown after the count taken by the caller.
		for (android.app.Dialog d : shown.subList(from, shown.size())) {
			// Only AlertDialogs still showing whose title is R.string.title are counted.
			if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getTitle().toString()
					.equals(RuntimeEnvironment.getApplication().getString(R.string.title))) {
				n++;
			}
		}
		return n;
	}

	private static void delete(View comment) {
		// Taps the delete icon, then confirms on the newest alert dialog.
		comment.findViewById(R.id.iv_vido_sc).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static boolean liked(String mrid, String userID) {
		// True when any like of this video belongs to this user.
		for (JSONObject like : StubServer.db().where("video_likes", "mrid", mrid)) {
			if (userID.equals(like.getString("userID"))) {
				return true;
			}
		}
		return false;
	}

	/** The rows of a pull list, without its header and footer. */
	private static int rows(ListView lv) {
		// Header and footer are adapter items, so 10 rows give a count of 12.
		return lv.getAdapter().getCount() - 2;
	}

	/** The view of a row (0-based) when it is on screen, else null; the header is position 0. */
	private static View row(ListView lv, int index) {
		// Scrolls only when position index+1 is off screen, then idles so the list lays it out.
		if (index + 1 < lv.getFirstVisiblePosition() || index + 1 > lv.getLastVisiblePosition()) {
			lv.setSelection(index + 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Children are counted from the first visible position: index 2 with first visible 1 gives
		// child 2.
		return lv.getChildAt(index + 1 - lv.getFirstVisiblePosition());
	}

	/** Long-presses a row (0-based) as the list does, and returns its view. */
	private static View longPress(ListView lv, int index) {
		View row = row(lv, index);
		// Calls the list's long-click listener directly, with the same header-shifted position.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, index + 1, lv.getItemIdAtPosition(index + 1));
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}

	/** Scrolls the list down a little at a time, as a finger does, until the condition holds. */
	private static void scrollUntil(ListView lv, BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			// 40 px per step, up to 100 steps; the assert below fails if the condition never
			// holds.
			lv.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String text(View parent, int id) {
		// Null-tolerant, so waits can poll rows that are not bound yet.
		TextView view = parent == null ? null : (TextView) parent.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	private static String footer(ListView lv) {
		// Moving to the last position binds the footer, so load_more can be found.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View more = lv.findViewById(R.id.load_more);
		return more == null ? null : ((TextView) more).getText().toString();
	}

	private static void loadMore(ListView lv) {
		footer(lv);
		// Tapping the footer requests the next page.
		lv.findViewById(R.id.load_more).performClick();
	}

	/** Drags the list down from its top and lets go: pull to refresh. */
	private static void pull(ListView lv) {
		// Idle first so the list's layout is current before the drag.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down at y 50, moves from 100 to 600 in 50 px steps, then up at 600: a 550 px drag with
		// rising event times.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 600; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}
}
