/*
 * Draws the whole bitmap stretched into a rectangle centred on the layer's centre and sized by its
 * scale, with bitmap filtering so scaled bitmaps are smoothed.
 */
package com.elsavan.photoeditorfordancer.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** A layer that shows a bitmap at its centre and scale. */
public class BitmapLayer extends Layer {
	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BitmapLayer(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void draw(Canvas canvas) {
		// Example: a 100 x 60 bitmap at scale 1.5 centred at (160, 160) fills x 85..235 and y
		// 115..205.
		float halfWidth = getWidth() * scale / 2, halfHeight = getHeight() * scale / 2;
		canvas.drawBitmap(bitmap, null, new RectF(centerX - halfWidth, centerY - halfHeight,
				centerX + halfWidth, centerY + halfHeight), paint);
	}
}
