package com.alnedex.util;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

/**
 * The application's in-memory bitmap cache, by image URL.
 */
public class ImageCache extends LinkedHashMap<String, Bitmap> {

	private static final long serialVersionUID = 1L;
}
