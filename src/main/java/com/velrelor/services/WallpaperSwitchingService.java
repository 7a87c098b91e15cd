/*
 * Changes the wallpaper on a timer. schedule sets a repeating alarm that starts a concrete
 * subclass with a Bundle naming the source. On each start, onStart reads that Bundle, or, with no
 * intent, the one loadFromPreferences rebuilds. loadWallpaperSet turns it into a WallpaperSet, a
 * background task sets that set's next bitmap, and stopSelf then ends this start.
 * saveToPreferences and loadFromPreferences keep the same Bundle shape in the default preferences,
 * joining path arrays into one string and splitting them back, while subclasses supply only the
 * default set and the plug-in set.
 */
package com.velrelor.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velrelor.data.DirectoryWallpaperSet;
import com.velrelor.data.FileListWallpaperSet;
import com.velrelor.data.WallpaperSet;
import com.velrelor.data.WallpaperSets;
import com.velrelor.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static com.velrelor.wallpapers.hd.PattayaApplication.PREF_KEY_AUTO_CHANGE_CLASS;
import static com.velrelor.wallpapers.hd.PattayaApplication.PREF_KEY_AUTO_CHANGE_DIRS;
import static com.velrelor.wallpapers.hd.PattayaApplication.PREF_KEY_AUTO_CHANGE_FILES;
import static com.velrelor.wallpapers.hd.PattayaApplication.PREF_KEY_AUTO_CHANGE_PACKAGE;
import static com.velrelor.wallpapers.hd.PattayaApplication.PREF_KEY_AUTO_CHANGE_SOURCE;

/**
 * Sets the next wallpaper of the chosen source each time its alarm starts it, then stops. The
 * source travels in the start's extras under the PREF_KEY_AUTO_CHANGE_* keys: the source name
 * (a String), PACKAGE and CLASS (Strings, for a plug-in), FILES and DIRS (String arrays of paths).
 * In preferences the arrays are kept joined by {@link File#pathSeparator}.
 */
public abstract class WallpaperSwitchingService extends Service {

	/**
	 * Always names this base class, not the subclass that runs, since the class literal here is
	 * fixed.
	 */
	protected static final String TAG = WallpaperSwitchingService.class.getSimpleName();

	/** Source: the app's own set, {@link #loadDefaultWallpaperSet()}. */
	public static final String SOURCE_DEFAULT = "default";

	/** Source: a wallpaper-set plug-in, {@link #loadExternalWallpaperSet}. */
	public static final String SOURCE_PLUGIN = "plugin";

	/** Source: the listed image files. */
	public static final String SOURCE_FILES = "files";

	/** Source: the images under the listed folders. */
	public static final String SOURCE_DIRS = "dirs";

