/*
 * Base screen whose subclasses fill in abstract hooks. onCreate sets the layout before logging a
 * view event with the section and title, so a subclass can find its views right after
 * super.onCreate. onResume reloads ads only when both ad hooks return true; reloadAds does nothing
 * unless overridden.
 */
package com.welsavo.moderndoordesign;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class AndromoActivity extends AppCompatActivity {

	public static class ConfigMatcher {
		public boolean matches(Context context, String value) {
			// value must not be null, since equals is called on it.
			return value.equals(context.getString(R.string.ad_network));
		}
	}

	protected abstract boolean showAdBanner();

	public abstract String[] getActivityClasses();

	protected abstract String getSectionName();

	protected abstract String getActivityTitle();

	protected abstract boolean shouldShowAds();

	protected abstract void setContentLayout();

	public void reloadAds() {
	}

	protected void setActivityTitle(int titleId) {
		setTitle(titleId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
		AnalyticsTracker.trackEvent(getSectionName(), "View", getActivityTitle());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (showAdBanner() && shouldShowAds()) {
			reloadAds();
		}
	}
}
