/*
 * Broadcast receiver, one static instance, that handles ACTION_PACKAGE_REMOVED. It drops the
 * package's plug-ins from PlugInManager and deletes the shortcut rows stored under the package
 * name. When a home activity is open and the package had a launchable plug-in, it also tells the
 * home activity to drop that plug-in's shortcuts. register and unregister must be paired on the
 * same context.
 */
package com.velrelor.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velrelor.util.Shared;
import com.velrelor.wallpapers.hd.Home;
import com.velrelor.wallpapers.hd.HomeActivity;

/**
 * Watches for removed packages: a removed plug-in package loses its plug-ins, its shortcut rows
 * and the open home screen's shortcuts.
 */
public final class PlugInMonitor extends BroadcastReceiver {
	/**
	 * A single shared instance, so unregister removes exactly the receiver that register added.
	 */
	private static final PlugInMonitor sMonitor = new PlugInMonitor();

	private PlugInMonitor() {
	}

	/**
	 * Starts watching in context.
	 */
	public static void register(Context context) {
		final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		context.registerReceiver(sMonitor, filter);
	}

	/**
	 * Stops watching in context.
	 */
	public static void unregister(Context context) {
		context.unregisterReceiver(sMonitor);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data URI has the form package:<name>, so its scheme-specific part is the bare
		// package name.
		final String packageName = intent.getData().getSchemeSpecificPart();
		final PlugInManager manager = PlugInManager.getInstance();
		final PlugInProxy plugIn = manager.removePlugIns(packageName);
		// Runs even when no launchable plug-in was found, so stored rows are cleared in every
		// case. The manager serves as the Context.
		Home.Shortcuts.deleteItem(manager, packageName);
		final HomeActivity home = Shared.getHomeActivity();
		// Shortcuts can only be removed when there is a proxy to identify them and an open home
		// screen to update.
		if (plugIn != null && home != null) {
			home.removeUninstalledShortcuts(plugIn);
		}
	}
}
