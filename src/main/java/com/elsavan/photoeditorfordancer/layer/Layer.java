package com.elsavan.photoeditorfordancer.layer;

import android.graphics.Canvas;

/** An item on the photo, kept by its centre and scale, that can be moved and scaled. */
public abstract class Layer {
	public float centerX, centerY, scale = 1;
	/** Whether the layer has been given a place on the photo. */
	public boolean placed;

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void draw(Canvas canvas);

	/** Whether the point lies on this layer as it is drawn. */
	public boolean contains(float x, float y) {
		return Math.abs(x - centerX) * 2 <= getWidth() * scale
				&& Math.abs(y - centerY) * 2 <= getHeight() * scale;
	}

	public void moveTo(float x, float y) {
		centerX = x;
		centerY = y;
		placed = true;
	}

	public void moveBy(float dx, float dy) {
		moveTo(centerX + dx, centerY + dy);
	}

	public void scaleBy(float factor) {
		scale *= factor;
	}
}
