/*
 * Passes MainActivity.capIds, in their order, to the shared thumbnail adapter.
 */
package com.elsavan.photoeditorfordancer;

import android.content.Context;

public class CapGalleryAdapter extends ImageGalleryAdapter {
	public CapGalleryAdapter(Context context) {
		super(context, MainActivity.capIds);
	}
}
