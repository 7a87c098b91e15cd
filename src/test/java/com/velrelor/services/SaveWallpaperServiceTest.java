package com.velrelor.services;

import static com.velrelor.services.SaveWallpaperService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velrelor.data.WallpaperItem;
import com.velrelor.wallpapers.hd.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class SaveWallpaperServiceTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final PendingIntent mPending = PendingIntent.getActivity(mApp, 0, new Intent(Intent.ACTION_VIEW), 0);
	private WallpaperServer mServer;
	private SaveWallpaperService mService;

	@Before
	public void setUp() throws Exception {
		mServer = TestSupport.startServer();
		mService = Robolectric.buildService(SaveWallpaperService.class).create().get();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Runs the start that the app asked for, as Android would. */
	private void runNextStart() {
		mService.onStart(shadowOf(mApp).getNextStartedService(), 1);
	}

	private List<Intent> saved() {
		final List<Intent> saved = new ArrayList<Intent>();
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			if (ACTION_WALLPAPER_SAVED.equals(intent.getAction())) {
				saved.add(intent);
			}
		}
		return saved;
	}

	private Intent awaitSaved(int count) throws Exception {
		TestSupport.waitFor(() -> saved().size() >= count);
		return saved().get(count - 1);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private String url(int id) {
		return mServer.getBaseUrl() + "images/" + id;
	}

	@Test
	public void savesWithProgressThenCompletedNotificationAndBroadcast() throws Exception {
		SaveWallpaperService.saveWallpaper(mApp, 1, "lagoon", url(1), mPending);
		runNextStart();
		assertEquals(android.R.drawable.stat_sys_download, notifications().getNotification(url(1).hashCode()).icon);
		final Intent saved = awaitSaved(1);
		final File file = CacheManager.getInstance().getSavedWallpaperFile(1, "lagoon");
		assertTrue(saved.getBooleanExtra(EXTRA_RESULT, false));
		assertEquals(file.toString(), saved.getStringExtra(EXTRA_WALLPAPER_PATH));
		assertArrayEquals(Files.readAllBytes(new File("src/test/resources/wallpapers/lagoon.png").toPath()),
				Files.readAllBytes(file.toPath()));
		final Notification done = notifications().getNotification(url(1).hashCode());
		assertSame(mPending, done.contentIntent);
		assertEquals("Saved as " + file.getName(), shadowOf(done).getContentText().toString());
	}

	@Test
	public void savesWallpaperItem() throws Exception {
		final WallpaperItem item = VelrelorService.getInstance().retrieveWallpapers("recent", 0, 1, 1).get(0);
		SaveWallpaperService.saveWallpaper(mApp, item, mPending);
		runNextStart();
		final Intent saved = awaitSaved(1);
		final File file = CacheManager.getInstance().getSavedWallpaperFile(item.getId(), item.getTitle());
		assertTrue(saved.getBooleanExtra(EXTRA_RESULT, false));
		assertEquals(file.toString(), saved.getStringExtra(EXTRA_WALLPAPER_PATH));
		assertTrue(file.length() > 0);
	}

	@Test
	public void missingImageGivesFailureNotificationThatRetries() throws Exception {
		SaveWallpaperService.saveWallpaper(mApp, 99, "gone", url(99), mPending);
		runNextStart();
		assertFalse(awaitSaved(1).getBooleanExtra(EXTRA_RESULT, true));
		final PendingIntent tap = notifications().getNotification(url(99).hashCode()).contentIntent;
		final ShadowPendingIntent shadow = shadowOf(tap);
		assertTrue(shadow.isServiceIntent());
		assertEquals(99, shadow.getSavedIntent().getIntExtra(EXTRA_WALLPAPER_ID, 0));
		tap.send();
		runNextStart();
		assertFalse(awaitSaved(2).getBooleanExtra(EXTRA_RESULT, true));
	}

	@Test
	public void repeatRequestWhileRunningIsIgnored() throws Exception {
		SaveWallpaperService.saveWallpaper(mApp, 1, "lagoon", url(1), mPending);
		SaveWallpaperService.saveWallpaper(mApp, 1, "night", url(2), mPending);
		runNextStart();
		runNextStart();
		assertEquals(1, notifications().size());
		awaitSaved(1);
		assertEquals(1, saved().size());
		assertFalse(CacheManager.getInstance().getSavedWallpaperFile(1, "night").exists());
	}

	@Test
	public void incompleteRequestsAreDropped() throws Exception {
		final Intent full = new Intent(mApp, SaveWallpaperService.class).putExtra(EXTRA_WALLPAPER_ID, 1)
				.putExtra(EXTRA_WALLPAPER_TITLE, "lagoon").putExtra(EXTRA_WALLPAPER_URL, url(1))
				.putExtra(EXTRA_PENDING, mPending);
		for (String key : new String[] { EXTRA_WALLPAPER_TITLE, EXTRA_WALLPAPER_URL, EXTRA_PENDING }) {
			final Intent intent = new Intent(full);
			intent.removeExtra(key);
			mService.onStart(intent, 1);
		}
		assertEquals(0, notifications().size());
		assertTrue(saved().isEmpty());
	}

	@Test
	public void brokenOffDownloadFailsAndLeavesNoFile() throws Exception {
		try (ServerSocket broken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket socket = broken.accept()) {
					socket.getInputStream().read(new byte[8192]);
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\npart".getBytes());
				} catch (IOException e) {
					// The app's side shows the outcome.
				}
			}).start();
			SaveWallpaperService.saveWallpaper(mApp, 1, "lagoon",
					"http://127.0.0.1:" + broken.getLocalPort() + "/images/1", mPending);
			runNextStart();
			assertFalse(awaitSaved(1).getBooleanExtra(EXTRA_RESULT, true));
		}
		assertFalse(CacheManager.getInstance().getSavedWallpaperFile(1, "lagoon").exists());
	}

	@Test
	public void alreadySavedFileIsSuccessWithoutDownload() throws Exception {
		final File file = CacheManager.getInstance().getSavedWallpaperFile(99, "gone");
		Files.write(file.toPath(), new byte[] { 1 });
		SaveWallpaperService.saveWallpaper(mApp, 99, "gone", url(99), mPending);
		runNextStart();
		assertTrue(awaitSaved(1).getBooleanExtra(EXTRA_RESULT, false));
		assertEquals(1, file.length());
	}
}
