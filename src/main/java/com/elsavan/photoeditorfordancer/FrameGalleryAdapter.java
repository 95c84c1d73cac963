/*
 * Passes MainActivity.frameIds, in their order, to the shared thumbnail adapter.
 */
package com.elsavan.photoeditorfordancer;

import android.content.Context;

public class FrameGalleryAdapter extends ImageGalleryAdapter {
	public FrameGalleryAdapter(Context context) {
		super(context, MainActivity.frameIds);
	}
}
