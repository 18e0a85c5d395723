package com.welsavo.moderndoordesign;

import android.app.Activity;
import android.widget.Toast;

public final class ShareSupport {
	// The "Set as" chooser is offered on every version; where no app takes it,
	// the gallery sets the wallpaper itself, so no other fallback is shown.
	public static boolean preferChooser() {
		return true;
	}

	/**
	 * Always false, so callers that check it never call showFallback.
	 */
	public static boolean hasFallback() {
		return false;
	}

	public static void showFallback(Activity activity) {
		Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	}
}
