/*
 * Draws its drawable clipped to a circle inside a white ring: onDraw takes the circle from the
 * view's shorter side and paints the picture through a BitmapShader whose matrix scales and
 * centres it to cover that circle. The shader is rebuilt only when the drawable or the view size
 * changes, tracked by three cached fields that updateShader sets, and toBitmap supplies the
 * bitmap, rendering any non-bitmap drawable into a new one.
 */
package com.evdelin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆形图片（头像），外加一圈边框
 */
public class CircleImageView extends ImageView {

	private static final int BORDER_WIDTH_DP = 2;

	private static final int BORDER_COLOR = Color.WHITE;

	/**
	 * Ring width in pixels, 2 dp converted at construction; the picture circle shrinks by this
	 * amount.
	 */
	private int mBorderWidth;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Matrix mShaderMatrix = new Matrix();

	/** 着色器对应的图片与尺寸，变了才重建 */
	private Drawable mShaderDrawable;

	private int mShaderWidth, mShaderHeight;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_WIDTH_DP,
				context.getResources().getDisplayMetrics());
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(BORDER_COLOR);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth(), height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		// Example: a 100 by 80 view gives radius 40, and with a 4 px ring (2 dp at density 2)
		// innerRadius is 36.
		float radius = Math.min(width, height) / 2f;
		float innerRadius = radius - mBorderWidth;
		if (drawable != mShaderDrawable || width != mShaderWidth || height != mShaderHeight) {
			updateShader(drawable, width, height, innerRadius);
		}
		canvas.drawCircle(width / 2f, height / 2f, innerRadius, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so drawing at radius minus half the width keeps the
			// ring's outer edge at radius and its inner edge touching the picture.
			canvas.drawCircle(width / 2f, height / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private void updateShader(Drawable drawable, int width, int height, float innerRadius) {
		mShaderDrawable = drawable;
		mShaderWidth = width;
		mShaderHeight = height;
		Bitmap bitmap = toBitmap(drawable, width, height);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 居中裁剪：图片短边铺满圆的直径
		float scale = Math.max(2 * innerRadius / bitmap.getWidth(), 2 * innerRadius / bitmap.getHeight());
		// For a 300 by 150 bitmap and innerRadius 36, scale is max(72/300, 72/150) = 0.48, giving
		// 144 by 72, so the short side just spans the diameter and the translation centres the
		// rest.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2f,
				(height - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, such as a plain colour, is rendered at the view's
		// size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds are saved and put back, so drawing it here does not change how it
		// is sized elsewhere.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
