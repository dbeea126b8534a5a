/*
 * A Gallery subclass that only adds the constructor layout inflation calls, so the XML layout can
 * declare it.
 */
package com.example.zaowushaonian_android.grallery3d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The album's photo strip (a_memory_xq): a Gallery that can be declared in a layout.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
