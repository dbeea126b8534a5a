/*
 * A process-wide singleton, created lazily by getInstance, that keeps a list of weak references to
 * the activities passed to addActivity. The class only adds entries, so the reference to a
 * collected activity stays in the list and yields null.
 */
package com.example.zaowushaonian_android.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 单例，保存打开过的 Activity 栈; weakly, so that a destroyed Activity is released
 */
public class MyApplication {
	private static MyApplication instance;
	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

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
		activityList.add(new WeakReference<Activity>(activity));
	}
}
