package com.velrelor.data;

import static org.junit.Assert.assertEquals;

import com.velrelor.wallpapers.hd.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import wallpaperserver.WallpaperServer;

/** The sets that take the newest server wallpaper and that ask other sets in order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperSetsTest {

	private static final String IMAGES = "src/test/resources/wallpapers/";

	@Test
	public void recentGivesTheNewestServerWallpaper() throws Exception {
		final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
		dir.mkdirs();
		for (String name : new String[] { "lagoon.png", "night.png", "sunrise.png" }) {
			Files.copy(new File(IMAGES + name).toPath(), new File(dir, name).toPath());
		}
		new File(dir, "night.png").setLastModified(System.currentTimeMillis() + 60000);
		final WallpaperServer server = TestSupport.startServer(dir);
		try {
			assertEquals(0xff283593, new RecentWallpaperSet(RuntimeEnvironment.getApplication())
					.getNextWallpaper().getPixel(0, 0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void setsGiveTheFirstWallpaperInTheirOrder() {
		final WallpaperSets sets = new WallpaperSets(null,
				new FileListWallpaperSet(new String[] {
						RuntimeEnvironment.getApplication().getCacheDir() + "/missing.png" }),
				new FileListWallpaperSet(new String[] { IMAGES + "lagoon.png" }),
				new FileListWallpaperSet(new String[] { IMAGES + "night.png" }));
		assertEquals(0xff009688, sets.getNextWallpaper().getPixel(0, 0));
	}

	@Test
	public void fileListInOrderStepsOnAndWraps() {
		final FileListWallpaperSet set = new FileListWallpaperSet(new String[] {
				IMAGES + "lagoon.png", IMAGES + "night.png" });
		assertEquals(0xff283593, set.getNextWallpaper().getPixel(0, 0));
		assertEquals(0xff009688, set.getNextWallpaper().getPixel(0, 0));
	}
}
