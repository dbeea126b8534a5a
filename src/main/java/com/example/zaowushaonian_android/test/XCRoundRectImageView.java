/*
 * Draws its bitmap center-cropped into a rounded rectangle that fills the view. A BitmapShader
 * carries the bitmap, and its local matrix scales the bitmap to cover the view and centers it.
 */
package com.example.zaowushaonian_android.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（头像）：把图片按中心裁剪画进圆角矩形。
 */
public class XCRoundRectImageView extends ImageView {
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();
	private RectF rect = new RectF();

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only a bitmap drawable is drawn rounded; anything else (or nothing) is drawn as a plain
	 * ImageView would.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
				|| getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// The larger ratio makes the bitmap cover both sides. For example, a 200x100 bitmap in a
		// 100x100 view gets max(0.5, 1.0) = 1, stays 200x100, and is shifted by -50 in x to center
		// it. Padding and scaleType are not applied on this path.
		float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		// CLAMP repeats edge pixels wherever the scaled bitmap would leave a gap, though the cover
		// scale leaves none inside the view.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		// 圆角半径取短边的八分之一
		float radius = Math.min(getWidth(), getHeight()) / 8f;
		rect.set(0, 0, getWidth(), getHeight());
		// This replaces ImageView's drawing; super.onDraw is not called on this path.
		canvas.drawRoundRect(rect, radius, radius, bitmapPaint);
	}
}
