package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.UUID;

/** The stub server's URLs for log in, register, reset and change passwords, the profile (group A, G2). */
class AccountRoutes {

	static void register() {
		// mobile + password (loginType 0, GET), or a third-party account (loginType 1 WeChat, 2 QQ,
		// 3 Weibo, POST form: userID is the platform's id), created on its first login
		StubServer.route("appLogin!userLogin", req -> {
			String type = req.p("loginType", "0");
			if (!type.equals("0")) {
				return thirdParty(type, req);
			}
			JSONObject user = StubServer.db().find("users", "mobile", req.p("mobile"));
			if (user == null) {
				return reply("-1", "用户不存在", null);
			}
			if (!user.getString("userPwd").equals(req.p("userPwd"))) {
				return reply("-2", "账户或密码不正确", null);
			}
			return reply("1", "登录成功", user);
		});
		StubServer.route("appLogin!userRegister", req -> {
			String mobile = req.p("mobile", "");
			String pwd = req.p("userPwd", "");
			JSONObject out = new JSONObject(true);
			JSONObject user = null;
			if (!mobile.matches("1\\d{10}") || pwd.isEmpty()) {
				out.put("flag", "0");
				out.put("msg", "手机号或密码不正确");
			} else if (StubServer.db().find("users", "mobile", mobile) != null) {
				out.put("flag", "3");
				out.put("msg", "该手机号已注册");
			} else {
				user = newUser("0", "用户" + mobile.substring(7), "upload/head/default.png");
				user.put("mobile", mobile);
				user.put("userPwd", pwd);
				out.put("flag", "1");
				out.put("msg", "注册成功");
			}
			out.put("userID", user == null ? "" : user.getString("userID"));
			out.put("pfkey", user == null ? "" : user.getString("pfkey"));
			return out;
		});
		// a new password for a mobile account: the forgotten-password and the change-password screens
		StubServer.route("appLogin!resetPwd", req -> {
			JSONObject user = StubServer.db().find("users", "mobile", req.p("mobile"));
			JSONObject out = new JSONObject(true);
			if (user == null) {
				out.put("flag", "-1");
				out.put("msg", "用户不存在");
			} else if (req.p("userPwd", "").isEmpty()) {
				out.put("flag", "0");
				out.put("msg", "密码不能为空");
			} else {
				synchronized (StubServer.db()) {
					user.put("userPwd", req.p("userPwd"));
				}
				out.put("flag", "1");
				out.put("msg", "密码已重置");
			}
			return out;
		});
		// the profile: nickname, sex and, when base64 holds a new picture, the avatar
		StubServer.signed("app_userinfo!androidEditUser", (req, user) -> {
			JSONObject out = new JSONObject(true);
			if (req.p("realName", "").trim().isEmpty() || req.p("sex", "").isEmpty()) {
				out.put("flag", "4");
				out.put("msg", "昵称和性别不能为空");
			} else {
				synchronized (StubServer.db()) {
					user.put("nickName", req.p("realName").trim());
					user.put("sex", req.p("sex"));
					if (!req.p("base64", "").isEmpty()) {
						byte[] png = Base64.getMimeDecoder().decode(req.p("base64"));
						String path = "upload/head/" + user.getString("userID") + "_" + StubServer.db().nextId() + ".png";
						StubServer.route(path, r -> png);
						user.put("imageurl", path);
					}
				}
				out.put("flag", "1");
				out.put("msg", "修改成功");
			}
			JSONObject obj = new JSONObject(true);
			obj.put("sex", user.getString("sex"));
			obj.put("nickName", user.getString("nickName"));
			obj.put("imageurl", user.getString("imageurl"));
			out.put("obj", obj);
			return out;
		});
	}

	private static Object thirdParty(String type, Req req) {
		String openID = req.p("userID", "");
		if (openID.isEmpty()) {
			return reply("-1", "登录失败,未取得第三方账号", null);
		}
		synchronized (StubServer.db()) {
			for (JSONObject user : StubServer.db().where("users", "loginType", type)) {
				if (openID.equals(user.getString("openID"))) {
					return reply("1", "登录成功", user);
				}
			}
			JSONObject user = newUser(type, req.p("nickName", "用户"), req.p("remoteImageurl", "upload/head/default.png"));
			user.put("openID", openID);
			return reply("1", "登录成功", user);
		}
	}

	/** A new account (not a member, no sex chosen yet) with a fresh userID and login key. */
	private static JSONObject newUser(String loginType, String nickName, String imageurl) {
		JSONObject user = new JSONObject(true);
		user.put("userID", StubServer.db().nextId());
		user.put("mobile", "");
		user.put("userPwd", "");
		user.put("pfkey", UUID.randomUUID().toString().substring(0, 8));
		user.put("loginType", loginType);
		user.put("nickName", nickName);
		user.put("sex", "");
		user.put("imageurl", imageurl);
		user.put("isvip", "0");
		synchronized (StubServer.db()) {
			StubServer.db().table("users").add(user);
		}
		return user;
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
