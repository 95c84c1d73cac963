/*
 * Passes MainActivity.stickerIds, in their order, to the shared thumbnail adapter.
 */
package com.elsavan.photoeditorfordancer;

import android.content.Context;

public class StickerGalleryAdapter extends ImageGalleryAdapter {
	public StickerGalleryAdapter(Context context) {
		super(context, MainActivity.stickerIds);
	}
}
