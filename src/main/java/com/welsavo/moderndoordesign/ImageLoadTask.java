/*
 * Decodes one asset image off the main thread and stores it in ImageCache under its path. It shows
 * the image only if the ImageView's tag still equals that path, so a view reused for another photo
 * keeps that other photo.
 */
package com.welsavo.moderndoordesign;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String path;

	public ImageLoadTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		Context context = imageView.getContext();
		try {
			InputStream input = context.getAssets().open(path);
			try {
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(input));
				ImageCache.getInstance(context).put(path, drawable);
				return drawable;
			} finally {
				input.close();
			}
		} catch (IOException loadException) {
			// When reading fails the result is null, and onPostExecute leaves the view unchanged.
			loadException.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if ((drawable != null) && path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
