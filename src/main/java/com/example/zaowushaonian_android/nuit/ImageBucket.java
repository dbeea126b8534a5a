package com.example.zaowushaonian_android.nuit;

import java.util.List;

/**
 * 一个目录下的不同图片都是放在一个ImageBucket，封装对象
 */
public class ImageBucket {
	/**
	 * 图片数量
	 */
	public int count = 0;
	/**
	 * 文件夹名称
	 */
	public String bucketName;
	/**
	 * 图片集合
	 */
	public List<ImageItem> imageList;

}
