package com.example.zaowushaonian_android.image;

/**
 * 保存和获取文件路径管理
 */
public class FileManager {
	/**
	 * Both branches build on getRootFilePath(), so the result sits under external storage when it
	 * is mounted and under the data directory otherwise; both branches end with a slash.
	 */
	public static String getSaveFilePath() {
		if (Utils.hasSDCard()) {
			return Utils.getRootFilePath() + "com.geniuseoe2012/files/";
		} else {
			return Utils.getRootFilePath() + "com.geniuseoe2012/files/"; 
		}
	}
}
