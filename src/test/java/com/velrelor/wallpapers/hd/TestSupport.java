/*
 * Helpers shared by the tests. startServer runs a WallpaperServer on a free local port and stores
 * its base URL as the app's service URL; call it before building any activity that reads that URL,
 * and stop the returned server afterwards. waitFor pumps the main looper while polling a
 * condition.
 */
package com.velrelor.wallpapers.hd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.velrelor.services.VelrelorService;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import wallpaperserver.WallpaperServer;

/**
 * What the tests share: the stand-in wallpaper server over src/test/resources/wallpapers, with the
 * app's service setting pointed at it, and waiting for background work to reach the main thread.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in server over folder on a free port and points the app at it. */
	public static WallpaperServer startServer(File folder) throws Exception {
		// Port 0 lets the system pick a free port; getBaseUrl reports the real one.
		final WallpaperServer server = new WallpaperServer(folder, 0);
		server.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(VelrelorService.PREF_KEY_SERVICE_URL, server.getBaseUrl()).commit();
		return server;
	}

	/** Starts the stand-in server over the test wallpapers. */
	public static WallpaperServer startServer() throws Exception {
		// A relative path, resolved against the JVM's working directory.
		return startServer(new File("src/test/resources/wallpapers"));
	}

	/** Runs the main looper until condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 tries with a 50 ms sleep each make the ten seconds.
		for (int i = 0; i < 200; i++) {
			// Results posted to the main looper only run when it is idled, so the condition is
			// checked after each idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out waiting");
	}
}