	/**
	 * Starts the service every interval ms, from one interval on, with the given extras; a new
	 * schedule replaces the former one.
	 */
	public static void schedule(final Context context, final Class<?> service, final long interval,
			final Bundle extras) {
		final Intent intent = new Intent(context, service);
		intent.putExtras(extras);
		// Request code 0 and an intent that differs only in extras give the same PendingIntent, so
		// FLAG_UPDATE_CURRENT swaps in the new extras and setRepeating replaces the earlier alarm
		// instead of adding a second one.
		final PendingIntent operation = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		final AlarmManager alarm = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME counts from boot and does not wake a sleeping device; a due alarm fires
		// when it next wakes. With an interval of 3600000 the first start comes one hour from now.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
				interval, operation);
	}

	/**
	 * Removes the service's alarm.
	 */
	public static void cancel(final Context context, final Class<?> service) {
		final AlarmManager alarm = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		// Intent matching ignores extras, so a bare intent for the same class finds the
		// PendingIntent made by schedule and cancels its alarm.
		alarm.cancel(PendingIntent.getService(context, 0, new Intent(context, service), 0));
	}

	/**
	 * Keeps the source and its extras (see the class comment; empty for the default source) in
	 * the default preferences; a value the extras lack is removed.
	 */
	public static void saveToPreferences(final Context context, final String source,
			final Bundle extras) {
		final SharedPreferences.Editor edit =
				PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putString(PREF_KEY_AUTO_CHANGE_SOURCE, source);
		edit.putString(PREF_KEY_AUTO_CHANGE_PACKAGE,
				extras.getString(PREF_KEY_AUTO_CHANGE_PACKAGE));
		edit.putString(PREF_KEY_AUTO_CHANGE_CLASS, extras.getString(PREF_KEY_AUTO_CHANGE_CLASS));
		edit.putString(PREF_KEY_AUTO_CHANGE_FILES,
				join(extras.getStringArray(PREF_KEY_AUTO_CHANGE_FILES)));
		edit.putString(PREF_KEY_AUTO_CHANGE_DIRS,
				join(extras.getStringArray(PREF_KEY_AUTO_CHANGE_DIRS)));
		// commit writes synchronously, so a start that follows at once reads the new values.
		edit.commit();
	}

	/**
	 * The saved source and its extras (see the class comment); the source is
	 * {@link #SOURCE_DEFAULT} when none was saved.
	 */
	public static Bundle loadFromPreferences(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final Bundle extras = new Bundle();
		// A missing source falls back to the default; the other values stay null, and split keeps
		// a null string null, so absent arrays read back as null rather than empty.
		extras.putString(PREF_KEY_AUTO_CHANGE_SOURCE,
				prefs.getString(PREF_KEY_AUTO_CHANGE_SOURCE, SOURCE_DEFAULT));
		extras.putString(PREF_KEY_AUTO_CHANGE_PACKAGE,
				prefs.getString(PREF_KEY_AUTO_CHANGE_PACKAGE, null));
		extras.putString(PREF_KEY_AUTO_CHANGE_CLASS,
				prefs.getString(PREF_KEY_AUTO_CHANGE_CLASS, null));
		extras.putStringArray(PREF_KEY_AUTO_CHANGE_FILES,
				split(prefs.getString(PREF_KEY_AUTO_CHANGE_FILES, null)));
		extras.putStringArray(PREF_KEY_AUTO_CHANGE_DIRS,
				split(prefs.getString(PREF_KEY_AUTO_CHANGE_DIRS, null)));
		return extras;
	}

	/**
	 * For example {"/a.jpg", "/b.jpg"} becomes "/a.jpg:/b.jpg" on Android, where
	 * File.pathSeparator is ":"; null stays null so the preference is cleared.
	 */
	private static String join(final String[] paths) {
		return paths == null ? null : TextUtils.join(File.pathSeparator, paths);
	}

	/**
	 * Inverse of join: "/a.jpg:/b.jpg" gives back the two paths.
	 */
	private static String[] split(final String paths) {
		return paths == null ? null : TextUtils.split(paths, File.pathSeparator);
	}

	/**
	 * The set of the {@link #SOURCE_DEFAULT} source.
	 */
	protected abstract WallpaperSet loadDefaultWallpaperSet();

	/**
	 * The set of the {@link #SOURCE_PLUGIN} source: the plug-in's package and class, and the
	 * start's extras.
	 */
	protected abstract WallpaperSet loadExternalWallpaperSet(String packageName, String className,
			Bundle extras);

	/**
	 * Picks the set by the source string; any value other than the three named ones, null
	 * included, falls through to loadDefaultWallpaperSet.
	 */
	private WallpaperSet loadWallpaperSet(final Bundle extras) {
		final String source = extras.getString(PREF_KEY_AUTO_CHANGE_SOURCE);
		if (SOURCE_PLUGIN.equals(source)) {
			return loadExternalWallpaperSet(extras.getString(PREF_KEY_AUTO_CHANGE_PACKAGE),
					extras.getString(PREF_KEY_AUTO_CHANGE_CLASS), extras);
		} else if (SOURCE_FILES.equals(source)) {
			final FileListWallpaperSet set =
					new FileListWallpaperSet(extras.getStringArray(PREF_KEY_AUTO_CHANGE_FILES));
			// Each start builds a new set, so only random mode goes past the first file.
			set.setRandom(true);
			return set;
		} else if (SOURCE_DIRS.equals(source)) {
			final String[] dirs = extras.getStringArray(PREF_KEY_AUTO_CHANGE_DIRS);
			// A random folder first, the others when it gives nothing.
			Collections.shuffle(Arrays.asList(dirs));
			// Arrays.asList writes through to dirs, so the shuffle reorders dirs itself and the
			// per-folder sets below are built in that random order.
			final WallpaperSet[] sets = new WallpaperSet[dirs.length];
			for (int i = 0; i < dirs.length; i++) {
				sets[i] = new DirectoryWallpaperSet(this, dirs[i]);
			}
			return new WallpaperSets(sets);
		}
		return loadDefaultWallpaperSet();
	}

	/**
	 * Returning null makes the service startable only, not bindable.
	 */
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	/**
	 * Off the main thread, builds the set of the start's source and sets its next wallpaper; then
	 * stops. A start without an intent uses the saved source.
	 */
	@Override
	public void onStart(final Intent intent, final int startId) {
		final Bundle extras = null == intent ? loadFromPreferences(this) : intent.getExtras();
		// Loading and setting a bitmap can take long, so the work runs in an AsyncTask; extras and
		// startId are captured as finals by the anonymous task.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Catching Throwable, out-of-memory errors included, lets doInBackground return
				// normally, so onPostExecute still stops this start.
				try {
					final Bitmap wallpaper = loadWallpaperSet(extras).getNextWallpaper();
					// A set that yields no bitmap leaves the current wallpaper as it is.
					if (null != wallpaper) {
						WallpaperManager.getInstance(WallpaperSwitchingService.this)
								.setBitmap(wallpaper);
					}
				} catch (Throwable e) {
					Log.e(TAG, "Failed to switch wallpaper.");
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// stopSelf(startId) stops the service only when this is the latest start, so a
				// start that came in meanwhile keeps it running until its own task ends.
				stopSelf(startId);
			}
		}.execute();
	}
}
