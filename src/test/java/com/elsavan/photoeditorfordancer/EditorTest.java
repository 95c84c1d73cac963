/*
 * Robolectric tests of the editor's galleries and layer gestures, each run on a freshly opened
 * editor with a picked photo. They tap a tool button and an item in its gallery, then check the
 * static fields MainActivity exposes: the frame and texture overlays and the shared list of
 * layers. Touch events are built by hand, so one test can drag a layer and then pinch it with two
 * fingers.
 */
package com.elsavan.photoeditorfordancer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.*;

import com.elsavan.photoeditorfordancer.layer.Layer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	private MainActivity editor;

	@Before
	public void openEditor() throws Exception {
		editor = EditorStart.openEditor();
	}

	/**
	 * Opens the tool's gallery with its button, then clicks the item at the given position,
	 * passing the position as the id too, as getItemId does.
	 */
	private Gallery tap(int tool, int gallery, int position) {
		editor.findViewById(tool).performClick();
		Gallery items = (Gallery) editor.findViewById(gallery);
		items.performItemClick(null, position, position);
		return items;
	}

	private static int frameResource() {
		// Reads which drawable resource the frame overlay was created from.
		return shadowOf(MainActivity.frameOverlayView.getDrawable()).getCreatedFromResId();
	}

	/** A touch event with a pointer at each x, y pair. */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		// Each pointer's id equals its index; times are zero because only positions matter here.
		return MotionEvent.obtain(0, 0, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void frameStripPutsTheTappedFrameOnThePhoto() {
		Gallery frames = tap(R.id.frame, R.id.galleryFrames, 2);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.FrameScrollView).getVisibility());
		assertEquals(R.drawable.dancer_frame_2, frames.getAdapter().getItem(2));
		assertEquals(R.drawable.dancer_frame_2, frameResource());
		frames.performItemClick(null, 0, 0);
		// Position 0 is expected to show the blank drawable, which takes the frame off.
		assertEquals(R.drawable.blank, frameResource());
	}

	@Test
	public void textureShowsAtFortyPercent() {
		tap(R.id.texture, R.id.galleryTexture, 3);
		assertNotNull(MainActivity.textureOverlayView.getDrawable());
		assertEquals(0.4f, MainActivity.textureOverlayView.getAlpha(), 0.001);
	}

	@Test
	public void stickersCapsAndDStickersAddLayersThatMoveScaleAndReorder() {
		tap(R.id.stickers, R.id.galleryStickers, 0);
		tap(R.id.cap, R.id.galleryCaps, 1);
		tap(R.id.Dsticker, R.id.galleryDStickers, 2);
		assertEquals(3, MainActivity.layers.size());
		Layer front = MainActivity.layers.get(2);
		assertEquals(160, front.centerX, 1);

		// Dragging from (160, 160) to (200, 180) should move only the topmost layer under the
		// finger, by (40, 20); the layer below stays at x 160.
		View sorter = editor.findViewById(R.id.photoSorter);
		sorter.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 160));
		sorter.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 180));
		assertEquals(200, front.centerX, 0.1);
		assertEquals(180, front.centerY, 0.1);
		assertEquals(160, MainActivity.layers.get(1).centerX, 0.1);

		sorter.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 190, 180));
		// The second pointer goes down at index 1, which is shifted into the action's
		// pointer-index bits.
		sorter.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 190, 180, 10, 180));
		// the pinch starts past the platform's slop, then the span grows from 220 to 330
		sorter.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 220, 180, 0, 180));
		sorter.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 330, 180, 0, 180));
		// The span grows from 220 to 330, and 330 / 220 = 1.5 is the factor the detector reports
		// and the layer multiplies in.
		assertEquals(1.5, front.scale, 0.01);

		// The centre key moves the bottom layer to the top, so index 2 then holds a different
		// layer.
		editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
		assertNotSame(front, MainActivity.layers.get(2));
	}

	@Test
	public void editorOpenedAgainStartsWithNoLayers() throws Exception {
		tap(R.id.stickers, R.id.galleryStickers, 0);
		EditorStart.openEditor();
		// MainActivity.layers is static, so this checks that opening the editor again clears the
		// sticker an earlier editor added.
		assertTrue(MainActivity.layers.isEmpty());
	}
}
