// Stand-in for the ad SDK's com.solrelix.ads.AlpAppContext: the app's facts for ad requests.
package com.solrelix.ads;

import android.content.Context;

/**
 * The app an ad request comes from.
 */
public class AlpAppContext {

	private final String mPackageName;

	/** Takes the app's package name from context. */
	public AlpAppContext(Context context) {
		mPackageName = context.getPackageName();
	}

	/** Returns the app's package name. */
	public String getPackageName() {
		return mPackageName;
	}
}
