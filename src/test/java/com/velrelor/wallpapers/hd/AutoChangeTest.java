/*
 * Checks automatic wallpaper changing under Robolectric. Turning it on through preferences or
 * through activeSource schedules a repeating alarm and posts notification 419, and cancel removes
 * both. Each source ("default", "files", "dirs", "plugin") sets a wallpaper when the service runs.
 * The change helper ties these steps together: it calls activeSource, takes the intent saved in
 * the next scheduled alarm, starts PattayaWallpaperSwitchingService with it, waits for the service
 * to stop itself and reads the system wallpaper back. Media answers media-store queries for the
 * folder sources, and SetPlugIn serves the plug-in source.
 */
package com.velrelor.wallpapers.hd;

import static com.velrelor.wallpapers.hd.PattayaApplication.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prinelor.google.android.apps.Manifest;
import com.velrelor.data.DirectoryWallpaperSet;
import com.velrelor.data.WallpaperItem;
import com.velrelor.data.WallpaperSets;
import com.velrelor.plugin.AbstractWallpaperSetPlugIn;
import com.velrelor.plugin.PlugInManager;
import com.velrelor.services.CacheManager;
import com.velrelor.wallpapers.texture.UriTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import wallpaperserver.WallpaperServer;

/** Auto change: scheduling, the notification and each source's start of the service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoChangeTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Reads alarms through the shadow, so tests can inspect scheduled PendingIntents without
	 * firing them.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Writes a 1x1 PNG of color into dir. */
	private static String png(File dir, int color) throws Exception {
		// The file is named after the color in hex, so Color.RED gives ffff0000.png, and two calls
		// with the same color and folder write the same file.
		final Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// Creates nested folders such as dir/a before the file is opened; a folder that already
		// exists is fine.
		dir.mkdirs();
		final File file = new File(dir, Integer.toHexString(color) + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Makes source active, starts the service with the scheduled intent, returns the wallpaper. */
	private Bitmap change(String source, Bundle extras) throws Exception {
		PattayaWallpaperSwitchingService.activeSource(mApp, source, extras);
		// Uses the intent the alarm would deliver, so the service gets exactly the extras
		// activeSource stored; with no alarm scheduled, peekNextScheduledAlarm gives null.
		final Intent intent = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		final PattayaWallpaperSwitchingService service =
				Robolectric.buildService(PattayaWallpaperSwitchingService.class, intent).create().get();
		// onStart is called by hand with start id 1, and the wait below matches that id, so the
		// service has to stop itself with the id it was given.
		service.onStart(intent, 1);
		// The change runs in the background; reading the wallpaper before stopSelf(1) is recorded
		// would see the previous one.
		TestSupport.waitFor(() -> shadowOf(service).getStopSelfId() == 1);
		return shadowOf(WallpaperManager.getInstance(mApp)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	@Test
	public void getReadyFromHomeScreenSchedulesOnlyWhenEnabled() throws Exception {
		final WallpaperServer server = TestSupport.startServer();
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			// With the enable preference unset, starting the home screen leaves no alarm and no
			// notification 419.
			assertTrue(alarms().getScheduledAlarms().isEmpty());
			assertNull(shadowOf(notifications()).getNotification(419));
			// commit writes synchronously, so the second activity start sees both values; the
			// frequency string "60000" becomes an alarm interval of 60000 ms.
			PreferenceManager.getDefaultSharedPreferences(mApp).edit()
					.putBoolean(PREF_KEY_AUTO_CHANGE_ENABLE, true)
					.putString(PREF_KEY_AUTO_CHANGE_FREQUENCY, "60000").commit();
			Robolectric.buildActivity(HomeActivity.class).setup();
			assertEquals(60000, alarms().peekNextScheduledAlarm().interval);
			assertNotNull(shadowOf(notifications()).getNotification(419));
		} finally {
			server.stop();
		}
	}

	@Test
	public void activeSourceSchedulesAndCancelRemoves() {
		final Bundle extras = new Bundle();
		extras.putStringArray(PREF_KEY_AUTO_CHANGE_DIRS, new String[] { "/a", "/b" });
		// One call both stores the source in the default preferences and schedules the alarm whose
		// intent carries the source and the folder list.
		PattayaWallpaperSwitchingService.activeSource(mApp, "dirs", extras);
		final Intent intent = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("dirs", intent.getStringExtra(PREF_KEY_AUTO_CHANGE_SOURCE));
		assertArrayEquals(new String[] { "/a", "/b" }, intent.getStringArrayExtra(PREF_KEY_AUTO_CHANGE_DIRS));
		assertEquals("dirs", PreferenceManager.getDefaultSharedPreferences(mApp)
				.getString(PREF_KEY_AUTO_CHANGE_SOURCE, null));
		// No frequency preference was set, so the interval is DEFAULT_AUTO_CHANGE_INTERVAL.
		assertEquals(DEFAULT_AUTO_CHANGE_INTERVAL, alarms().peekNextScheduledAlarm().interval);
		assertNotNull(shadowOf(notifications()).getNotification(419));
		PattayaWallpaperSwitchingService.cancel(mApp);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertNull(shadowOf(notifications()).getNotification(419));
	}

	@Test
	public void defaultSourceTakesServerThenCacheThenSavedFolder() throws Exception {
		// The cache folder must exist so the first download can be cached for the second change.
		new File(UriTexture.URI_CACHE).mkdirs();
		final WallpaperServer server = TestSupport.startServer();
		final Bitmap online;
		try {
			// With the server up, the default source downloads an image; the test images are 96
			// pixels wide.
			online = change("default", new Bundle());
		} finally {
			server.stop();
		}
		assertEquals(96, online.getWidth());
		// The server is stopped by now, so this 96-wide bitmap has to come from URI_CACHE, and it
		// is a new Bitmap object.
		final Bitmap cached = change("default", new Bundle());
		assertNotSame(online, cached);
		assertEquals(96, cached.getWidth());
		// Truncating every cached file to zero bytes leaves nothing usable in the cache, so the
		// third change must fall back to the saved-wallpaper folder.
		for (File file : new File(UriTexture.URI_CACHE).listFiles()) {
			new FileOutputStream(file).close();
		}
		// Set up the provider before adding paths, because its onCreate clears sPaths.
		Robolectric.setupContentProvider(Media.class, "media");
		Media.sPaths.add(png(CacheManager.getInstance().getSavedWallpaperDirectory(), Color.RED));
		assertEquals(Color.RED, change("default", new Bundle()).getPixel(0, 0));
	}

	@Test
	public void filesAndFolderSourcesSetOneOfTheirs() throws Exception {
		final File dir = mApp.getCacheDir();
		final Bundle extras = new Bundle();
		// A one-file list can only give that file, so the wallpaper is red.
		extras.putStringArray(PREF_KEY_AUTO_CHANGE_FILES, new String[] { png(dir, Color.RED) });
		assertEquals(Color.RED, change("files", extras).getPixel(0, 0));
		Robolectric.setupContentProvider(Media.class, "media");
		Media.sPaths.add(png(new File(dir, "a"), Color.BLUE));
		Media.sPaths.add(png(new File(dir, "b"), Color.GREEN));
		// Only dir/a is listed, so the blue image is used even though a green one sits under
		// dir/b.
		extras.putStringArray(PREF_KEY_AUTO_CHANGE_DIRS, new String[] { dir + "/a" });
		assertEquals(Color.BLUE, change("dirs", extras).getPixel(0, 0));
		// A set over an empty folder, placed first, does not stop WallpaperSets from returning the
		// next set's wallpaper.
		assertEquals(Color.BLUE, new WallpaperSets(new DirectoryWallpaperSet(mApp, dir + "/empty"),
				new DirectoryWallpaperSet(mApp, dir + "/a")).getNextWallpaper().getPixel(0, 0));
	}

	@Test
	public void pluginSourceUsesInstalledPlugInInitialisedOnce() throws Exception {
		final PackageInfo info = new PackageInfo();
		info.packageName = "test.plugin";
		// The package requests the plug-in permission and names SetPlugIn in its metadata under
		// the same key.
		info.requestedPermissions = new String[] { Manifest.permission.PLUG_IN_WALLPAPER_SET };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString(Manifest.permission.PLUG_IN_WALLPAPER_SET,
				SetPlugIn.class.getName());
		shadowOf(mApp.getPackageManager()).installPackage(info);
		// init runs after the install so that it finds the package.
		PlugInManager.init(mApp);
		final Bundle extras = new Bundle();
		extras.putString(PREF_KEY_AUTO_CHANGE_PACKAGE, info.packageName);
		assertEquals(Color.MAGENTA, change("plugin", extras).getPixel(0, 0));
		// Two changes but one initialisation: the plug-in is initialised once and then reused.
		change("plugin", extras);
		assertEquals(1, SetPlugIn.sInitializations);
	}

	/** The media store: the images at sPaths, those under the selection's folder. */
	public static class Media extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider instance; tests add paths after
		 * setupContentProvider has returned.
		 */
		static final List<String> sPaths = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			final MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : sPaths) {
				// Only args[0] is read, and removing every % from it leaves a folder prefix: a
				// pattern "/x/a%" keeps the paths that start with "/x/a".
				if (path.startsWith(args[0].replace("%", ""))) {
					cursor.addRow(new Object[] { path });
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Clearing here gives each setupContentProvider call an empty store.
			sPaths.clear();
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A wallpaper-set plug-in of magenta wallpapers. */
	public static class SetPlugIn extends AbstractWallpaperSetPlugIn {
		static int sInitializations;

		public SetPlugIn(Context context) {
			super(context);
		}

		@Override
		public void initialize(Context context) {
			// Counted before super so that every call is seen, including one that fails inside
			// super.
			sInitializations++;
			super.initialize(context);
		}

		@Override
		public Bitmap getNextWallpaper() {
			// Each call builds a fresh 1x1 magenta bitmap, which the plug-in test checks by its
			// pixel.
			final Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.MAGENTA);
			return bitmap;
		}

		@Override
		public WallpaperItem getNextWallpaperWidgetItem() {
			return null;
		}

		@Override
		public void saveConfiguration(Intent intent) {
		}

		@Override
		public Intent getConfigurationIntent() {
			return null;
		}

		@Override
		public String getConfigurationDescription() {
			return null;
		}
	}
}
