/*
 * Tests the screens around the editor: the text screen, finger painting, done and share, and back
 * and cancel. Each test starts from a freshly opened editor and follows the next activity it
 * starts, checking its class name and building it with EditorStart.start. Saved output is checked
 * by decoding the editor's photo file, which both the paint and done paths write over.
 */
package com.elsavan.photoeditorfordancer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.*;

import com.elsavan.photoeditorfordancer.text.TextActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	private MainActivity editor;
	private File photo;

	@Before
	public void openEditor() throws Exception {
		editor = EditorStart.openEditor();
		photo = MainActivity.tempPhotoFile;
	}

	/**
	 * Fails unless the next started activity has the expected class, then builds and returns it.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return EditorStart.start(intent);
	}

	private int savedWidth() {
		return BitmapFactory.decodeFile(photo.getAbsolutePath()).getWidth();
	}

	@Test
	public void textScreenAddsATextLayer() throws Exception {
		editor.findViewById(R.id.text).performClick();
		TextActivity text = next(editor, TextActivity.class);
		text.findViewById(R.id.done).performClick();
		// An empty text leaves the text screen open and shows a toast.
		assertFalse(text.isFinishing());
		assertNotNull(ShadowToast.getLatestToast());

		((EditText) text.findViewById(R.id.textInput)).setText("Hello");
		text.findViewById(R.id.done).performClick();
		// Hands the text screen's result code and intent to the editor, as if the editor were
		// returning from it.
		shadowOf(editor).receiveResult(new Intent(editor, TextActivity.class),
				shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
		assertEquals(400, MainActivity.layers.get(0).getWidth());
	}

	@Test
	public void paintScreenPaintsTheSavedCompositeAndShares() throws Exception {
		editor.findViewById(R.id.btn_paint).performClick();
		// Pressing paint has already saved the composite, 320 pixels wide, before the paint screen
		// opens.
		assertEquals(320, savedWidth());
		FingerPaintActivity paint = next(editor, FingerPaintActivity.class);
		ImageView picture = (ImageView) paint.findViewById(R.id.picture);
		// a stroke across the view where the picture's blue half lies
		float[] point = { 160, 250 };
		// Maps the picture point (160, 250) into view coordinates, so the horizontal stroke
		// crosses it; FingerPaintActivity maps it back through the inverse matrix.
		picture.getImageMatrix().mapPoints(point);
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, point[1], 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 320, point[1], 0));
		paint.findViewById(R.id.done).performClick();
		int painted = BitmapFactory.decodeFile(photo.getAbsolutePath()).getPixel(160, 250);
		// The red stroke lies over the blue half, so red must be high and blue low, with margin
		// for JPEG loss.
		assertTrue(Color.red(painted) > 200 && Color.blue(painted) < 60);
		next(paint, ShareImageActivity.class);
		assertTrue(paint.isFinishing());
	}

	@Test
	public void doneSavesTheCompositeAndShareSendsIt() throws Exception {
		editor.findViewById(R.id.done).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(320, savedWidth());
		ShareImageActivity share = next(editor, ShareImageActivity.class);
		share.findViewById(R.id.share).performClick();
		// The chooser carries the send intent inside EXTRA_INTENT.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream must be the saved photo's file URI.
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void cancelClosesAndBackTwiceOpensTheWelcomeScreen() throws Exception {
		editor.onBackPressed();
		// The first back press only warns.
		assertEquals("press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		next(editor, WelcomeActivity.class);
		EditorStart.openEditor().findViewById(R.id.cancel).performClick();
		// Cancel finishes the editor that is current now, the one just opened.
		assertTrue(MainActivity.currentActivity.isFinishing());
	}
}
