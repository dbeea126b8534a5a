/*
 * Shared static state: a list of activities and a cap of 6 selectable pictures.
 */
package com.example.zaowushaonian_android.nuit;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

    public static List<Activity> activityList = new ArrayList<Activity>();
	/** 发图界面可选图片的最大数量 */
	public static int num = 6;



}
