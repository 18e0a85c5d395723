/*
 * Reads the integer app_id resource through the context's resources.
 */
package com.welsavo.moderndoordesign;

import android.content.Context;

public final class AppIdProvider {
	public static int getId(Context context) {
		return context.getResources().getInteger(R.integer.app_id);
	}
}
