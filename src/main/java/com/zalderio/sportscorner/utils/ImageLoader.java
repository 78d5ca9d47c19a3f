/*
 * Wraps one AQuery bound to the given context. Each DisplayImage call points it at the view and
 * lets AQuery fetch the picture and set it.
 */
package com.zalderio.sportscorner.utils;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * Loads images from their URL into image views, with memory and file caching (by AQuery).
 */
public class ImageLoader {

	private AQuery aquery;

	public ImageLoader(Context context) {
		aquery = new AQuery(context);
	}

	public void DisplayImage(String url, ImageView imageView) {
		aquery.id(imageView).image(url, true, true);
	}
}
