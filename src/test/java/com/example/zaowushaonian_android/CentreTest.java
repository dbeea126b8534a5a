/*
 * Robolectric tests that drive the order list, order form and payment screens against the stub
 * server, then check both the shown text and the stub's stored orders. Each test logs in as a
 * seeded user, opens a screen through an Intent built like the app's own, and clicks views or
 * dialog buttons. Loading happens off the main thread, so tests wait on conditions: the loading
 * dialog closing, a toast text, or the list adapter's change count growing. The counter and the
 * list are shared between orders(), row() and act(), so orders() must run before either of them.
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
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.PayOrderActivity;
import com.example.zaowushaonian_android.activity.ui.PayOrderLbActivity;
import com.example.zaowushaonian_android.activity.ui.PayOrderPayActivity;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs G4-G6: orders, placing an order or a membership, paying. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

	/**
	 * Set by orders() to the order list of the screen it opened; rows() and row() read this list.
	 */
	private ListView list;
	/**
	 * Counts the adapter's change notifications from the moment orders() registers its observer. A
	 * test stores the count before an action and waits until it grows, which marks that the list
	 * has reloaded.
	 */
	private int changes;

	/**
	 * Runs before each test, so each one starts from the stub state that TestApp.server() sets up.
	 */
	@Before
	public void server() {
		TestApp.server();
	}

	/**
	 * The paid answers of the two payment SDKs are static flags, so they are cleared after every
	 * test; otherwise a paid answer would carry over into a later test.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.setAnswerPaid(false);
		PayTask.setAnswerPaid(false);
	}

	@Test
	public void ordersPagedWithRefundCancelMembershipAndDelete() {
		login("13800000001");
		PayOrderLbActivity screen = orders();
		assertEquals(10, rows());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View first = row(0);
		assertEquals("彩虹美术馆", text(first, R.id.tv_pxzx));
		assertEquals("下单时间：2016-05-20", text(first, R.id.tv_time));
		assertEquals("订单号：ZW20160520001", text(first, R.id.tv_ddh));
		assertEquals("亲子烘焙日", text(first, R.id.tv_drkc));
		assertEquals("￥128", text(first, R.id.tv_jiaqian));
		assertEquals("待付款", text(first, R.id.tv_zt));
		// the second page is the last
		list.setSelection(list.getCount() - 1);
		// Runs the main looper until idle so the footer row is laid out before findViewById looks
		// it up.
		shadowOf(Looper.getMainLooper()).idle();
		// Storing the count before the click lets the wait below finish only when the second page
		// has arrived.
		int seen = changes;
		list.findViewById(R.id.load_more).performClick();
		TestApp.waitFor(() -> changes > seen);
		// The second page adds 2 rows to the first 10, and the footer text changes to show that
		// nothing is left to load.
		assertEquals(12, rows());
		assertEquals("没有更多了", ((TextView) list.findViewById(R.id.load_more)).getText().toString());
		// refund, cancel it, cancel a membership, delete an unpaid order
		act(row(1), R.id.tv_px_qx, "确认您要退款？", "退款申请已提交");
		assertEquals("2", flag("ZW20160518002"));
		assertEquals("退款中", text(row(1), R.id.tv_zt));
		act(row(1), R.id.tv_px_qx, "确认您要取消退款？", "已取消退款");
		assertEquals("1", flag("ZW20160518002"));
		assertEquals("已付款", text(row(1), R.id.tv_zt));
		act(row(3), R.id.tv_px_qx, "确认您取消参与？", "已取消参与");
		assertEquals("8", flag("ZW20160512004"));
		assertEquals("会员已取消", text(row(3), R.id.tv_zt));
		act(row(0), R.id.tv_px_qxdd, "确认您要删除订单？", "订单已删除");
		assertNull(flag("ZW20160520001"));
		// Once the first order is deleted, the next order moves up into row 0.
		assertEquals("订单号：ZW20160518002", text(row(0), R.id.tv_ddh));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void noOrdersShowsTheEmptyView() {
		login("13800000002");
		PayOrderLbActivity screen = Robolectric.buildActivity(PayOrderLbActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayOrderLbActivity.class)).setup().get();
		// This user has no seeded orders, so the test waits for the empty view instead of a list.
		TestApp.waitFor(() -> screen.findViewById(R.id.novalue_order).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.fillvalues_order).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void actionsOnOrdersChangedMeanwhileAreRefused() {
		login("13800000001");
		orders();
		// paid and refunded elsewhere while the list still shows the old states
		StubServer.db().find("orders", "outTradeNo", "ZW20160518002").put("flag", "2");
		StubServer.db().find("orders", "outTradeNo", "ZW20160520001").put("flag", "1");
		assertEquals("已付款", text(row(1), R.id.tv_zt));
		tap(row(1), R.id.tv_px_qx, "确认您要退款？");
		waitToast("该订单不能退款");
		assertEquals("2", flag("ZW20160518002"));
		tap(row(0), R.id.tv_px_qxdd, "确认您要删除订单？");
		waitToast("该订单不能删除");
		assertEquals("1", flag("ZW20160520001"));
	}

	@Test
	public void rejectedSessionSendsToLogin() {
		login("13800000001");
		// With a session key the server rejects, both screens show a dialog. relogin() confirms it
		// and checks that the user is sent to login, and no order number is issued.
		BaseApplication.setPfkey("expired");
		PayOrderLbActivity orders = Robolectric.buildActivity(PayOrderLbActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayOrderLbActivity.class)).setup().get();
		relogin(orders);
		PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, orderIntent("0", "101")).setup().get();
		relogin(order);
		assertEquals(0, StubServer.db().table("orderNos").size());
	}

	@Test
	public void placeAnOrderThenItIsListedUnpaid() {
		login("13800000002");
		PayOrderActivity screen = Robolectric.buildActivity(PayOrderActivity.class, orderIntent("0", "101")).setup().get();
		TestApp.waitFor(() -> text(screen, R.id.tv_pxzxs).equals("彩虹美术馆"));
		assertEquals("亲子烘焙日", text(screen, R.id.tv_drkc));
		assertEquals("￥128", text(screen, R.id.tv_jiaqian));
		assertEquals("13800000002", text(screen, R.id.et_qrsjhm));
		assertEquals("快捷下单", text(screen, R.id.tv_kjxd));
		// The prefix "订单号： " is 5 characters long (four characters plus a space), so the substring
		// is the bare order number. The same count explains the later waits for a length greater
		// than 5.
		String no = text(screen, R.id.tv_ddh).substring("订单号： ".length());
		((EditText) screen.findViewById(R.id.et_qrsjhm)).setText("13900000009");
		screen.findViewById(R.id.tv_kjxd).performClick();
		PayOrderPayActivity pay = TestApp.next(screen, PayOrderPayActivity.class);
		assertEquals("下单成功", TestApp.toast());
		assertEquals("订单号： " + no, text(pay, R.id.tv_ddhs));
		assertEquals("手机号： 13900000009", text(pay, R.id.tv_qrsjhm));
		assertEquals("确认支付￥128", text(pay, R.id.tv_kjxd));
		JSONObject order = StubServer.db().find("orders", "outTradeNo", no);
		assertEquals("2", order.getString("userID"));
		assertEquals("0", order.getString("flag"));
		assertEquals("13900000009", order.getString("mobile"));
		assertEquals("101", order.getString("crid"));
		orders();
		assertEquals(1, rows());
		assertEquals("待付款", text(row(0), R.id.tv_zt));
	}

	@Test
	public void aMemberJoinsWithoutPaying() {
		login("13800000001");
		PayOrderActivity screen = Robolectric.buildActivity(PayOrderActivity.class, orderIntent("0", "101")).setup().get();
		// For a member, the button joins without payment: the order is stored with flag "7" and no
		// payment screen opens.
		TestApp.waitFor(() -> text(screen, R.id.tv_ddh).length() > 5);
		assertEquals("会员参与", text(screen, R.id.tv_kjxd));
		String no = text(screen, R.id.tv_ddh).substring("订单号： ".length());
		screen.findViewById(R.id.tv_kjxd).performClick();
		TestApp.waitFor(screen::isFinishing);
		assertEquals("参与成功", TestApp.toast());
		JSONObject order = StubServer.db().find("orders", "outTradeNo", no);
		assertEquals("1", order.getString("userID"));
		assertEquals("7", order.getString("flag"));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void orderFormRulesAndRefusals() {
		login("13800000002");
		PayOrderActivity screen = Robolectric.buildActivity(PayOrderActivity.class, orderIntent("0", "101")).setup().get();
		TestApp.waitFor(() -> text(screen, R.id.tv_ddh).length() > 5);
		EditText mobile = (EditText) screen.findViewById(R.id.et_qrsjhm);
		// An empty number and a 10-digit number are both refused on the screen, and no order is
		// stored for user 2.
		mobile.setText("");
		screen.findViewById(R.id.tv_kjxd).performClick();
		assertEquals("请输入手机号", TestApp.toast());
		mobile.setText("1380000000");
		screen.findViewById(R.id.tv_kjxd).performClick();
		assertEquals("帐号不合法", TestApp.toast());
		assertEquals(0, StubServer.db().where("orders", "userID", "2").size());
		// the same order number is placed once only
		mobile.setText("13800000002");
		screen.findViewById(R.id.tv_kjxd).performClick();
		TestApp.next(screen, PayOrderPayActivity.class);
		// A second click on the same screen reuses its order number, and the server accepts that
		// number only once.
		screen.findViewById(R.id.tv_kjxd).performClick();
		waitToast("订单已提交");
		assertEquals(1, StubServer.db().where("orders", "userID", "2").size());
		// a membership the server does not know of is refused
		BaseApplication.setIsvip("1");
		PayOrderActivity member = Robolectric.buildActivity(PayOrderActivity.class, orderIntent("0", "101")).setup().get();
		TestApp.waitFor(() -> text(member, R.id.tv_ddh).length() > 5);
		member.findViewById(R.id.tv_kjxd).performClick();
		waitToast("您还不是会员");
		assertFalse(member.isFinishing());
		assertEquals(1, StubServer.db().where("orders", "userID", "2").size());
	}

	@Test
	public void payByWechatAndAlipayStaysUnpaid() {
		login("13800000001");
		PayOrderLbActivity orders = orders();
		row(0).findViewById(R.id.tv_px_fk).performClick();
		PayOrderPayActivity pay = TestApp.next(orders, PayOrderPayActivity.class);
		assertEquals("亲子烘焙日", text(pay, R.id.tv_drkcs));
		assertEquals("订单号： ZW20160520001", text(pay, R.id.tv_ddhs));
		assertEquals("确认支付￥128", text(pay, R.id.tv_kjxd));
		pay.findViewById(R.id.c_bos_1).performClick();
		pay.findViewById(R.id.tv_kjxd).performClick();
		waitToast("支付失败");
		JSONObject order = StubServer.db().find("orders", "outTradeNo", "ZW20160520001");
		// The first box stores payWay "3" and the second box stores "4". The order's flag stays
		// "0" because the SDK answers unpaid.
		assertEquals("3", order.getString("payWay"));
		pay.findViewById(R.id.c_bos_1).performClick();
		pay.findViewById(R.id.c_bos_2).performClick();
		// The earlier toast already read "支付失败", so without this reset waitToast would return at
		// once.
		ShadowToast.reset();
		pay.findViewById(R.id.tv_kjxd).performClick();
		waitToast("支付失败");
		assertEquals("4", order.getString("payWay"));
		assertEquals("0", order.getString("flag"));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void paymentChoiceRules() {
		login("13800000001");
		PayOrderPayActivity pay = payScreen("ZW20160415012");
		pay.findViewById(R.id.tv_kjxd).performClick();
		assertEquals("请选择一种支付方式", TestApp.toast());
		pay.findViewById(R.id.c_bos_1).performClick();
		pay.findViewById(R.id.c_bos_2).performClick();
		pay.findViewById(R.id.tv_kjxd).performClick();
		assertEquals("只能选择一种支付方式", TestApp.toast());
		// Alipay unchecked again: WeChat is the one paid with
		pay.findViewById(R.id.c_bos_2).performClick();
		pay.findViewById(R.id.tv_kjxd).performClick();
		waitToast("支付失败");
		assertEquals("3", StubServer.db().find("orders", "outTradeNo", "ZW20160415012").getString("payWay"));
		pay.findViewById(R.id.c_bos_1).performClick();
		pay.findViewById(R.id.tv_kjxd).performClick();
		assertEquals("请选择一种支付方式", TestApp.toast());
	}

	@Test
	public void aPaidAnswerShowsSuccessAndCloses() {
		login("13800000001");
		WXAPIFactory.setAnswerPaid(true);
		PayTask.setAnswerPaid(true);
		try {
			// Each box gets a fresh payment screen, because a successful payment finishes the
			// screen.
			for (int box : new int[] { R.id.c_bos_1, R.id.c_bos_2 }) {
				PayOrderPayActivity pay = payScreen("ZW20160520001");
				pay.findViewById(box).performClick();
				pay.findViewById(R.id.tv_kjxd).performClick();
				TestApp.waitFor(pay::isFinishing);
				assertEquals("支付成功", TestApp.toast());
			}
		} finally {
			// The flags are also cleared here, in finally, so a failed assertion inside the loop
			// cannot leave paid answers behind.
			unpaid();
		}
		// the payment is not reported to the server by the app
		assertEquals("0", flag("ZW20160520001"));
	}

	/** Logs in as a seeded user and keeps the membership flag as the main tabs do from LoginDB. */
	private static void login(String mobile) {
		TestApp.login(mobile);
		BaseApplication.setIsvip(new LoginDB(RuntimeEnvironment.getApplication()).getUser().getIsvip());
	}

	/** The order list as MyCenter's menu opens it, once its first page is shown. */
	private PayOrderLbActivity orders() {
		PayOrderLbActivity screen = Robolectric.buildActivity(PayOrderLbActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayOrderLbActivity.class)).setup().get();
		list = (ListView) screen.findViewById(R.id.lv_order_lb);
		// The observer is registered only after the loading dialog has closed, so `changes` counts
		// reloads caused by later actions and not the first page.
		TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes++;
			}
		});
		return screen;
	}

	/** The order screen's Intent as HomeEducationDetailsActivity builds it. */
	private static Intent orderIntent(String cflag, String crid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class);
		intent.putExtra("cflag", cflag);
		intent.putExtra("crid", crid);
		return intent;
	}

	/** The payment screen with the Intent the order list's 付款 builds for a seeded order. */
	private static PayOrderPayActivity payScreen(String outTradeNo) {
		JSONObject order = StubServer.db().find("orders", "outTradeNo", outTradeNo);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderPayActivity.class);
		// The order's "rid" key goes into the Intent's "crid" extra, and the other fields are
		// copied under their own names.
		intent.putExtra("crid", order.getString("rid"));
		for (String key : new String[] { "cflag", "price", "mobile", "outTradeNo", "title", "deptName", "imageurl" }) {
			intent.putExtra(key, order.getString(key));
		}
		return Robolectric.buildActivity(PayOrderPayActivity.class, intent).setup().get();
	}

	private int rows() {
		// getCount includes the header and the load_more footer, so 12 entries mean 10 orders.
		return list.getCount() - 2;
	}

	/** The laid-out view of an order row (the list has a header). */
	private View row(int position) {
		// The +1 skips the header. Selecting the row and idling the looper makes sure it is laid
		// out before it is read.
		list.setSelection(position + 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Child indexes count from the first visible position. For example, order 3 with first
		// visible position 2 is child 3 + 1 − 2 = 2.
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	private static void tap(View row, int button, String title) {
		row.findViewById(button).performClick();
		// Checking the title makes sure the dialog being confirmed belongs to this button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Confirms a row's action and waits for the server's answer and the reloaded list. */
	private void act(View row, int button, String title, String answer) {
		int seen = changes;
		tap(row, button, title);
		TestApp.waitFor(() -> changes > seen);
		assertEquals(answer, TestApp.toast());
	}

	private static void waitToast(String text) {
		TestApp.waitFor(() -> text.equals(TestApp.toast()));
	}

	private static void relogin(Activity screen) {
		// The alert is shown once the server's rejection arrives, so the test waits until it is
		// both present and showing.
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click's work, so the started activity and the finishing state can be
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertNull(new LoginDB(RuntimeEnvironment.getApplication()).getUser().getLogeId());
		// Resetting clears the latest alert, so the next relogin() call waits for a new dialog
		// instead of finding this one.
		ShadowAlertDialog.reset();
	}

	private static String flag(String outTradeNo) {
		JSONObject order = StubServer.db().find("orders", "outTradeNo", outTradeNo);
		// Returns null when the order is no longer stored, which is how a deletion is checked.
		return order == null ? null : order.getString("flag");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
