/*
 * Checks the daily wallpaper on the home screen end to end. HomeActivity asks VelrelorService,
 * which fetches from the WallpaperServer started before each test. Because loading is
 * asynchronous, every check goes through TestSupport.waitFor until the title, message, background,
 * toasts or buttons reach the expected state. waitShown links a day offset to what must appear:
 * the message names the date, and the title is TITLES at that day's epoch day mod 3. Stopping the
 * server partway through a test is how the failure paths are reached.
 */
package com.velrelor.wallpapers.hd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.prinelor.google.android.apps.R;
import com.velrelor.data.WallpaperCategory;
import com.velrelor.services.CacheManager;
import com.velrelor.services.SimpleVelrelorServiceListener;
import com.velrelor.services.VelrelorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;

import wallpaperserver.WallpaperServer;

/**
 * The daily wallpaper on the home screen, through VelrelorService and the stand-in server over
 * the test wallpapers (lagoon, night, sunrise: day n shows image n mod 3).
 */
@RunWith(RobolectricTestRunner.class)
public class DailyWallpaperTest {

	/**
	 * The order matters: the index is the epoch day floorMod 3.
	 */
	private static final String[] TITLES = { "lagoon", "night", "sunrise" };

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private WallpaperServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private static ActivityController<HomeActivity> start() throws Exception {
		final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		waitShown(controller.get(), 0);
		return controller;
	}

	/** Waits until the home screen shows the wallpaper of back days ago, and checks its title. */
	private static void waitShown(HomeActivity home, int back) throws Exception {
		final LocalDate day = LocalDate.now().minusDays(back);
		TestSupport.waitFor(() -> ("Wallpaper of " + day).equals(text(home, R.id.txt_message)));
		// Example: epoch day 19000 gives 19000 mod 3 = 1, which is "night"; floorMod keeps the
		// index in 0 to 2.
		assertEquals(TITLES[(int) Math.floorMod(day.toEpochDay(), 3)], text(home, R.id.txt_title));
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static Bitmap background(HomeActivity home) {
		// Assumes the pages view's background is a BitmapDrawable.
		return ((BitmapDrawable) home.findViewById(R.id.pages).getBackground()).getBitmap();
	}

	private static void click(HomeActivity home, int... ids) {
		for (int id : ids) {
			// performClick returns true only when a click listener ran, so this also checks that
			// each button has one.
			assertTrue(home.findViewById(id).performClick());
		}
	}

	@Test
	public void firstStartShowsTodaysWallpaperAndTip() throws Exception {
		final HomeActivity home = start().get();
		assertEquals(96, background(home).getWidth());
		final String tip = "Tip of " + LocalDate.now();
		// String.valueOf turns a missing toast into "null", so the poll keeps going instead of
		// throwing.
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(tip));
	}

	@Test
	public void nextStartSameDayRestoresWithoutServer() throws Exception {
		// The first activity goes through its whole lifecycle, and then the server stops, so
		// anything shown afterwards must come from what was stored.
		start().pause().stop().destroy();
		mServer.stop();
		ShadowToast.reset();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitShown(home, 0);
		assertEquals(96, background(home).getWidth());
		// No spinner: neither today's wallpaper nor the tip is asked for.
		assertNull(((TextView) home.findViewById(R.id.txt_title)).getCompoundDrawables()[2]);
		assertTrue(home.findViewById(R.id.btn_home_prev).isEnabled());
		// No toasts at all, so there is neither a tip nor a failure message.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void prevAndNextBrowseThePreviousDays() throws Exception {
		final HomeActivity home = start().get();
		click(home, R.id.btn_home_prev);
		waitShown(home, 1);
		click(home, R.id.btn_home_prev);
		waitShown(home, 2);
		click(home, R.id.btn_home_next);
		waitShown(home, 1);
		click(home, R.id.btn_home_next);
		waitShown(home, 0);
		// Back on today, prev stays enabled.
		assertTrue(home.findViewById(R.id.btn_home_prev).isEnabled());
	}

