package com.example.zaowushaonian_android.test;

/**
 * Drawable 值的类注解
 * 	当你在一个intege中传递一个
 * 	drawable的资源ID的时候，你必须
 * 	使用 ＃getDrawable(int)对资源进行普通解析
 * 	，而不是只是用整型的方式传递。
 * Example:
 *  <pre><code>
 *   public void setTextColor( @DrawableRes int drawableId) {
 *       final Drawable d = getResources().getDrawable(drawableId);
 *       textView.setBackground(d);
 *   }
 *  </code>
 *  </pre>
 * 
 * @see Resources#getDrawable(int)
 */
public @interface DrawableRes {

}
