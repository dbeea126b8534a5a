// Stand-in for the ShareSDK sign-in SDK: a platform signs in with the account held in its PlatformDb.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on needs the platform's client, which is not here: the setting changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	/** Reads the signed-in user's profile; the account argument (null for oneself) is not used. */
	public void showUser(String account) {
		act(ACTION_USER_INFOR);
	}

	// Answers at once through the listener: the account in the db, or the missing client.
	private void act(int action) {
		if (listener == null) {
			return;
		}
		if (db.getUserId() == null) {
			listener.onError(this, action, Wechat.NAME.equals(name)
					? new WechatClientNotExistException() : new Throwable(name + " 客户端不存在"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userID", db.getUserId());
		res.put("nickname", db.getUserName());
		res.put("icon", db.getUserIcon());
		res.put("gender", db.getUserGender());
		listener.onComplete(this, action, res);
	}
}
