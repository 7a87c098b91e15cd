/*
 * Singleton, set up by VelrelorApplication through init, that derives the app's folders from the
 * external storage root and the application name. A hidden home holds the cache folders; a visible
 * folder holds saved wallpapers. Saving writes a JPEG at quality 100 into the saved folder and
 * passes it to the media scanner.
 */
package com.velrelor.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.velrelor.util.HttpClient;
import com.velrelor.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders on the external storage: its hidden home with the caches, and the folder of
 * saved wallpapers.
 */
public final class CacheManager {

	private static final String TAG = "CacheManager";

	/**
	 * Null until init runs.
	 */
	private static CacheManager sInstance;

	private final Context mContext;

	private final String mApplicationName;

	private CacheManager(Context context, String applicationName) {
		mContext = context;
		mApplicationName = applicationName;
	}

	static void init(Context context, String applicationName) {
		sInstance = new CacheManager(context, applicationName);
	}

	/**
	 * Returns the manager that VelrelorApplication.onCreate set up.
	 */
	public static CacheManager getInstance() {
		return sInstance;
	}

	/**
	 * Returns the external storage's root.
	 */
	public File getStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Returns the app's hidden home, such as /sdcard/.Velrelor-Pattaya.
	 */
	public File getVelrelorHomeDir() {
		// The leading dot hides the folder under the usual Unix file-name convention.
		return new File(getStorageDirectory(), ".Velrelor-" + mApplicationName);
	}

	/**
	 * Returns the cache folder sub under the home, creating it.
	 * 
	 * @throws IllegalStateException when the external storage is not mounted
	 */
	public File getVelrelorCacheDir(String sub) {
		// Only this method checks the storage state; the home and saved-folder methods return
		// paths without it.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new IllegalStateException("External storage is not mounted.");
		}
		final File dir = new File(getVelrelorHomeDir(), ".tmp/cache/" + sub);
		// mkdirs creates any missing parents and leaves an existing folder as it is. For example,
		// sub "thumbs" gives <home>/.tmp/cache/thumbs.
		dir.mkdirs();
		return dir;
	}

	/**
	 * Returns the folder of saved wallpapers, creating it.
	 */
	public File getSavedWallpaperDirectory() {
		final File dir = new File(getStorageDirectory(), mApplicationName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Returns the file a wallpaper is saved to.
	 */
	public File getSavedWallpaperFile(int id, String title) {
		return new File(getSavedWallpaperDirectory(), getSuggestedSavedWallpaperName(id, title));
	}

	/**
	 * Names a saved wallpaper by its title and id, such as "Blue Lake_12.jpg".
	 */
	public static String getSuggestedSavedWallpaperName(int id, String title) {
		// Each of \ / : * ? " < > | becomes '_'. For example, id 7 and title "A/B: C" give "A_B_
		// C_7.jpg".
		return title.replaceAll("[\\\\/:*?\"<>|]", "_") + "_" + id + ".jpg";
	}

	/**
	 * Writes the bitmap as a JPEG into the saved folder and has it scanned.
	 * 
	 * @return the file, or null when it could not be written
	 */
	public File saveWallpaper(Bitmap bitmap, String name) {
		final File file = new File(getSavedWallpaperDirectory(), name);
		FileOutputStream out = null;
		try {
			// FileOutputStream throws FileNotFoundException, an IOException, when the file cannot
			// be opened, and the catch then returns null.
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "Failed to save wallpaper %s.", file);
			return null;
		} finally {
			// Closes the stream on every path, including the early return from the catch.
			HttpClient.quietClose(out);
		}
		// The scan starts only after the stream is closed, so the scanner sees the whole file.
		scanFile(file.toString(), "image/jpeg");
		return file;
	}

	/**
	 * Hands the file to the media scanner.
	 */
	public void scanFile(String path, String mimeType) {
		// With a null client there is no callback: the scan runs in the background and this call
		// returns at once.
		MediaScannerConnection.scanFile(mContext, new String[] { path }, new String[] { mimeType },
				null);
	}
}
