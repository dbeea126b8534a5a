// Stand-in for the wallet SDK: a failed request, with its error code.
package com.baidu.android.pay.cache.exception;

public class CacheException extends Exception {

	private final int errorCode;

	public CacheException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
