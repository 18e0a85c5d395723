/*
 * Process-wide cache of decoded photos keyed by asset path. LruCache counts entries here, so it
 * holds at most 32. On a miss loadDrawable returns null and starts the caller's task, which must
 * then be non-null; that task stores its result through put.
 */
package com.welsavo.moderndoordesign;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public final class ImageCache {
	private static ImageCache instance;
	private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(32);

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(path);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		drawables.put(path, drawable);
	}
}
