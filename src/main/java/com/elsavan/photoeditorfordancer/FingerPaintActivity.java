/*
 * Decodes the picture into a mutable bitmap that is both drawn on by a Canvas and shown by the
 * ImageView, so a stroke only needs an invalidate to appear. Touch positions go through the
 * inverse of the view's image matrix, so strokes land on picture pixels however the view scales
 * the picture. Strokes are red, 12 pixels wide with round caps. Saving writes JPEG at quality 90
 * over the source file, then hands its path and file URI to ShareImageActivity.
 */
package com.elsavan.photoeditorfordancer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Paints finger strokes in one colour on the picture at "ImageUri"; done writes it back over that
 * file and opens the share screen.
 */
public class FingerPaintActivity extends Activity implements OnClickListener, OnTouchListener {
	private File imageFile;
	private Bitmap picture;
	private Canvas canvas;
	private ImageView pictureView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paint);
		imageFile = new File(getIntent().getStringExtra("ImageUri"));
		// copy(..., true) gives a mutable ARGB_8888 bitmap, which a Canvas needs; decodeFile
		// returns an immutable one by default.
		picture = BitmapFactory.decodeFile(imageFile.getAbsolutePath()).copy(
				Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(picture);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(12);
		paint.setStrokeCap(Paint.Cap.ROUND);
		pictureView = (ImageView) findViewById(R.id.picture);
		pictureView.setImageBitmap(picture);
		pictureView.setOnTouchListener(this);
		findViewById(R.id.done).setOnClickListener(this);
	}

	public boolean onTouch(View v, MotionEvent event) {
		// from the view's coordinates to the picture's
		float[] point = { event.getX(), event.getY() };
		Matrix toPicture = new Matrix();
		pictureView.getImageMatrix().invert(toPicture);
		toPicture.mapPoints(point);
		// Only moves draw, each from the previous point to this one; a down just records the
		// start, so a tap leaves no mark.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			canvas.drawLine(lastX, lastY, point[0], point[1], paint);
			pictureView.invalidate();
		}
		lastX = point[0];
		lastY = point[1];
		return true;
	}

	public void onClick(View v) {
		try {
			// On a write failure the screen stays open with a toast and nothing is shared.
			FileOutputStream out = new FileOutputStream(imageFile);
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent share = new Intent(this, ShareImageActivity.class);
		// The share screen gets the same file twice: as a URI string to send and as a path to
		// decode.
		share.putExtra("shareUri", Uri.fromFile(imageFile).toString());
		share.putExtra("Image", imageFile.getAbsolutePath());
		startActivity(share);
		// Finishing here means going back from the share screen skips the paint screen.
		finish();
	}
}
