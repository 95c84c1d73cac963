/*
 * Passes MainActivity.textureIds, in their order, to the shared thumbnail adapter.
 */
package com.elsavan.photoeditorfordancer;

import android.content.Context;

public class TextureGalleryAdapter extends ImageGalleryAdapter {
	public TextureGalleryAdapter(Context context) {
		super(context, MainActivity.textureIds);
	}
}
