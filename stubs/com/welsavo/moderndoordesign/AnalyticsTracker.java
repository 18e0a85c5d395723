// Stand-in for the analytics service, which is not rebuilt here: events are only logged.
package com.welsavo.moderndoordesign;

import android.util.Log;

public final class AnalyticsTracker {
	public static void trackEvent(String category, String action) {
		Log.i("AnalyticsTracker", category + ": " + action);
	}

	public static void trackEvent(String category, String action, String label) {
		Log.i("AnalyticsTracker", category + ": " + action + " (" + label + ")");
	}
}
