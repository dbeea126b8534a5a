package com.example.zaowushaonian_android.brad;

/**
 * 我的作品里的一张图片，整表经 Intent 传给 TwomyActivity。字段与 Worksallxq 相同。
 */
public class Worksmyxq extends Worksallxq {
}
