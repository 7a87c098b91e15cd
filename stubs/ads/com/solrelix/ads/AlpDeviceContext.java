// Stand-in for the ad SDK's com.solrelix.ads.AlpDeviceContext: the device's facts for ad requests.
package com.solrelix.ads;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device an ad request comes from.
 */
public class AlpDeviceContext {

	private final String mDeviceId;

	/** Reads the device's id (Settings.Secure.ANDROID_ID). */
	public AlpDeviceContext(Context context) {
		mDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Returns the device's id; null when the device has none. */
	public String getDeviceId() {
		return mDeviceId;
	}

	/** Returns the device's model. */
	public String getModel() {
		return Build.MODEL;
	}
}
