package com.example.zaowushaonian_android.brad;

/**
 * 我的作品列表的一项。字段与 WorksAll 相同。
 */
public class WorksMy extends WorksAll {
}
