package com.example.zaowushaonian_android.brad;

/**
 * 作品下的一条评论。字段与 Flealb 相同。
 */
public class Worksb extends Flealb {
}
