/*
 * Schedules, cancels and configures the app's periodic wallpaper switching, built on
 * WallpaperSwitchingService. getReady reads the enable flag and interval from default preferences
 * and schedules this class only when switching is enabled. activeSource first stores a new source
 * and turns the flag on, then calls getReady. Both schedule overloads also show an ongoing
 * notification when that preference allows, and cancel removes both the schedule and the
 * notification. At run time the service supplies a default set that mixes lucky picks, cached
 * downloads and saved wallpapers, or a plug-in's set for an external source.
 */
package com.velrelor.wallpapers.hd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prinelor.google.android.apps.R;
import com.velrelor.data.DirectoryWallpaperSet;
import com.velrelor.data.FeelingLuckVelrelorWallpaperSet;
import com.velrelor.data.FileListWallpaperSet;
import com.velrelor.data.WallpaperSet;
import com.velrelor.data.WallpaperSets;
import com.velrelor.plugin.AbstractWallpaperSetPlugIn;
import com.velrelor.plugin.PlugInManager;
import com.velrelor.services.CacheManager;
import com.velrelor.services.WallpaperSwitchingService;
import com.velrelor.util.Log;
import com.velrelor.wallpapers.texture.UriTexture;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The wallpaper switching service of this app.
 *
 * @see WallpaperSwitchingService
 */
public class PattayaWallpaperSwitchingService extends WallpaperSwitchingService {
	/**
	 * Shared by showNotification and cancelNotification; posting again under this id replaces the
	 * existing notification rather than adding a second.
	 */
	private static final int NOTIFY_ID = 419;

    /**
     * Does nothing when switching is disabled. A stored frequency that is not numeric makes
     * Long.valueOf throw NumberFormatException; with no stored value the default gives 3600000 ms.
     */
    public static void getReady(final Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context may not be null.");
		}

		final SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(context);
		final boolean enabled = prefs.getBoolean(PattayaApplication.PREF_KEY_AUTO_CHANGE_ENABLE,
				PattayaApplication.DEFAULT_AUTO_CHANGE_ENABLED);

		if (enabled) {
			final long interval = Long.valueOf(prefs.getString(
					PattayaApplication.PREF_KEY_AUTO_CHANGE_FREQUENCY,
					PattayaApplication.DEFAULT_AUTO_CHANGE_INTERVAL_VALUE));

			PattayaWallpaperSwitchingService.schedule(context, interval);
		}
	}

	/**
	 * Uses the given extras as they are, while the two-argument overload reads them back through
	 * loadFromPreferences.
	 */
	public static void schedule(final Context context, long interval, final Bundle extras) {
		Log.i(TAG, "Schedule wallpaper switching service for every %d ms.", interval);

		schedule(context, PattayaWallpaperSwitchingService.class, interval, extras);

		showOrHideNotification(context);
	}

	/**
	 * Only shows the notification and never removes it; a missing preference counts as true.
	 */
	static void showOrHideNotification(final Context context) {
		final SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(context);
		final boolean showNotification =
				prefs.getBoolean(PattayaApplication.PREF_KEY_AUTO_CHANGE_NOTIFICATION, true);

		if (showNotification) {
			showNotification(context, true);
		}
	}

	/**
	 * The source is saved and the enable flag committed synchronously before getReady. That order
	 * lets getReady see the flag as true and lets loadFromPreferences inside schedule read the new
	 * source.
	 */
	public static final void activeSource(final Context context,
	                                      final String source,
	                                      final Bundle extras) {
		saveToPreferences(context, source, extras);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PattayaApplication.PREF_KEY_AUTO_CHANGE_ENABLE, true);
		edit.commit();

		PattayaWallpaperSwitchingService.getReady(context);
	}

	public static void schedule(final Context context, long interval) {
		Log.i(TAG, "Schedule wallpaper switching service for every %d ms.", interval);

		schedule(context, PattayaWallpaperSwitchingService.class, interval,
				loadFromPreferences(context));

		showOrHideNotification(context);
	}

	static void showNotification(final Context context, final boolean showTicker) {
		final Notification n = new Notification();
		n.icon = R.drawable.ic_notification;
		// The ongoing and no-clear flags keep the user from dismissing the notification;
		// cancelNotification removes it.
		n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		if (showTicker) {
			n.tickerText = context.getString(R.string.notification_ticker_text);
		}
		// Tapping the notification opens HomeActivity.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, HomeActivity.class), 0);
		n.setLatestEventInfo(context, context.getString(R.string.notification_title),
				context.getString(R.string.notification_text), pendingIntent);
		final NotificationManager manager = (NotificationManager)
				context.getSystemService(NOTIFICATION_SERVICE);
		manager.notify(PattayaWallpaperSwitchingService.NOTIFY_ID, n);
	}

	static void cancelNotification(final Context context) {
		final NotificationManager manager = (NotificationManager)
				context.getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(PattayaWallpaperSwitchingService.NOTIFY_ID);
	}

	public static void cancel(final Context context) {
		// A null context returns silently, unlike getReady, which throws.
		if (context == null) return;

		Log.i(TAG, "Cancel wallpaper switching service.");

		cancel(context, PattayaWallpaperSwitchingService.class);

		cancelNotification(context);
	}


	/** {@inheritDoc} */
	@Override
	protected WallpaperSet loadDefaultWallpaperSet() {
		final FeelingLuckVelrelorWallpaperSet feelingLuck =
				new FeelingLuckVelrelorWallpaperSet(this);

		final String[] caches = getCachedFiles();
		final FileListWallpaperSet cacheListWallpaperSet = new FileListWallpaperSet(caches);
		// The cached and saved sets give their wallpapers in random order.
		cacheListWallpaperSet.setRandom(true);

		final DirectoryWallpaperSet savedWallpaperSet = new DirectoryWallpaperSet(this,
		                                                                          CacheManager
				                                                                          .getInstance()
				                                                                          .getSavedWallpaperDirectory()
				                                                                          .toString());
		savedWallpaperSet.setRandom(true);

		return new WallpaperSets(feelingLuck,
		                         cacheListWallpaperSet,
		                         savedWallpaperSet);
	}

	/**
	 * Lists cache entries whose names match UriTexture.CACHE_FILE_PATTERN and rewrites each in
	 * place as a full path under the cache directory. Returns null when the directory cannot be
	 * listed, as File.list does; the loop condition guards that case.
	 */
	private String[] getCachedFiles() {
		final File cacheDir = new File(UriTexture.URI_CACHE);
		final String[] files = cacheDir.list(new FilenameFilter() {

			public boolean accept(File dir, String filename) {
				return UriTexture.CACHE_FILE_PATTERN.matcher(filename).matches();
			}
		});
		for (int i = 0; files != null && i < files.length; i++) {
			files[i] = new File(cacheDir, files[i]).getPath();
		}
		return files;
	}

	/** {@inheritDoc} */
	@Override
	protected WallpaperSet loadExternalWallpaperSet(final String packageName,
	                                                final String className,
	                                                final Bundle extras) {
		// Looks the plug-in up by package name and initializes it with this service only when it
		// reports it is not yet initialized. The plug-in itself is returned as the wallpaper set.
		final PlugInManager manager = PlugInManager.getInstance();
		final AbstractWallpaperSetPlugIn plugIn = manager.getWallpaperSetPlugIn(packageName);

		if (!plugIn.isInitialized()) {
			plugIn.initialize(this);
		}

		return plugIn;
	}
}
