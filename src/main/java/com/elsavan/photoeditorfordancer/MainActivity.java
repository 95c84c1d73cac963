/*
 * Runs the photo editing screen. onCreate loads the photo, either from the path in the "ImageUri"
 * extra or, when external storage is not mounted, from a file in app storage, and registers this
 * activity as listener for five item galleries and ten tool buttons. onClick shows one tool strip
 * and sets currentMode, and onItemClick reads that mode to decide whether a tapped item becomes a
 * texture overlay, a frame overlay or a new movable layer. Filters run in FilterTask off the main
 * thread, always on originalBitmap, and replace the shown photo. Done and paint both call
 * saveComposite to capture mainImageLayout into tempPhotoFile before passing its path to the next
 * screen.
 */
package com.elsavan.photoeditorfordancer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.elsavan.photoeditorfordancer.layer.BitmapLayer;
import com.elsavan.photoeditorfordancer.layer.Layer;
import com.elsavan.photoeditorfordancer.multitouch.photosortr.PhotoSortrView;
import com.elsavan.photoeditorfordancer.text.TextActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	/**
	 * Static so the static addLayer can reach it. Each new instance replaces it in onCreate.
	 */
	static PhotoSortrView photoSortrView;
	/**
	 * Passed by addLayer to loadLayers as the context. It is assigned at the very end of onCreate,
	 * so addLayer uses whichever instance finished onCreate last.
	 */
	private static MainActivity currentInstance;
	private RelativeLayout mainImageLayout;
	public static Activity currentActivity;
	private SessionTracker sessionTracker;
	private PlaybackController playbackController;
	/**
	 * While true, a back press only shows a warning and clears the flag. Each strip button sets it
	 * again, so leaving needs two back presses with no strip switch between them.
	 */
	private boolean backPressArmed = true;
	private String overlayText = null;
	/**
	 * The working photo file. onCreate decodes it, saveComposite overwrites it, and its path is
	 * handed to the paint and share screens.
	 */
	static File tempPhotoFile;
	private Gallery textureGallery;
	private Gallery frameGallery;
	private Gallery stickerGallery;
	private Gallery capGallery;
	private Gallery dStickerGallery;
	/**
	 * Display width in pixels. onStart uses it for both sides of mainImageLayout, which makes the
	 * editing area square.
	 */
	private int screenWidth;

	/** Layers shown on the photo sorter view. */
	public static ArrayList<Layer> layers = new ArrayList<Layer>();
	private Display display;

	/**
	 * Shows originalBitmap after onCreate, and the latest full-size filter output after each
	 * FilterTask.
	 */
	static ImageView mainPhotoView;
	static ImageView frameOverlayView;
	static ImageView textureOverlayView;
	/**
	 * Each preview shows one filter applied to a 90 x 90 thumbnail whenever the filter strip
	 * opens. buttonClicked receives the tapped preview, and FilterTask matches its id to run the
	 * same filter at full size.
	 */
	static ImageView smoothPreview;
	static ImageView gammaPreview;
	static ImageView grayscalePreview;
	static ImageView meanRemovePreview;
	static ImageView sepiaPreview;
	static ImageView cyanShadingPreview;
	static ImageView sepiaBluePreview;
	static ImageView tintPreview;
	static ImageView saturationPreview;
	static ImageView roundCornerPreview;
	static ImageView embossPreview;
	static ImageView yellowShadingPreview;
	static ImageView sepiaGreenPreview;
	static ImageView brightnessPreview;
	static ImageView contrastPreview;
	static ImageView invertPreview;
	static ImageView greenShadingPreview;
	static ImageView engravePreview;
	static ImageView fleaPreview;
	static ImageView blackPreview;
	static ImageView colorDepth32Preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		currentActivity = this;
		layers.clear();

		// The session tracker is started once here. The text, paint, cancel and done buttons and a
		// confirmed back press stop it.
		playbackController = new PlaybackController(this);
		sessionTracker = new SessionTracker(this);
		sessionTracker.start();

		photoSortrView = (PhotoSortrView) findViewById(R.id.photoSorter);
		photoSortrView.setVisibility(View.VISIBLE);

		display = ((WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();

		screenWidth = display.getWidth();

		textureGallery = (Gallery) findViewById(R.id.galleryTexture);
		frameGallery = (Gallery) findViewById(R.id.galleryFrames);
		stickerGallery = (Gallery) findViewById(R.id.galleryStickers);
		capGallery = (Gallery) findViewById(R.id.galleryCaps);
		dStickerGallery = (Gallery) findViewById(R.id.galleryDStickers);
		mainPhotoView = (ImageView) findViewById(R.id.mainPhoto);
		mainImageLayout = (RelativeLayout) findViewById(R.id.mainImageLayout);
		frameOverlayView = (ImageView) findViewById(R.id.frameImageview);
		textureOverlayView = (ImageView) findViewById(R.id.txtureImageView);
		smoothPreview = (ImageView) findViewById(R.id.effect_smooth);
		gammaPreview = (ImageView) findViewById(R.id.effect_gamma);
		grayscalePreview = (ImageView) findViewById(R.id.effect_grayscale);
		meanRemovePreview = (ImageView) findViewById(R.id.effect_mean_remove);
		sepiaPreview = (ImageView) findViewById(R.id.effect_sepia);
		sepiaBluePreview = (ImageView) findViewById(R.id.effect_sepia_blue);
		tintPreview = (ImageView) findViewById(R.id.effect_tint);
		roundCornerPreview = (ImageView) findViewById(R.id.effect_round_corner);
		embossPreview = (ImageView) findViewById(R.id.effect_emboss);
		yellowShadingPreview = (ImageView) findViewById(R.id.effect_sheding_yellow);
		cyanShadingPreview = (ImageView) findViewById(R.id.effect_sheding_cyan);
		sepiaGreenPreview = (ImageView) findViewById(R.id.effect_sepia_green);
		brightnessPreview = (ImageView) findViewById(R.id.effect_brightness);
		saturationPreview = (ImageView) findViewById(R.id.effect_saturation);
		contrastPreview = (ImageView) findViewById(R.id.effect_contrast);
		invertPreview = (ImageView) findViewById(R.id.effect_invert);
		greenShadingPreview = (ImageView) findViewById(R.id.effect_sheding_green);
		engravePreview = (ImageView) findViewById(R.id.effect_engrave);
		fleaPreview = (ImageView) findViewById(R.id.effect_flea);
		blackPreview = (ImageView) findViewById(R.id.effect_black);
		colorDepth32Preview = (ImageView) findViewById(R.id.effect_color_depth_32);

		// adapters for the item galleries
		textureGallery.setSpacing(5);
		textureGallery.setAdapter(new TextureGalleryAdapter(this));

		frameGallery.setSpacing(5);
		frameGallery.setAdapter(new FrameGalleryAdapter(this));

		stickerGallery.setSpacing(5);
		stickerGallery.setAdapter(new StickerGalleryAdapter(this));

		capGallery.setSpacing(5);
		capGallery.setAdapter(new CapGalleryAdapter(this));

		dStickerGallery.setSpacing(5);
		dStickerGallery.setAdapter(new DStickerGalleryAdapter(this));

		// All five galleries share this one listener. onItemClick does not look at the parent; it
		// trusts currentMode, which the matching tool button set, to pick the array that position
		// indexes.
		textureGallery.setOnItemClickListener(this);
		frameGallery.setOnItemClickListener(this);
		stickerGallery.setOnItemClickListener(this);
		capGallery.setOnItemClickListener(this);
		dStickerGallery.setOnItemClickListener(this);

		// The tool buttons share onClick, which branches on the view id.
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.frame).setOnClickListener(this);
		findViewById(R.id.stickers).setOnClickListener(this);
		findViewById(R.id.text).setOnClickListener(this);
		findViewById(R.id.filter).setOnClickListener(this);
		findViewById(R.id.texture).setOnClickListener(this);
		findViewById(R.id.btn_paint).setOnClickListener(this);
		findViewById(R.id.cap).setOnClickListener(this);
		findViewById(R.id.Dsticker).setOnClickListener(this);

		String root = Environment.getExternalStorageDirectory().toString();

		// The app's temp directory under external storage is created before the mount check.
		// mkdirs returns false, without throwing, when it cannot create it.
		File file = new File(root + "/"
				+ getString(R.string.app_name) + "/temp");

		file.mkdirs();

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// we can read and write the media
			// an empty temp file is created, then the passed-in image is used
			tempPhotoFile = new File(root + "/"
					+ getString(R.string.app_name) + "/temp/",
					"TEMP_PHOTO_FILE_NAME");
			try {
				// Opening the stream creates the file, or truncates it to empty if it already
				// exists. It is closed at once.
				new FileOutputStream(tempPhotoFile).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The starting intent must carry an "ImageUri" string extra. If the intent has no
			// extras at all, getExtras() returns null and this line throws. From here on, saves
			// overwrite the file passed in rather than the empty temp file.
			tempPhotoFile = new File(getIntent().getExtras().getString(
					"ImageUri"));
		} else {
			// Without mounted storage, a fixed file in app-private storage is the photo, and the
			// intent's path is not read.
			tempPhotoFile = new File(getFilesDir(), "PEF_Dancer.jpg");
		}
		// decodeFile returns null when the file is missing or cannot be decoded, and that null is
		// then shown as the photo.
		originalBitmap = BitmapFactory.decodeFile(tempPhotoFile
				.getAbsolutePath());
		mainPhotoView.setImageBitmap(originalBitmap);

		// Set last, so addLayer sees a fully initialised instance.
		currentInstance = this;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text:
			// Request code 1 is the one onActivityResult handles. The returned text is rendered to
			// a bitmap and added as a layer.
			sessionTracker.stop();
			resetToolButtons();
			startActivityForResult(new Intent(this, TextActivity.class), 1);
			break;
		case R.id.frame:
			backPressArmed = true;
			resetToolButtons();
			currentMode = FRAME_MODE;
			findViewById(R.id.frame).setBackgroundResource(
					R.drawable.btn_frame_hover);
			findViewById(R.id.FrameScrollView).setVisibility(View.VISIBLE);
			break;

		case R.id.texture:
			backPressArmed = true;
			resetToolButtons();
			currentMode = TEXTURE_MODE;
			findViewById(R.id.texture).setBackgroundResource(
					R.drawable.btn_overlay_hover);
			findViewById(R.id.TextureScrollView).setVisibility(View.VISIBLE);
			break;

		case R.id.stickers:
			backPressArmed = true;
			resetToolButtons();
			currentMode = STICKERS_MODE;
			findViewById(R.id.stickers).setBackgroundResource(
					R.drawable.btn_stickers_hover);
			findViewById(R.id.StickerScrollView).setVisibility(View.VISIBLE);
			break;

		case R.id.cap:
			backPressArmed = true;
			resetToolButtons();
			currentMode = CAP_MODE;
			findViewById(R.id.cap).setBackgroundResource(
					R.drawable.btn_caps_hover);
			findViewById(R.id.CapsScrollView).setVisibility(View.VISIBLE);
			break;

		case R.id.Dsticker:
			backPressArmed = true;
			resetToolButtons();
			currentMode = D_STICKERS_MODE;
			findViewById(R.id.Dsticker).setBackgroundResource(
					R.drawable.btn_d_stickers_hover);
			findViewById(R.id.DStickersScrollView).setVisibility(View.VISIBLE);
			break;

		case R.id.btn_paint:
			sessionTracker.stop();
			// Disabling the drawing cache discards any capture from an earlier save, so the enable
			// inside saveComposite builds a fresh one from the current layers and overlays.
			mainImageLayout.setDrawingCacheEnabled(false);
			// If the save fails, the switch ends here and the user stays on this screen.
			if (!saveComposite())
				break;
			// This activity is not finished, so leaving the paint screen returns here.
			Intent i = new Intent(getBaseContext(), FingerPaintActivity.class);
			i.putExtra("ImageUri", tempPhotoFile.getAbsolutePath());
			startActivity(i);
			break;

		case R.id.cancel:
			sessionTracker.stop();
			finish();
			break;
		case R.id.done:
			sessionTracker.stop();
			mainImageLayout.setDrawingCacheEnabled(false);
			if (!saveComposite())
				break;
			Intent shareIntent = new Intent(getBaseContext(),
					ShareImageActivity.class);

			if (Uri.fromFile(tempPhotoFile) != null)
				shareIntent.putExtra("shareUri", Uri.fromFile(tempPhotoFile)
						.toString());

			// Both extras name the same file that saveComposite just wrote.
			shareIntent.putExtra("Image", tempPhotoFile.getAbsolutePath());
			startActivity(shareIntent);
			String root = Environment.getExternalStorageDirectory().toString();
			Toast.makeText(getApplicationContext(), "Save to:" + root,
					Toast.LENGTH_LONG).show();
			// finish() removes the editor, so leaving the share screen does not return to it.
			finish();
			break;

		case R.id.filter:
			backPressArmed = true;
			resetToolButtons();
			findViewById(R.id.filter).setBackgroundResource(
					R.drawable.btn_filter_hover);
			findViewById(R.id.horizontalScrollView).setVisibility(View.VISIBLE);
			// The previews use a 90 x 90 copy of originalBitmap, stretched regardless of aspect
			// ratio. That way the twenty-one preview filters each work on 8,100 pixels instead of
			// the full photo. All of them run on the main thread each time the filter button is
			// tapped.
			thumbnailBitmap = Bitmap.createScaledBitmap(originalBitmap, 90, 90,
					false);
			smoothPreview.setImageBitmap(BitmapFilters.smooth(thumbnailBitmap));
			gammaPreview.setImageBitmap(BitmapFilters.gamma(thumbnailBitmap));
			grayscalePreview.setImageBitmap(BitmapFilters.grayscale(thumbnailBitmap));
			meanRemovePreview.setImageBitmap(BitmapFilters.meanRemoval(thumbnailBitmap));
			// Each sepiaToning and shading call here passes the same arguments as its branch in
			// FilterTask, so a preview matches the full-size result.
			sepiaPreview.setImageBitmap(BitmapFilters.sepiaToning(thumbnailBitmap,
					1.5, 0.6, 0.12));
			sepiaBluePreview.setImageBitmap(BitmapFilters.sepiaToning(thumbnailBitmap,
					1.2, 0.87,
					2.1));

			tintPreview.setImageBitmap(BitmapFilters.tint(thumbnailBitmap));
			roundCornerPreview.setImageBitmap(BitmapFilters.roundCorner(thumbnailBitmap));
			embossPreview.setImageBitmap(BitmapFilters.emboss(thumbnailBitmap));
			yellowShadingPreview.setImageBitmap(BitmapFilters.shading(thumbnailBitmap,
					Color.YELLOW));
			cyanShadingPreview.setImageBitmap(BitmapFilters.shading(thumbnailBitmap,
					Color.CYAN));
			sepiaGreenPreview.setImageBitmap(BitmapFilters.sepiaToning(thumbnailBitmap,
					0.88,2.45, 1.43));
			brightnessPreview.setImageBitmap(BitmapFilters.brightness(thumbnailBitmap));
			saturationPreview.setImageBitmap(BitmapFilters.saturation(thumbnailBitmap));
			contrastPreview.setImageBitmap(BitmapFilters.contrast(thumbnailBitmap));
			invertPreview.setImageBitmap(BitmapFilters.invert(thumbnailBitmap));
			greenShadingPreview.setImageBitmap(BitmapFilters.shading(thumbnailBitmap,
					Color.GREEN));
			engravePreview.setImageBitmap(BitmapFilters.engrave(thumbnailBitmap));
			fleaPreview.setImageBitmap(BitmapFilters.flea(thumbnailBitmap));
			blackPreview.setImageBitmap(BitmapFilters.black(thumbnailBitmap));
			colorDepth32Preview.setImageBitmap(BitmapFilters.colorDepth32(thumbnailBitmap));
			break;
		}
	}

	/**
	 * @param preview
	 *            Which is Clicked
	 */
	public void buttonClicked(View preview) {
		// Each tap starts a new task without cancelling earlier ones, so the task that finishes
		// last decides the shown photo.
		new FilterTask(preview).execute();
	}

	/**
	 * FILTER_MODE is only the starting value; onClick sets the other five. onItemClick ignores
	 * taps while the mode is FILTER_MODE.
	 */
	private static final int FILTER_MODE = 0, TEXTURE_MODE = 1, FRAME_MODE = 2,
			STICKERS_MODE = 3, D_STICKERS_MODE = 4, CAP_MODE = 5;
	private int currentMode = FILTER_MODE;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on, so a cancelled text screen leaves the layers as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				overlayText = data.getStringExtra("text");

				// Create paint to draw text
				int textLength = overlayText.length();
				// The "textTypeface" extra must be the path of a font in the app's assets.
				Typeface textTypeface = Typeface.createFromAsset(getAssets(),
						data.getExtras().getString("textTypeface"));

				Paint p = new Paint();
				p.setTextSize(100);
				p.setColor(data.getExtras().getInt("textColor"));
				p.setTextAlign(Align.LEFT);
				p.setTypeface(textTypeface);

				// ascent() is negative, so negating it gives the distance from the top of the text
				// to its baseline. Adding 0.5 before truncating rounds it: an ascent of -92.8
				// gives 93. This places the tallest glyphs at the top edge of the bitmap.
				int baseline = (int) (-p.ascent() + 0.5f);
				// The bitmap is 80 pixels wide per character and 150 high, so a 5-character text
				// gives 400 x 150. The text screen returns no empty text, so the width is never 0.
				Bitmap b = Bitmap.createBitmap(80 * textLength, 150,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(b);
				// The text is drawn left-aligned from x 0. Any glyphs that extend past the
				// bitmap's width or height are clipped by the canvas.
				canvas.drawText(overlayText, 0, baseline, p);
				// The rendered text becomes a movable layer, the same as a sticker.
				addLayer(b);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Decoded once in onCreate and never reassigned. Every full-size filter therefore starts from
	 * the unfiltered photo, and a new filter replaces the previous one instead of stacking on it.
	 */
	private Bitmap originalBitmap = null;
	/**
	 * Rebuilt from originalBitmap each time the filter strip is opened.
	 */
	private Bitmap thumbnailBitmap = null;

	/**
	 * Captures mainImageLayout as drawn into a bitmap and writes it to tempPhotoFile. It returns
	 * false only when opening, writing or closing the file throws.
	 */
	private boolean saveComposite() {
		mainImageLayout.setDrawingCacheEnabled(true);
		int quality = 90;
		final int width = mainImageLayout.getMeasuredWidth();
		final int height = mainImageLayout.getMeasuredHeight();

		// Laying the view out at its measured size with its origin at 0,0 makes the drawing cache
		// cover the full width x height.
		mainImageLayout.layout(0, 0, width, height);
		Bitmap b = mainImageLayout.getDrawingCache(true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tempPhotoFile);
			// The capture is written over tempPhotoFile as JPEG at quality 90 and the file is
			// closed. If it cannot be written, the user is told and the caller stays on this screen.
			b.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Could not save the photo", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Hides all six tool strips and restores the normal background of all eight tool buttons, so
	 * each caller only has to show and highlight its own.
	 */
	private void resetToolButtons() {
		findViewById(R.id.horizontalScrollView).setVisibility(View.GONE);
		findViewById(R.id.TextureScrollView).setVisibility(View.GONE);
		findViewById(R.id.StickerScrollView).setVisibility(View.GONE);
		findViewById(R.id.FrameScrollView).setVisibility(View.GONE);
		findViewById(R.id.CapsScrollView).setVisibility(View.GONE);
		findViewById(R.id.DStickersScrollView).setVisibility(View.GONE);
		findViewById(R.id.filter).setBackgroundResource(R.drawable.btn_filter);
		findViewById(R.id.texture).setBackgroundResource(
				R.drawable.btn_overlay);
		findViewById(R.id.frame).setBackgroundResource(R.drawable.btn_frame);
		findViewById(R.id.Dsticker).setBackgroundResource(
				R.drawable.btn_d_stickers);
		findViewById(R.id.cap).setBackgroundResource(R.drawable.btn_caps);
		findViewById(R.id.stickers).setBackgroundResource(
				R.drawable.btn_stickers);
		findViewById(R.id.text).setBackgroundResource(R.drawable.btn_text);
		findViewById(R.id.btn_paint).setBackgroundResource(R.drawable.btn_paint);

	}

	/**
	 * Runs one full-size filter, chosen by the id of the tapped preview, on a worker thread while
	 * an indeterminate, cancellable progress dialog is shown.
	 */
	private final class FilterTask extends AsyncTask {
		View v;

		private ProgressDialog progressDialog;
		/**
		 * The filter result. It stays null when the view id matches none of the branches.
		 */
		Bitmap b;

		public FilterTask(View v) {
			this.v = v;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MainActivity.this, "",
					"working...", true, true, new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// cancel(true) also interrupts the worker thread that is running the
							// filter.
							FilterTask.this.cancel(true);
						}
					});
		}

		/**
		 * Reads originalBitmap, not the bitmap currently shown. If the id matches no branch, b
		 * stays null and onPostExecute passes null to setImageBitmap, which clears the photo.
		 */
		protected Object doInBackground(Object... params) {
			if (v.getId() == R.id.effect_black) {
				b = BitmapFilters.black(originalBitmap);
			} else if (v.getId() == R.id.effect_brightness) {
				b = BitmapFilters.brightness(originalBitmap);
			} else if (v.getId() == R.id.effect_color_depth_32) {
				b = BitmapFilters.colorDepth32(originalBitmap);
			} else if (v.getId() == R.id.effect_emboss) {
				b = BitmapFilters.emboss(originalBitmap);
			} else if (v.getId() == R.id.effect_engrave) {
				b = BitmapFilters.engrave(originalBitmap);
			} else if (v.getId() == R.id.effect_flea) {
				b = BitmapFilters.flea(originalBitmap);
			} else if (v.getId() == R.id.effect_gamma) {
				b = BitmapFilters.gamma(originalBitmap);
			} else if (v.getId() == R.id.effect_grayscale) {
				b = BitmapFilters.grayscale(originalBitmap);
			} else if (v.getId() == R.id.effect_invert) {
				b = BitmapFilters.invert(originalBitmap);
			} else if (v.getId() == R.id.effect_mean_remove) {
				b = BitmapFilters.meanRemoval(originalBitmap);
			} else if (v.getId() == R.id.effect_round_corner) {
				b = BitmapFilters.roundCorner(originalBitmap);
			} else if (v.getId() == R.id.effect_saturation) {
				b = BitmapFilters.saturation(originalBitmap);
			} else if (v.getId() == R.id.effect_sepia) {
				b = BitmapFilters.sepiaToning(originalBitmap, 1.5, 0.6,
						0.12);
			} else if (v.getId() == R.id.effect_sepia_blue) {
				b = BitmapFilters.sepiaToning(originalBitmap, 1.2, 0.87,
						2.1);
			} else if (v.getId() == R.id.effect_smooth) {
				b = BitmapFilters.smooth(originalBitmap);
			} else if (v.getId() == R.id.effect_sheding_green) {
				b = BitmapFilters.shading(originalBitmap, Color.GREEN);
			} else if (v.getId() == R.id.effect_tint) {
				b = BitmapFilters.tint(originalBitmap);
			} else if (v.getId() == R.id.effect_sheding_yellow) {
				b = BitmapFilters.shading(originalBitmap, Color.YELLOW);
			} else if (v.getId() == R.id.effect_sheding_cyan) {
				b = BitmapFilters.shading(originalBitmap, Color.CYAN);
			} else if (v.getId() == R.id.effect_sepia_green) {
				b = BitmapFilters.sepiaToning(originalBitmap, 0.88, 2.45, 1.43);
			} else if (v.getId() == R.id.effect_contrast) {
				b = BitmapFilters.contrast(originalBitmap);
			}  else if (v.getId() == R.id.effect_sepia_green) {
				b = BitmapFilters.sepiaToning(originalBitmap, 0.88, 2.45, 1.43);
			} else if (v.getId() == R.id.effect_sheding_cyan) {
				b = BitmapFilters.shading(originalBitmap, Color.CYAN);
			} else if (v.getId() == R.id.effect_sheding_yellow) {
				b = BitmapFilters.shading(originalBitmap, Color.YELLOW);
			}
			return b;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cancelling the dialog cancels the task, so a cancelled result never reaches here.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			try {
				// onPostExecute runs on the main thread, so the view can be updated directly here.
				mainPhotoView.setImageBitmap((Bitmap) result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on every start, including returns from the text and paint screens. It re-applies a
	 * screenWidth x screenWidth size centred in the parent, for example 720 x 720 on a
	 * 720-pixel-wide display.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth,
				screenWidth);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainImageLayout.setLayoutParams(lp);
	}

	@Override
	public void onBackPressed() {
		if (backPressArmed) {
			backPressArmed = false;
			Toast.makeText(getBaseContext(), "press again to exit",
					Toast.LENGTH_SHORT).show();
		} else {
			// On the second press, the welcome screen is opened, then the default handling
			// finishes this activity.
			sessionTracker.stop();
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			super.onBackPressed();
		}
	}

	/**
	 * onItemClick indexes these arrays directly with the gallery position, so each array's order
	 * and length must match the items its gallery shows. A position past the end throws
	 * ArrayIndexOutOfBoundsException. In textureIds and frameIds, position 0 is the blank
	 * drawable, so the first item of those galleries shows the blank image.
	 */
	static Integer[] textureIds = new Integer[] { R.drawable.blank,
			R.drawable.dancer_texture_1, R.drawable.dancer_texture_2,
			R.drawable.dancer_texture_3, R.drawable.dancer_texture_4,
			R.drawable.dancer_texture_5, R.drawable.dancer_texture_6,
			R.drawable.dancer_texture_7, R.drawable.dancer_texture_8,
			R.drawable.dancer_texture_9, R.drawable.dancer_texture_10,
			R.drawable.dancer_texture_11, R.drawable.dancer_texture_12,
			R.drawable.dancer_texture_13, R.drawable.dancer_texture_14,
			R.drawable.dancer_texture_15, R.drawable.dancer_texture_16,
			R.drawable.dancer_texture_17, R.drawable.dancer_texture_18 };
	static Integer[] frameIds = new Integer[] { R.drawable.blank,
			R.drawable.dancer_frame_1, R.drawable.dancer_frame_2,
			R.drawable.dancer_frame_3, R.drawable.dancer_frame_4,
			R.drawable.dancer_frame_5, R.drawable.dancer_frame_6,
			R.drawable.dancer_frame_7, R.drawable.dancer_frame_8,
			R.drawable.dancer_frame_9, R.drawable.dancer_frame_10,
			R.drawable.dancer_frame_11, R.drawable.dancer_frame_12,
			R.drawable.dancer_frame_13, R.drawable.dancer_frame_14,
			R.drawable.dancer_frame_15, R.drawable.dancer_frame_16,
			R.drawable.dancer_frame_17 };

	static Integer[] stickerIds = new Integer[] { R.drawable.dancer_sticker_1,
			R.drawable.dancer_sticker_2, R.drawable.dancer_sticker_3,
			R.drawable.dancer_sticker_4, R.drawable.dancer_sticker_5,
			R.drawable.dancer_sticker_6, R.drawable.dancer_sticker_7,
			R.drawable.dancer_sticker_8, R.drawable.dancer_sticker_9,
			R.drawable.dancer_sticker_10, R.drawable.dancer_sticker_12,
			R.drawable.dancer_sticker_13, R.drawable.dancer_sticker_14,
			R.drawable.dancer_sticker_15, R.drawable.dancer_sticker_16,
			R.drawable.dancer_sticker_17, R.drawable.dancer_sticker_18,
			R.drawable.dancer_sticker_19, R.drawable.dancer_sticker_20,
			R.drawable.dancer_sticker_21, R.drawable.dancer_sticker_22,
			R.drawable.dancer_sticker_23, R.drawable.dancer_sticker_24,
			R.drawable.dancer_sticker_25, R.drawable.dancer_sticker_26,
			R.drawable.dancer_sticker_27, R.drawable.dancer_sticker_28
	};
	static Integer[] capIds = new Integer[] { R.drawable.cap_1,
			R.drawable.cap_2, R.drawable.cap_3, R.drawable.cap_4,
			R.drawable.cap_5, R.drawable.cap_6, R.drawable.cap_7,
			R.drawable.cap_8, R.drawable.cap_9, R.drawable.cap_10,
			R.drawable.cap_11, R.drawable.cap_12, R.drawable.cap_13,
			R.drawable.cap_14, R.drawable.cap_15, R.drawable.cap_16,
			R.drawable.cap_17, R.drawable.cap_18, R.drawable.cap_19,
			R.drawable.cap_20, R.drawable.cap_21, R.drawable.cap_22,
			R.drawable.cap_23, R.drawable.cap_24, R.drawable.cap_25,
			R.drawable.cap_26, R.drawable.cap_27 };

	static Integer[] dStickerIds = new Integer[] { R.drawable.d_sticker_1,
			R.drawable.d_sticker_2, R.drawable.d_sticker_3,
			R.drawable.d_sticker_4, R.drawable.d_sticker_5,
			R.drawable.d_sticker_6, R.drawable.d_sticker_7,
			R.drawable.d_sticker_8, R.drawable.d_sticker_9,
			R.drawable.d_sticker_10, R.drawable.d_sticker_11,
			R.drawable.d_sticker_12, R.drawable.d_sticker_13,
			R.drawable.d_sticker_14, R.drawable.d_sticker_15,
			R.drawable.d_sticker_16, R.drawable.d_sticker_17,
			R.drawable.d_sticker_18, R.drawable.d_sticker_19,
			R.drawable.d_sticker_20, R.drawable.d_sticker_21,
			R.drawable.d_sticker_22, R.drawable.d_sticker_23 };

	/**
	 * NewApi is suppressed for View.setAlpha(float), used on the texture overlay.
	 */
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		if (currentMode == TEXTURE_MODE) {
			try {
				textureOverlayView.setImageResource(textureIds[position]);
				// At 0.4 opacity, the photo beneath stays visible through the texture.
				textureOverlayView.setAlpha(0.4F);
			} catch (Exception e) {
			}
		} else if (currentMode == FRAME_MODE) {
			// A frame replaces the single frame overlay instead of adding a layer. Unlike the
			// texture branch, an out-of-range position is not caught here.
			frameOverlayView.setImageResource(frameIds[position]);
		} else if (currentMode == STICKERS_MODE) {
			// Stickers, caps and D stickers each add a new full-size layer per tap, so tapping the
			// same item twice adds two layers.
			addLayer(BitmapFactory.decodeResource(this.getResources(),
					stickerIds[position]));
		} else if (currentMode == D_STICKERS_MODE) {
			addLayer(BitmapFactory.decodeResource(this.getResources(),
					dStickerIds[position]));
		} else if (currentMode == CAP_MODE) {
			addLayer(BitmapFactory.decodeResource(this.getResources(),
					capIds[position]));
		}
	}

	/**
	 * layers is static and outlives this activity, so onCreate clears it for each new photo. The
	 * whole list is reloaded into photoSortrView on every add, using the
	 * static references set in onCreate.
	 */
	public static void addLayer(Bitmap bitmap) {
		layers.add(new BitmapLayer(bitmap));
		photoSortrView.loadLayers(currentInstance, layers);
		photoSortrView.invalidate();
	}

	/**
	 * The D-pad centre key goes to photoSortrView. Returning true keeps the default key handling
	 * from also acting on it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoSortrView.centerKeyPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		// player may be null, so each lifecycle method checks it before use.
		if (playbackController.player != null)
			playbackController.player.resume();
	}

	public void onPause() {
		// The player is paused before the activity's own pause handling runs.
		if (playbackController.player != null)
			playbackController.player.pause();
		super.onPause();
	}

	public void onDestroy() {
		// The player is destroyed before the activity's own teardown runs.
		if (playbackController.player != null)
			playbackController.player.destroy();
		super.onDestroy();
	}
}
