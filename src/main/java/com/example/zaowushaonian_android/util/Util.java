/*
 * Static helpers for the app's package name and version and for the external storage path and
 * state. They repeat the matching methods of the Utils class in the image package.
 */
package com.example.zaowushaonian_android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class Util {
	
	public static String getAppPackageName(Context ctx)
	{
		String packageName;
		packageName = ctx.getPackageName();
		
		return packageName;
	}
	
	/**
	 * Gives -1 when the lookup throws or returns null.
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
	 * Gives null in the same two failure cases.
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
		// Returns the external storage directory's absolute path with no trailing slash, unlike
		// getRootFilePath in Utils.
		File sdcard = Environment.getExternalStorageDirectory();
		return sdcard.getAbsolutePath();
	}
	
	/**
	 * sd卡的监测
	 */
	public static boolean isSdCardAvailable() {
		// True only when the storage state equals MEDIA_MOUNTED.
		return Environment.getExternalStorageState().compareTo(
				Environment.MEDIA_MOUNTED) == 0;
	}
}
