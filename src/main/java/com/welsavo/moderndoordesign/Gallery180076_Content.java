/*
 * Shows one gallery photo full screen. The position sent by the grid selects a file name from the
 * photo array. The image comes from the shared ImageCache at once, or an ImageLoadTask decodes it
 * later. Ads are off for this screen, and its title and "Photo" section feed the view event that
 * AndromoActivity logs.
 */
package com.welsavo.moderndoordesign;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

public class Gallery180076_Content extends AndromoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.Gallery180076_activity_title);
		// A missing extra falls back to 0; a position outside the array throws.
		int position = getIntent().getIntExtra("index_position", 0);
		String photoFile = "Gallery180076/gallery_874380_656757_180076/"
				+ getResources().getStringArray(R.array.Gallery180076_photo_files)[position];
		ImageView photo = (ImageView) findViewById(R.id.photo);
		// The tag is set before the load so ImageLoadTask can confirm that this view still wants
		// this path.
		photo.setTag(photoFile);
		BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(photoFile, new ImageLoadTask(photo, photoFile));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
		}
	}

	@Override
	protected final boolean showAdBanner() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getSectionName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery180076_activity_title);
	}

	@Override
	protected final boolean shouldShowAds() {
		return false;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_detail_main);
	}
}
