/*
 * Robolectric tests of the app's first launch and of its content filter. The first test builds
 * HomeActivity twice against the local wallpaper server and checks the About screen, the seeded
 * home pages and the drawer. The second drives the content level through PattayaApplication and
 * VelrelorService.
 */
package com.velrelor.wallpapers.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import com.prinelor.google.android.apps.R;
import com.velrelor.services.VelrelorService;
import com.velrelor.views.CellLayout;
import com.velrelor.views.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartOpensAboutOverSeededShortcutsAndDrawer() throws Exception {
		// Starting the server stores its URL in the default preferences, so the activity built
		// below finds the service already set.
		final WallpaperServer server = TestSupport.startServer();
		try {
			assertTrue(new File(PattayaApplication.WALLPAPER_PATH).getPath().endsWith("Pattaya"));
			// setup() takes the activity through create, start and resume, so whatever the first
			// start launches is already recorded on its shadow.
			final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			assertEquals(AboutActivity.class.getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());

			final Workspace pages = (Workspace) home.findViewById(R.id.pages);
			final CellLayout shortcuts = pages.getDropLayout(0);
			final CellLayout large = pages.getDropLayout(1);
			assertEquals(12, shortcuts.getChildCount());
			// Child indexes follow the order the shortcuts were seeded in, so these checks fix
			// that order as well as the counts.
			assertEquals("Gmail", ((TextView) shortcuts.getChildAt(0)).getText().toString());
			assertEquals("Shopper", ((TextView) shortcuts.getChildAt(11)).getText().toString());
			assertEquals(4, large.getChildCount());
			assertEquals("Maps", ((TextView) large.getChildAt(3)).getText().toString());
			final GridView drawer = (GridView) home.findViewById(R.id.plugIns);
			assertEquals(IConstant.links.length, drawer.getAdapter().getCount());

			// A second activity in the same test shares the stored state of the first, so no
			// started activity means the first start was recorded and About opens only once.
			final HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
			assertNull(shadowOf(again).getNextStartedActivity());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running into
			// later tests.
			server.stop();
		}
	}

	@Test
	public void contentFilterKeepsOtherBits() {
		// commit() writes before returning, so loadContentFilter reads the new value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(PattayaApplication.PREF_KEY_FILTER_SEXUAL, true).commit();
		PattayaApplication.loadContentFilter(RuntimeEnvironment.getApplication());
		assertEquals(1, VelrelorService.getContentLevel());
		VelrelorService.setContentLevel(3);
		// Worked case: level 3 has bits 1 and 2; turning the filter off clears bit 1 and gives 2,
		// and turning it on sets it again for 3, so bit 2 survives both ways.
		PattayaApplication.updateContentFilter(false);
		assertEquals(2, VelrelorService.getContentLevel());
		PattayaApplication.updateContentFilter(true);
		assertEquals(3, VelrelorService.getContentLevel());
		assertFalse(PattayaApplication.isAdDisabled());
	}
}
