/*
 * A lazily created singleton that keeps every Activity passed to addActivity in a list, in call
 * order.
 */
package com.example.zaowushaonian_android.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 单例，保存打开过的 Activity 栈
 */
public class MyApplication {
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private MyApplication() {
	}

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 添加Activity到栈中
	public void addActivity(Activity activity) {
		// The same activity may be added twice, and nothing shown here removes entries.
		activityList.add(activity);
	}
}
