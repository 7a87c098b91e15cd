// Stand-in for the ad SDK's com.solrelix.ads.AlpAdRequestParams: an ad request's query string.
package com.solrelix.ads;

import android.net.Uri;

/**
 * The parameters of an ad request, taken from the device, the app and the client.
 */
public class AlpAdRequestParams {

	private final AlpDeviceContext mDevice;
	private final AlpAppContext mApp;
	private final AlpSharedContext mShared;

	/** Keeps the request's contexts. */
	public AlpAdRequestParams(AlpDeviceContext device, AlpAppContext app, AlpSharedContext shared) {
		mDevice = device;
		mApp = app;
		mShared = shared;
	}

	/** Returns the URL-encoded query: device_id, model, package and client_guid. */
	public String getQueryString() {
		return new Uri.Builder()
				.appendQueryParameter("device_id", mDevice.getDeviceId())
				.appendQueryParameter("model", mDevice.getModel())
				.appendQueryParameter("package", mApp.getPackageName())
				.appendQueryParameter("client_guid", mShared.getClientGuid())
				.build().getEncodedQuery();
	}
}
