// Stand-in for the wallet SDK: the parameters of the pay-password requests.
package com.baidu.android.pay.params;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {

	public static Map<String, String> buildVerifyPwdParams(String accessKey, String pwd, String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_key", accessKey);
		params.put("pwd", pwd);
		params.put("token", token);
		return params;
	}

	public static Map<String, String> buildCheckPwdParams(String accessKey, String pwd, String token) {
		return buildVerifyPwdParams(accessKey, pwd, token);
	}

	public static Map<String, String> buildSetPwdParams(String accessKey, String pwd, String newPwd, String token, String payChannel) {
		Map<String, String> params = buildVerifyPwdParams(accessKey, pwd, token);
		params.put("new_pwd", newPwd);
		params.put("pay_channel", payChannel);
		return params;
	}
}
