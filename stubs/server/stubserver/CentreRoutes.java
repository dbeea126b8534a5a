package stubserver;

import static stubserver.StubServer.reply;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The stub server's URLs for orders, membership and payment (group G). */
class CentreRoutes {

	static void register() {
		// the user's orders, newest first, paged (the first call, without page, is the session check)
		StubServer.signed("app_mycenter!getMyOrder", (req, user) -> {
			List<JSONObject> orders = StubServer.db().where("orders", "userID", user.getString("userID"));
			return StubServer.page(orders, req).getJSONArray("rows");
		});
		// refund, cancel a refund, cancel a membership: each only from the states that offer it
		StubServer.signed("app_orderInfo!changRe", (req, user) -> move(req, user, "1:2,4:5", "退款申请已提交", "该订单不能退款"));
		StubServer.signed("app_orderInfo!cancelRe", (req, user) -> move(req, user, "2:1,5:4", "已取消退款", "该订单不能取消退款"));
		StubServer.signed("app_orderInfo!cancelVipRe", (req, user) -> move(req, user, "7:8", "已取消参与", "该订单不能取消参与"));
		StubServer.signed("app_orderInfo!destroyOrderInfo", (req, user) -> {
			JSONObject order = order(req, user);
			if (order == null || !Arrays.asList("0", "3", "6", "8", "99").contains(order.getString("flag"))) {
				return reply("4", "该订单不能删除");
			}
			synchronized (StubServer.db()) {
				StubServer.db().table("orders").remove(order);
			}
			return reply("1", "订单已删除");
		});
		// what is about to be ordered: the item and a fresh order number kept for this user
		StubServer.signed("app_orderInfo!getSubmitOrderInfo", (req, user) -> {
			JSONObject item = item(req.p("cflag"), req.p("crid"));
			if (item == null) {
				return reply("4", "课程不存在");
			}
			JSONObject no = new JSONObject(true);
			no.put("outTradeNo", "ZW" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + StubServer.db().nextId());
			no.put("userID", user.getString("userID"));
			no.put("cflag", item.getString("cflag"));
			no.put("crid", item.getString("crid"));
			synchronized (StubServer.db()) {
				StubServer.db().table("orderNos").add(no);
			}
			JSONObject out = new JSONObject(true);
			out.put("outTradeNo", no.getString("outTradeNo"));
			out.put("mobile", user.getString("mobile"));
			for (String key : new String[] { "price", "deptName", "imageurl", "title", "cflag", "crid" }) {
				out.put(key, item.getString(key));
			}
			out.put("userID", user.getString("userID"));
			return out;
		});
		// placing the order (unpaid) or joining as a member, once per order number
		StubServer.signed("app_orderInfo!saveOrderInfo", (req, user) -> place(req, user, "0"));
		StubServer.signed("app_orderInfo!saveVipOrderInfo", (req, user) -> {
			if (!"1".equals(user.getString("isvip"))) {
				return reply("4", "您还不是会员");
			}
			return place(req, user, "7");
		});
		// payment: only an unpaid order of the user gets a prepay id or an Alipay order string; the
		// payment itself is never reported here, so the order stays unpaid
		StubServer.signed("app_orderInfo!wxPay", (req, user) -> {
			JSONObject order = order(req, user);
			if (order == null || !"0".equals(order.getString("flag")) || !order.getString("price").equals(req.p("price"))) {
				return reply("4", "订单不能支付");
			}
			JSONObject out = new JSONObject(true);
			// A real WeChat Pay app payment is started with the appid, partnerid, prepayid,
			// package, noncestr and timestamp, signed with the merchant's key, and its prepay id
			// comes from WeChat's order API. This reply has no appid, partnerid or package. Its
			// prepay id is only "wx" plus the order number, and its sign is just the hex hashCode
			// of its own JSON text.
			out.put("noncestr", "n" + StubServer.db().nextId());
			out.put("prepayid", "wx" + order.getString("outTradeNo"));
			out.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			out.put("sign", Integer.toHexString(out.toJSONString().hashCode()));
			order.put("payWay", "3");
			return out;
		});
		StubServer.signed("app_orderInfo!aliPay", (req, user) -> {
			JSONObject order = order(req, user);
			if (order == null || !"0".equals(order.getString("flag"))) {
				return reply("4", "订单不能支付");
			}
			order.put("payWay", "4");
			JSONObject out = new JSONObject(true);
			// An Alipay app order string also carries the partner, the seller, a notify URL, sign
			// and sign_type. This one holds only the order number, the title and the price, and it
			// is unsigned.
			out.put("alistr", "out_trade_no=\"" + order.getString("outTradeNo") + "\"&subject=\"" + order.getString("title")
					+ "\"&total_fee=\"" + order.getString("price") + "\"");
			return out;
		});
	}

	/** The user's order named by outTradeNo, or null. */
	private static JSONObject order(Req req, JSONObject user) {
		for (JSONObject row : StubServer.db().where("orders", "outTradeNo", req.p("outTradeNo"))) {
			if (row.getString("userID").equals(user.getString("userID"))) {
				return row;
			}
		}
		return null;
	}

	/** Moves the order from one state to the next ("from:to,..."); -1 when it is in none of them. */
	private static JSONObject move(Req req, JSONObject user, String moves, String ok, String refused) {
		JSONObject order = order(req, user);
		if (order != null) {
			for (String move : moves.split(",")) {
				if (move.startsWith(order.getString("flag") + ":")) {
					order.put("flag", move.substring(move.indexOf(':') + 1));
					return reply("1", ok);
				}
			}
		}
		return reply("-1", refused);
	}

	/** A new order from an order number this user was given and has not used yet. */
	private static JSONObject place(Req req, JSONObject user, String flag) {
		JSONObject no = StubServer.db().find("orderNos", "outTradeNo", req.p("outTradeNo"));
		if (no == null || !no.getString("userID").equals(user.getString("userID"))) {
			return reply("4", "订单号无效");
		}
		if (StubServer.db().find("orders", "outTradeNo", req.p("outTradeNo")) != null) {
			return reply("4", "订单已提交");
		}
		JSONObject item = item(no.getString("cflag"), no.getString("crid"));
		JSONObject order = new JSONObject(true);
		order.put("userID", user.getString("userID"));
		order.put("outTradeNo", no.getString("outTradeNo"));
		for (String key : new String[] { "title", "imageurl", "deptName", "cflag", "crid", "price" }) {
			order.put(key, item.getString(key));
		}
		order.put("flag", flag);
		order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		order.put("mobile", req.p("mobile"));
		StubServer.db().insert("orders", "rid", order);
		return reply("1", "0".equals(flag) ? "下单成功" : "参与成功");
	}

	/** What can be ordered: an activity (cflag 0), an organisation's course (1) or lesson (2) of the home group's tables. */
	private static JSONObject item(String cflag, String crid) {
		JSONObject row = HomeRoutes.item(cflag, crid);
		if (row.isEmpty()) {
			return null;
		}
		JSONObject item = new JSONObject(true);
		item.put("cflag", cflag);
		item.put("crid", crid);
		for (String key : new String[] { "title", "imageurl", "price" }) {
			item.put(key, row.getString(key));
		}
		item.put("deptName", StubServer.db().find("depts", "deptId", row.getString("deptId")).getString("deptName"));
		return item;
	}
}
