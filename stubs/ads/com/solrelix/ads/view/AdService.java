// Stand-in for the ad SDK's com.solrelix.ads.view.AdService: the service that refreshes the ad
// config through ConfigUpdater.
package com.solrelix.ads.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

/**
 * Runs {@link ConfigUpdater} on a background thread at each start; the updater stops the service.
 */
public class AdService extends Service {

	/** Log tag. */
	public static final String b = "AdService";

	/** Config text the service already holds; a reply equal to it is not stored again. */
	String d;

	/** Returns json's string under key, or def when the key is absent. */
	static String a(AdService service, JSONObject json, String key, String def) {
		return json.optString(key, def);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		new Thread(new ConfigUpdater(this), b).start();
	}
}
