// Stand-in for the wallet SDK: its log.
package com.baidu.android.pay.util;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
