// Stand-in for the ad SDK's com.solrelix.ads.AlpSharedContext: the client id shared by requests.
package com.solrelix.ads;

import android.content.Context;

import java.util.UUID;

/**
 * The client's id: the one stored under "client_guid" in the SDK's preferences, else a new one
 * (ConfigUpdater stores it after a reply).
 */
public class AlpSharedContext {

	private final String mClientGuid;

	/** Reads the stored client id or makes a new one. */
	public AlpSharedContext(Context context) {
		final String stored = PreferencesHelper.getPreferences(context).getString("client_guid", null);
		mClientGuid = stored != null ? stored : UUID.randomUUID().toString();
	}

	/** Returns the client's id. */
	public String getClientGuid() {
		return mClientGuid;
	}
}
