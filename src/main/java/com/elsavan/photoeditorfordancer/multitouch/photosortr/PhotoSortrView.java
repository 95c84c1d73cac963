package com.elsavan.photoeditorfordancer.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.elsavan.photoeditorfordancer.layer.Layer;

import java.util.ArrayList;

/**
 * Draws the photo's layers in order, the last on top. One finger drags the topmost layer under
 * it; two fingers pinch-scale it.
 */
public class PhotoSortrView extends View {
	private ArrayList<Layer> layers = new ArrayList<Layer>();
	private final ScaleGestureDetector scaleDetector;
	private Layer touchedLayer;
	private float lastX, lastY;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					public boolean onScale(ScaleGestureDetector detector) {
						if (touchedLayer != null) {
							touchedLayer.scaleBy(detector.getScaleFactor());
							invalidate();
						}
						return true;
					}
				});
	}

	/** Shows these layers; one not yet placed starts at the view's centre. */
	public void loadLayers(Context context, ArrayList<Layer> layers) {
		this.layers = layers;
		for (Layer layer : layers)
			if (!layer.placed)
				layer.moveTo(getWidth() / 2f, getHeight() / 2f);
	}

	/** Brings the bottom layer to the top. */
	public void centerKeyPressed() {
		if (!layers.isEmpty())
			layers.add(layers.remove(0));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Layer layer : layers)
			layer.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int pointer = 0;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchedLayer = null;
			for (int i = layers.size() - 1; i >= 0 && touchedLayer == null; i--)
				if (layers.get(i).contains(event.getX(), event.getY()))
					touchedLayer = layers.get(i);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchedLayer != null && event.getPointerCount() == 1) {
				touchedLayer.moveBy(event.getX() - lastX, event.getY() - lastY);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the drag goes on from the finger that stays
			pointer = event.getActionIndex() == 0 ? 1 : 0;
			break;
		}
		lastX = event.getX(pointer);
		lastY = event.getY(pointer);
		return true;
	}
}
