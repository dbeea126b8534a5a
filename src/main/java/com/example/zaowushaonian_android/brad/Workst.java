package com.example.zaowushaonian_android.brad;

/**
 * 作品评论下的一条回复；mrid 是所属评论的 rid。字段与 Fieaht 相同。
 */
public class Workst extends Fieaht {
}
