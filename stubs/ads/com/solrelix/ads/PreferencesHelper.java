// Stand-in for the ad SDK's com.solrelix.ads.PreferencesHelper: the SDK's preference files.
package com.solrelix.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the ad SDK's private preference files.
 */
public final class PreferencesHelper {

	/** Name of the SDK's main preference file. */
	public static final String PREFERENCES_NAME = "ads_config";

	private PreferencesHelper() {
	}

	/** Returns the main preference file, {@link #PREFERENCES_NAME}. */
	public static SharedPreferences getPreferences(Context context) {
		return getPreferences(context, PREFERENCES_NAME);
	}

	/** Returns the private preference file called name. */
	public static SharedPreferences getPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
