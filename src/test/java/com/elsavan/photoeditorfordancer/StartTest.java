/*
 * Robolectric tests, run with native graphics, of the path from the welcome screen's photo pick to
 * the editor. Each success case shares one helper that picks a written photo, checks where the
 * image path points, starts the editor and inspects the shown bitmap.
 */
package com.elsavan.photoeditorfordancer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	/**
	 * The photoFile argument only states the path the pick must report; the photo itself comes
	 * from writePhoto.
	 */
	private MainActivity pickedPhotoOpensEditor(File photoFile) throws Exception {
		Intent editor = EditorStart.pick(EditorStart.launch(), EditorStart.writePhoto(), Activity.RESULT_OK);
		assertEquals(photoFile.getAbsolutePath(), editor.getStringExtra("ImageUri"));
		MainActivity main = EditorStart.start(editor);
		Bitmap shown = ((BitmapDrawable) MainActivity.mainPhotoView.getDrawable()).getBitmap();
		assertEquals(64, shown.getWidth());
		// The red check near the top and the blue check lower down show that the shown image keeps
		// the picked photo's pixels.
		assertTrue(Color.red(shown.getPixel(5, 5)) > 150 && Color.blue(shown.getPixel(5, 60)) > 150);
		return main;
	}

	@Test
	public void pickedPhotoOpensEditorOnMountedStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pickedPhotoOpensEditor(new File(Environment.getExternalStorageDirectory(),
				"Photo Editor For Dancer/PEF_Dancer.jpg"));
	}

	@Test
	public void pickedPhotoOpensEditorWithoutStorage() throws Exception {
		// With no storage state set, the photo is expected under the app's files directory
		// instead.
		pickedPhotoOpensEditor(new File(EditorStart.launch().getFilesDir(), "PEF_Dancer.jpg"))
				.findViewById(R.id.filter).performClick();
		assertNotNull(MainActivity.smoothPreview.getDrawable());
	}

	@Test
	public void cancelledPickStaysOnWelcomeScreen() throws Exception {
		WelcomeActivity welcome = EditorStart.launch();
		// A cancelled pick yields no intent, and the welcome screen must keep running.
		assertNull(EditorStart.pick(welcome, EditorStart.writePhoto(), Activity.RESULT_CANCELED));
		assertFalse(welcome.isFinishing());
	}
}
