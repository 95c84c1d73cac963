/*
 * Adapts an array of drawable resource ids to a Gallery: the item at a position is its resource
 * id, and its view is an 80 x 80 ImageView showing that drawable. The subclasses shown only choose
 * which id array to pass.
 */
package com.elsavan.photoeditorfordancer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/** Shows drawables as gallery thumbnails, in the order that MainActivity.onItemClick indexes them. */
public class ImageGalleryAdapter extends BaseAdapter {
	private final Context context;
	private final Integer[] imageIds;

	public ImageGalleryAdapter(Context context, Integer[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
	}

	public int getCount() {
		return imageIds.length;
	}

	public Object getItem(int position) {
		return imageIds[position];
	}

	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled ImageView when the gallery offers one, otherwise makes a new one.
		ImageView thumbnail = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		thumbnail.setImageResource(imageIds[position]);
		thumbnail.setLayoutParams(new Gallery.LayoutParams(80, 80));
		return thumbnail;
	}
}
