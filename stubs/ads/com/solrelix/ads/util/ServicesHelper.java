// Stand-in for the ad SDK's com.solrelix.ads.util.ServicesHelper: starts the ad service.
package com.solrelix.ads.util;

import android.content.Context;
import android.content.Intent;

import com.solrelix.ads.view.AdService;

/**
 * Starts the ad SDK's services.
 */
public final class ServicesHelper {

	private ServicesHelper() {
	}

	/** Starts {@link AdService}, which refreshes the stored ad configuration. */
	public static void start(Context context) {
		context.startService(new Intent(context, AdService.class));
	}
}
