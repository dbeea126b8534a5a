package com.example.zaowushaonian_android.wxqq;

import com.example.zaowushaonian_android.util.UserInfo;

import java.util.HashMap;

/**
 * 登录回调监听
 */
public interface OnLoginListener {

	/**
	 * 授权登录操作结束后的回调
	 * 
	 * @param platform
	 *            从哪个平台获取的的数据
	 * @param res
	 *            第三方平台返回的信息参数
	 */
	public boolean onLogin(String platform, HashMap<String, Object> res);

	/**
	 * 授权登录操作结束后是否执行注册
	 * 
	 * @param info
	 *            第三方平台返回的基本信息
	 */
	public boolean onRegister(UserInfo info);

}
