/*
 * Application subclass that keeps the logged-in user's profile, location and session strings in
 * static fields. Any code can reach them through static getters and setters. It records itself as
 * the singleton during onCreate. Every stored field starts as null and stays null until its setter
 * runs, so readers must allow for null. It also offers a static connectivity check that needs only
 * a Context.
 */
package com.example.zaowushaonian_android.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseApplication extends Application {

	private static BaseApplication instance = null;



	public static Context mContext = null;// 当前上下文
	private static BaseApplication mInstance;

	/**
	 * district is public as well as exposed through getDistrict and setDistrict, so it can also be
	 * changed directly.
	 */
	public static String district;
	
	private static String scoreCode;
	
	private static String createTime;
	

	public static String getMrid() {
		return mrid;
	}

	public static void setMrid(String mrid) {
		BaseApplication.mrid = mrid;
	}

	private static String mrid;
	
	

	public static String getSex() {
		return sex;
	}

	public static void setSex(String sex) {
		BaseApplication.sex = sex;
	}

	public static String getMobile() {
		return mobile;
	}

	public static void setMobile(String mobile) {
		BaseApplication.mobile = mobile;
	}
	
	public static String getNickName() {
		return nickName;
	}

	public static void setNickName(String nickName) {
		BaseApplication.nickName = nickName;
	}


	private static String nickName;

	private static String sex;
	
	private static String mobile;

	public static String getImageurls() {
		return imageurls;
	}

	public static void setImageurls(String imageurls) {
		BaseApplication.imageurls = imageurls;
	}

	private static String imageurls;
	
	public static String getLogint() {
		return logint;
	}

	public static void setLogint(String logint) {
		BaseApplication.logint = logint;
	}

	private static String logint;
	
	

	public static String getIsvip() {
		return isvip;
	}

	public static void setIsvip(String isvip) {
		BaseApplication.isvip = isvip;
	}

	private static String isvip;

	public static String getCategoryName() {
		return categoryName;
	}

	public static void setCategoryName(String categoryName) {
		BaseApplication.categoryName = categoryName;
	}

	public static String getDistrict() {
		return district;
	}

	public static void setDistrict(String district) {
		BaseApplication.district = district;
	}

	private static String categoryName;

	public static String getLogeId() {
		return LogeId;
	}

	public static void setLogeId(String logeId) {
		// Setters assign the static field directly, so one value is shared by every caller in the
		// process and the last write wins.
		LogeId = logeId;
	}

	private static String LogeId;

	public static String getUserID() {
		return UserID;
	}

	public static void setUserID(String userID) {
		UserID = userID;
	}

	public static String getPfkey() {
		return Pfkey;
	}

	public static void setPfkey(String pfkey) {
		Pfkey = pfkey;
	}

	public static String getLoginTypes() {
		return LoginTypes;
	}

	public static void setLoginTypes(String loginTypes) {
		LoginTypes = loginTypes;
	}

	public static String getImageurl() {
		return Imageurl;
	}

	public static void setImageurl(String imageurl) {
		Imageurl = imageurl;
	}

	private static String UserID;

	private static String Pfkey;

	private static String LoginTypes;

	private static String Imageurl;

	/**
	 * Boxed Double, so it is null until set, and unboxing it to double before then throws
	 * NullPointerException.
	 */
	private static Double Latitude;

	private static Double Longitude;

	public static Double getLatitude() {
		return Latitude;
	}

	public static void setLatitude(Double latitude) {
		Latitude = latitude;
	}

	public static Double getLongitude() {
		return Longitude;
	}

	public static void setLongitude(Double longitude) {
		Longitude = longitude;
	}

	public static final String strKey = "YOUR_MAP_API_KEY";

	public boolean m_bKeyRight = true;


	@Override
	public void onCreate() {
		// super.onCreate must run first. Because mInstance is assigned here, getInstance returns
		// null for any call made before the platform creates the application.
		super.onCreate();
		mInstance = this;
	}

	/**
	 * 判断网络连接是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context yields false rather than throwing.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, which also leads to
			// false. Otherwise the result is isAvailable, a looser test than the isConnected check
			// in CheckNetwork.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	
	public static String getScoreCode() {
		return scoreCode;
	}

	public static void setScoreCode(String scoreCode ) {
		BaseApplication.scoreCode = scoreCode;
	}
	
	public static String getCreateTime() {
		return createTime;
	}

	public static void setCreateTime(String createTime) {
		BaseApplication.createTime = createTime;
	}
	/**
	 * Returns mInstance, which is assigned in onCreate().
	 */
	public static BaseApplication getInstance() {
		return mInstance;
	}
}
