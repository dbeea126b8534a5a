// Stand-in for the WeChat SDK: payment requests are answered unpaid (user cancelled) to the handler the
// caller gave handleIntent; only a test's own WXAPIFactory.setAnswerPaid(true) makes them answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static volatile boolean answerPaid;

	/** For tests: the app id last registered through registerApp, or null. */
	public static volatile String registeredAppId;

	/** For tests only: true makes later payment requests answer paid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	private static class Api implements IWXAPI {

		private IWXAPIEventHandler handler;

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return true;
		}

		/** Keeps the handler that answers go to; the intent carries no answer here. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			this.handler = handler;
			return false;
		}

		/** Answers at once through the handler; false when no handler has been given. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (handler == null) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = answerPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
			handler.onResp(resp);
			return true;
		}
	}
}
