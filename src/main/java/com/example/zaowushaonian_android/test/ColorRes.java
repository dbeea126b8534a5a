package com.example.zaowushaonian_android.test;

/**
 * color 值的类注解
 * 	当你在一个intege中传递一个
 * 	color的资源ID的时候，你必须
 * 	使用 ＃getColor(int)对资源进行普通解析
 * 	，而不是只是用整型的方式传递。
 * Example:
 *  <pre><code>
 *   public void setTextColor( @ColorRes int colorId) {
 *       final int color = getResources().getColor(colorId);
 *       textView.setTextColor(color);
 *   }
 *  </code>
 *  </pre>
 * 
 * @see Resources#getColorStateList(int)
 */
public @interface ColorRes {

}
