package stubserver;

import com.alibaba.fastjson.JSONObject;

/** The stub server's URLs for log in, register, reset and change passwords, the profile (group A, G2). */
class AccountRoutes {

	static void register() {
		StubServer.route("appLogin!userLogin", req -> {
			JSONObject user = StubServer.db().find("users", "mobile", req.p("mobile"));
			if (user == null) {
				return reply("-1", "用户不存在", null);
			}
			if (!user.getString("userPwd").equals(req.p("userPwd"))) {
				return reply("-2", "账户或密码不正确", null);
			}
			return reply("1", "登录成功", user);
		});
	}

	/** A login reply: every key the app reads is present, also when the login fails. */
	static JSONObject reply(String flag, String msg, JSONObject user) {
		JSONObject out = new JSONObject(true);
		out.put("flag", flag);
		out.put("msg", msg);
		for (String key : new String[] { "userID", "pfkey", "loginType", "imageurl", "isvip", "nickName", "sex" }) {
			out.put(key, user == null ? "" : user.getString(key));
		}
		return out;
	}
}
