// Stand-in for the wallet SDK: a request whose reply comes to onResponse or onError and goes on to its
// Handler as Messages (what, request code, extra).
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pay.cache.ResRequest;
import com.baidu.android.pay.cache.exception.CacheException;

public abstract class BaseRequest {

	protected Handler handler;

	public BaseRequest(Context context) {
	}

	public abstract void onError(int what, ResRequest request, CacheException e);

	public abstract void onResponse(int what, ResRequest request, Object obj);

	/** This stand-in handles no error itself: every error goes on to the subclass's handler. */
	protected boolean handleCommonError(int what, ResRequest request, CacheException e) {
		return false;
	}

	protected void sendErrorMessage(int what, int request, int errorCode, String message) {
		handler.obtainMessage(what, request, errorCode, message).sendToTarget();
	}

	protected void sendMessage(int what, int request, Object obj) {
		handler.obtainMessage(what, request, 0, obj).sendToTarget();
	}
}
