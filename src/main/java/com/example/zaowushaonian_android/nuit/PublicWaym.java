/*
 * Same shared static shape as PublicWay, but with a cap of 50 selectable pictures.
 */
package com.example.zaowushaonian_android.nuit;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWaym {

	public static List<Activity> activityList = new ArrayList<Activity>();
	/** 可选图片的最大数量 */
	public static int num = 50;
}
