// Stand-in for the wallet SDK: no wallet is reachable, so every pay-password request is refused at once
// with a JSON reply saying no pay password is set (ret 1), delivered to the request's onResponse.
package com.baidu.android.pay.request;

import com.baidu.android.pay.cache.ResRequest;
import com.baidu.android.pay.cache.ResType;

import java.util.Map;

public class RequestSender {

	private static final int RET_PWD_NOT_SET = 1;

	public static void send(int what, Map<String, String> params, BaseRequest request) {
		request.onResponse(what, new ResRequest(ResType.api),
				"{\"ret\":" + RET_PWD_NOT_SET + ",\"msg\":\"支付密码未设置\"}");
	}
}