	@Test
	public void serverDownGivesFailureToastsAndButtonsStayUsable() throws Exception {
		final ActivityController<HomeActivity> controller = start();
		final HomeActivity home = controller.get();
		click(home, R.id.btn_home_prev);
		waitShown(home, 1);
		mServer.stop();
		click(home, R.id.btn_home_prev);
		final String downloadFailed = home.getString(R.string.download_daily_wallpaper_failed);
		// Going back a further day with the server stopped gives the download-failed toast.
		TestSupport.waitFor(() -> ShadowToast.showedToast(downloadFailed));
		click(home, R.id.btn_home_next);
		// After the failure the buttons keep working: prev becomes enabled again and next leads
		// back to today.
		TestSupport.waitFor(() -> home.findViewById(R.id.btn_home_prev).isEnabled());
		click(home, R.id.btn_home_next);
		waitShown(home, 0);

		controller.pause().stop().destroy();
		final HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(again, R.id.btn_home_prev);
		final String listFailed = home.getString(R.string.previous_daily_wallpaper_list_download_failed);
		// A new activity restores today without the server, but prev needs the list of earlier
		// days, so it shows the list-failed toast and stays enabled.
		TestSupport.waitFor(() -> ShadowToast.showedToast(listFailed));
		assertTrue(again.findViewById(R.id.btn_home_prev).isEnabled());
	}

	@Test
	public void serverDownOnFirstStartStopsTheSpinnerWithAToast() throws Exception {
		mServer.stop();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final String failed = home.getString(R.string.download_daily_wallpaper_failed);
		TestSupport.waitFor(() -> ShadowToast.showedToast(failed));
		// The spinner is the right compound drawable (index 2), and it is cleared after the
		// failure.
		assertNull(((TextView) home.findViewById(R.id.txt_title)).getCompoundDrawables()[2]);
	}

	@Test
	public void setAsWallpaperHandsTheBitmapToWallpaperManager() throws Exception {
		final HomeActivity home = start().get();
		// Setting takes two clicks, the button and then its confirmation.
		click(home, R.id.btn_set_wallpaper, R.id.btn_set_wallpaper_comfirm);
		final String success = home.getString(R.string.wallpaper_setting_success);
		TestSupport.waitFor(() -> ShadowToast.showedToast(success));
		assertEquals(background(home), shadowOf(WallpaperManager.getInstance(home))
				.getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void saveWritesTheFileUnderTheSavedFolder() throws Exception {
		final HomeActivity home = start().get();
		click(home, R.id.btn_save_wallpaper, R.id.btn_save_wallpaper_comfirm);
		final String title = text(home, R.id.txt_title);
		// The name uses day mod 3 plus 1, so 1 to 3, along with the shown title.
		final File file = new File(CacheManager.getInstance().getSavedWallpaperDirectory(),
				CacheManager.getSuggestedSavedWallpaperName(
						(int) Math.floorMod(LocalDate.now().toEpochDay(), 3) + 1, title));
		assertTrue(file.length() > 0);
		// The toast names both the title and the full path of the saved file.
		assertEquals(home.getString(R.string.save_wallpaper_success, title, file),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoriesReachTheListeners() throws Exception {
		mServer.stop();
		mFolder.newFolder("nature");
		mFolder.newFolder("space");
		// Restarts the server rooted at a temporary folder whose two subfolders each become a
		// category.
		mServer = TestSupport.startServer(mFolder.getRoot());
		final ArrayList<String> names = new ArrayList<String>();
		VelrelorService.getInstance().addAsyncListener(new SimpleVelrelorServiceListener() {
			@Override
			public void onWallpaperCategoriesReceived(VelrelorService service,
					ArrayList<WallpaperCategory> categories) {
				// Guards against a null list as well as an empty one.
				for (int i = 0; categories != null && i < categories.size(); i++) {
					names.add(categories.get(i).getId() + " " + categories.get(i).getName());
				}
			}
		});
		VelrelorService.getInstance().retrieveWallpaperCategoriesAsync();
		TestSupport.waitFor(() -> !names.isEmpty());
		// The ids 1 and 2 follow the order nature, space.
		assertEquals("[1 nature, 2 space]", names.toString());
	}
}
