// Stand-in for the ShareSDK sign-in SDK: WeChat sign-in failed because no WeChat client (no account) is there.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

	public WechatClientNotExistException() {
		super("微信客户端不存在");
	}
}
