/*
 * Checks BitmapFilters on flat 60 x 50 bitmaps, where each output pixel can be worked out by hand.
 * It also checks the editor's filter previews and the background filtering its buttons start. One
 * editor test compares the sepia preview with the filter run on a 90 x 90 thumbnail, then waits
 * for a tapped grayscale to reach the main view. Another holds the background task in a queue, so
 * a cancelled dialog can be checked before the task runs.
 */
package com.elsavan.photoeditorfordancer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static Bitmap flat(int color) {
		Bitmap bitmap = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void previewsShowFiltersAndATapFiltersTheOriginalPhoto() throws Exception {
		MainActivity editor = EditorStart.openEditor();
		Bitmap original = BitmapFactory.decodeFile(MainActivity.tempPhotoFile.getAbsolutePath());
		editor.findViewById(R.id.filter).performClick();
		Bitmap thumbnail = Bitmap.createScaledBitmap(original, 90, 90, false);
		assertTrue(shown(MainActivity.sepiaPreview).sameAs(
				BitmapFilters.sepiaToning(thumbnail, 1.5, 0.6, 0.12)));

		editor.findViewById(R.id.effect_grayscale).performClick();
		// The filter finishes off the main thread, so the loop polls up to 100 times, 20 ms apart,
		// idling the main looper so the posted result is applied.
		for (int i = 0; i < 100 && shown(MainActivity.mainPhotoView).sameAs(original); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shown(MainActivity.mainPhotoView).sameAs(BitmapFilters.grayscale(original)));
	}

	@Test
	public void cancelledDialogLeavesThePhoto() throws Exception {
		ArrayList<Runnable> queued = new ArrayList<Runnable>();
		// Tasks are queued instead of run, so the dialog can be cancelled before the filter
		// starts.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		MainActivity editor = EditorStart.openEditor();
		Bitmap photo = shown(MainActivity.mainPhotoView);
		editor.findViewById(R.id.effect_invert).performClick();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		queued.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// After a cancel, the shown bitmap must be the very same object as before.
		assertSame(photo, shown(MainActivity.mainPhotoView));
	}

	@Test
	public void pixelRules() {
		Bitmap src = flat(Color.rgb(100, 150, 200));
		// Luminance 0.299*100 + 0.587*150 + 0.114*200 = 140.75, truncated to 140 on each channel.
		assertEquals(Color.rgb(140, 140, 140), BitmapFilters.grayscale(src).getPixel(0, 0));
		assertEquals(Color.rgb(155, 105, 55), BitmapFilters.invert(src).getPixel(1, 1));
		// Yellow has no blue, so the mask clears blue to 0.
		assertEquals(Color.rgb(100, 150, 0), BitmapFilters.shading(src, Color.YELLOW).getPixel(0, 1));
		// Clearing the low three bits gives 100 to 96 and 150 to 144, and leaves 200 as it is.
		assertEquals(Color.rgb(96, 144, 200), BitmapFilters.colorDepth32(src).getPixel(1, 0));
		// Grey 140.75 times 1.5, 0.6 and 0.12 gives 211.1, 84.45 and 16.89, each truncated.
		assertEquals(Color.rgb(211, 84, 16), BitmapFilters.sepiaToning(src, 1.5, 0.6, 0.12).getPixel(0, 0));
		// Out-of-range products clamp: 281.5 becomes 255 and -140.75 becomes 0.
		assertEquals(Color.rgb(255, 0, 140), BitmapFilters.sepiaToning(src, 2, -1, 1).getPixel(0, 0));
		// The source bitmap must be unchanged after all the filters.
		assertEquals(Color.rgb(100, 150, 200), src.getPixel(0, 0));
	}

	@Test
	public void convolutionOfAFlatImageKeepsItsEdges() {
		Bitmap src = flat(Color.rgb(100, 150, 200));
		// Because the edge repeats, a flat image stays flat: the smooth kernel sums to 9 and is
		// divided by 9, and the mean-removal kernel sums to 1.
		assertTrue(BitmapFilters.smooth(src).sameAs(src));
		assertTrue(BitmapFilters.meanRemoval(src).sameAs(src));
		// The engrave kernel sums to 0, so only the offset of 128 is left on each channel.
		assertTrue(BitmapFilters.engrave(src).sameAs(flat(Color.rgb(128, 128, 128))));
	}

	@Test
	public void roundCornersAreTransparentAndTheCentreKept() {
		Bitmap round = BitmapFilters.roundCorner(flat(Color.RED));
		assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
		assertEquals(Color.TRANSPARENT, round.getPixel(59, 49));
		assertEquals(Color.RED, round.getPixel(30, 25));
		// (0, 25) is 20 from the nearest arc centre (20, 25); 400 is not more than 20 squared, so
		// it keeps its colour.
		assertEquals(Color.RED, round.getPixel(0, 25));
	}
}
