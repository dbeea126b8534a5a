package com.example.zaowushaonian_android.brad;

/**
 * 跳蚤市场物品详情里的一张图片。
 * The same fields as Worksallxq.
 */
public class Fleaxq extends Worksallxq {
}
