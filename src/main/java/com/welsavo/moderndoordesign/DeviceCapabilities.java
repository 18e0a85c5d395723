package com.welsavo.moderndoordesign;

import android.os.Build;

public final class DeviceCapabilities {
	// Amazon's Kindle Fire lets no app set the wallpaper.
	public static boolean isWallpaperRestricted() {
		// Exact, case-sensitive match on the manufacturer and the model prefix.
		return "Amazon".equals(Build.MANUFACTURER) && Build.MODEL.startsWith("Kindle Fire");
	}
}
