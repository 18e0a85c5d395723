// Stand-in for the ad network, which is not rebuilt here: the banner stays empty.
package com.welsavo.moderndoordesign;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

public final class AdManager {
	public static void showBanner(Activity activity, LinearLayout adLayout) {
		Log.i("AdManager", "no ad network: banner left empty in " + activity.getLocalClassName());
	}
}
