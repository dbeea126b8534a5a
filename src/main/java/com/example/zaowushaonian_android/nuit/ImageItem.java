package com.example.zaowushaonian_android.nuit;

/**
 * 一张图片的信息，ImageBucket 中的一项
 */
public class ImageItem {
}
