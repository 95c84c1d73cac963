/*
 * Passes MainActivity.dStickerIds, in their order, to the shared thumbnail adapter for galleries.
 */
package com.elsavan.photoeditorfordancer;

import android.content.Context;

public class DStickerGalleryAdapter extends ImageGalleryAdapter {
	public DStickerGalleryAdapter(Context context) {
		super(context, MainActivity.dStickerIds);
	}
}
