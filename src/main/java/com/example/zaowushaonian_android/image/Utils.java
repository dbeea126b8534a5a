/*
 * Static helpers that read the app's package name and version, resolve storage paths depending on
 * whether external storage is mounted, turn second-based timestamps into short date strings, and
 * hash text to an upper-case MD5 hex string. Each method works on its own and keeps no state apart
 * from one static string field. getRootFilePath relies on hasSDCard to pick its branch.
 */
package com.example.zaowushaonian_android.image;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

	static String masterPassword="0123456789012345"; 

	
	public static String getAppPackageName(Context ctx)
	{
		String packageName;
		packageName = ctx.getPackageName();
		
		return packageName;
	}
	
	/**
	 * Returns -1 both when the package lookup throws and when it yields null, so callers can't
	 * tell the two cases apart.
	 */
	public static int getAppPackageVersionCode(Context ctx)
	{
		PackageInfo pkgInfo;
		
		try {
	      PackageManager pkgMgr = ctx.getPackageManager();
	      String packageName = ctx.getPackageName();
	      
	      pkgInfo = pkgMgr.getPackageInfo(packageName, 0);
	      
	      if (pkgInfo != null)
	      {
	         return pkgInfo.versionCode;
	      }else
	      {
	    	  return -1;
	      }
	      
		}catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace(); 
	      return -1;
		}
	}

	/**
	 * Mirrors the version-code lookup but returns null instead of -1 in either failure case.
	 */
	public static String getAppPackageVersionName(Context ctx) {
		PackageInfo pkgInfo;
		try {
	      PackageManager pkgMgr = ctx.getPackageManager();
	      String packageName = ctx.getPackageName();
	      pkgInfo = pkgMgr.getPackageInfo(packageName, 0);
	      
	      if (pkgInfo != null)
	      {
	         return pkgInfo.versionName;
	      }else
	      {
	    	  return null;
	      }
		}catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace(); 
	      return null;
		}
		

	}

	/*
	 * 获取SD卡路径
	 */
	public static String getSDcardPath() {
		File sdcard = Environment.getExternalStorageDirectory();
		return sdcard.getAbsolutePath();
	}
	
	/**
	 * sd卡的监测
	 */
	public static boolean isSdCardAvailable() {
		// compareTo returning 0 means the state equals MEDIA_MOUNTED, the same test hasSDCard
		// makes with equals.
		return Environment.getExternalStorageState().compareTo(
				Environment.MEDIA_MOUNTED) == 0;
	}

	/**
	 * SD卡或机身内存路径
	 */
	public static String getRootFilePath() {
		// Both branches end in a slash, so callers can append a relative path directly.
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/";// filePath:/sdcard/
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";// filePath:
																				// /data/data/
		}
	}

	/**
	 * 是否有外部存储设备sdcard
	 * 
	 * @return true | false
	 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {/*外部设备可以读可以写*/
			return true;
		}
		return false;
	}
	
	// 时间（秒）格式化
	public static String getStringTime(String time) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy\u951f\u65a4\u62f7MM\u951f\u65a4\u62f7dd\u951f\u65a4\u62f7HH\u65f6mm\u951f\u65a4\u62f7ss\u951f\u65a4\u62f7");
		// Long.valueOf throws NumberFormatException for null or non-numeric input. The value is in
		// seconds and is multiplied by 1000 because Date takes milliseconds.
		long times = Long.valueOf(time);
		Date date = new Date(times * 1000);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Calendar months start at 0, hence the +1. Fields are not zero-padded, so hour 9 and
		// minute 5 come out as "9:5".
		int MM = cal.get(Calendar.MONTH)+1;
		int dd = cal.get(Calendar.DAY_OF_MONTH);
		int hh = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		String stringTime =  MM+"\u951f\u65a4\u62f7"+dd+"\u951f\u65a4\u62f7  "+hh+":"+mm;

		return stringTime;
	}
	public static String getNetTime(String time) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy\u951f\u65a4\u62f7MM\u951f\u65a4\u62f7dd\u951f\u65a4\u62f7HH\u65f6mm\u951f\u65a4\u62f7ss\u951f\u65a4\u62f7");
		long times = Long.valueOf(time);
		Date date = new Date(times * 1000);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int yy = cal.get(Calendar.YEAR);
		int MM = cal.get(Calendar.MONTH)+1;
		int dd = cal.get(Calendar.DAY_OF_MONTH);
		cal.get(Calendar.HOUR_OF_DAY);
		cal.get(Calendar.MINUTE);
		// Yields year.month.day without padding, so a month or day below 10 prints as one digit,
		// e.g. month 3 gives "3", not "03".
		String s = yy+"."+MM+"."+dd;
		return s;
	}

	public static String MD5Str(String str) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(str.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] messageDigest = digest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		// Each byte is masked to 0–255 and written as two hex digits, with a leading 0 added when
		// toHexString gives a single digit (0x0A gives "a", stored as "0a"). This makes 16 bytes
		// yield 32 characters before upper-casing.
		for (int i = 0; i < messageDigest.length; i++) {
			if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & messageDigest[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & messageDigest[i]));
		}
		return md5StrBuff.toString().toUpperCase();
	}
}
