/*
 * A BroadcastReceiver that ignores what it receives; its static isRun flag is shared across the
 * whole process.
 */
package com.example.zaowushaonian_android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送消息的接收者；isRun 表示主界面是否在运行。
 */
public class PushDemoReceiver extends BroadcastReceiver {
	public static boolean isRun = false;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
