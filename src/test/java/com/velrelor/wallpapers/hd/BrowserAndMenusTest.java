/*
 * Drives HomeActivity and its dialogs under Robolectric to check search, the WebDialog browser,
 * the option menus, settings, back handling, the rate and low-performance prompts, and the
 * PattayaApplication helpers that start mail, market and feedback activities. Every test runs
 * against a server started in setUp and stopped in tearDown. The page helper idles the main looper
 * and takes the WebView out of the latest dialog's main_frame. Tests compare these WebView
 * instances to tell whether WebDialog reused a cached page or built a new one. Dialogs are always
 * found through ShadowDialog's latest dialog, so the order in which they open matters.
 */
package com.velrelor.wallpapers.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.prinelor.google.android.apps.R;
import com.velrelor.services.VelrelorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import wallpaperserver.WallpaperServer;

/**
 * Browser, search, menus and settings, from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserAndMenusTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private WallpaperServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = TestSupport.startServer();
		// Stores the flag before any activity starts, so each HomeActivity start in these tests
		// sees the same value.
		mApp.getSharedPreferences(HomeActivity.PREFERENCE, 0).edit()
				.putBoolean(HomeActivity.KEY_FIRST_LAUNCHER, true).commit();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private static ActivityController<HomeActivity> start() {
		return Robolectric.buildActivity(HomeActivity.class).setup();
	}

	/** The web view the latest dialog shows. */
	private static WebView page() {
		// Idling first lets the posted dialog work run before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		// Assumes the page WebView is the first child of main_frame.
		return (WebView) ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(R.id.main_frame))
				.getChildAt(0);
	}

	private static String startedUrl(Activity activity) {
		// getNextStartedActivity takes the next intent off the queue, so calls have to follow the
		// order in which activities were started.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void searchBarSearchesThenReopensTheResults() {
		final ActivityController<HomeActivity> controller = start();
		final View bar = controller.get().findViewById(R.id.inc_searchbar);
		final Object search = controller.get().getSystemService(Context.SEARCH_SERVICE);
		// SearchManager's private mSearchDialog stays null until the search bar opens search.
		assertNull(ReflectionHelpers.getField(search, "mSearchDialog"));
		bar.performClick();
		assertNotNull(ReflectionHelpers.getField(search, "mSearchDialog"));
		// Delivers the query the way the system would hand a search intent to the running
		// activity.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sea & sun"));
		final WebView results = page();
		// The query is URL-encoded in the results address: the spaces become %20 and & becomes
		// %26.
		assertTrue(shadowOf(results).getLastLoadedUrl()
				.startsWith("http://www.google.com/m/search?q=sea%20%26%20sun&"));
		final WebDialog web = (WebDialog) ShadowDialog.getLatestDialog();
		web.onMenuOpened(0, null);
		shadowOf(Looper.getMainLooper()).idle();
		// For a search page the home entry has no text and only a top compound drawable (index 1),
		// which is an icon.
		final TextView home = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_web_home);
		assertEquals("", home.getText().toString());
		assertNotNull(home.getCompoundDrawables()[1]);
		ShadowDialog.getLatestDialog().dismiss();
		web.dismiss();
		// After both dialogs are dismissed, clicking the bar reopens the same results WebView
		// instead of starting a new search.
		bar.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertSame(results, page());
	}

	@Test
	public void webDialogCachesPagesShowsProgressAndActsFromItsMenu() {
		final HomeActivity home = start().get();
		final WebDialog dialog = new WebDialog(home);
		final WebView[] pages = new WebView[10];
		for (int i = 0; i < 10; i++) {
			// Ten different pages are opened, the first one being links[1], and the WebView shown
			// for each is kept.
			dialog.show(i == 0 ? IConstant.links[1] : "http://example.test/" + i);
			pages[i] = page();
			dialog.dismiss();
		}
		dialog.show("http://example.test/1");
		// Page 1 comes back as the same instance, so it was served from the cache.
		assertSame(pages[1], page());
		dialog.dismiss();
		dialog.show(IConstant.links[1]);
		final WebView gmail = page();
		// After nine later pages the first one is no longer the cached instance, so a new WebView
		// is built.
		assertNotSame(pages[0], gmail);
		assertFalse(gmail.getSettings().getSavePassword());

		// A market URL is intercepted (returns true) and started as a browsable activity instead
		// of being loaded.
		assertTrue(shadowOf(gmail).getWebViewClient().shouldOverrideUrlLoading(gmail, "market://details?id=x"));
		final Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=x", market.getDataString());
		assertTrue(market.hasCategory(Intent.CATEGORY_BROWSABLE));

		// A plain http URL also returns true, but it is loaded into the same WebView.
		assertTrue(shadowOf(gmail).getWebViewClient().shouldOverrideUrlLoading(gmail, "http://c.test/"));
		assertEquals("http://c.test/", shadowOf(gmail).getLastLoadedUrl());

		final ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.web_load_bar);
		shadowOf(gmail).getWebViewClient().onPageStarted(gmail, IConstant.links[1], null);
		shadowOf(gmail).getWebChromeClient().onProgressChanged(gmail, 45);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Progress 45 shows the bar at 4500, so the bar's value is the percentage times 100.
		assertEquals(4500, bar.getProgress());
		shadowOf(gmail).getWebChromeClient().onProgressChanged(gmail, 100);
		// At 100 the bar is hidden as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, bar.getVisibility());

		final ShadowWebView web = shadowOf(gmail);
		web.pushEntryToHistory(IConstant.links[1]);
		web.pushEntryToHistory("http://a.test/");
		web.pushEntryToHistory("http://b.test/");
		// Going back in the history reaches the middle entry, and the home entry's title is now
		// the gmail string, unlike the empty one for search results.
		assertEquals(home.getString(R.string.gmail), menu(dialog, R.id.menu_web_prev));
		assertEquals("http://a.test/", gmail.getUrl());
		menu(dialog, R.id.menu_web_next);
		assertEquals("http://b.test/", gmail.getUrl());
		menu(dialog, R.id.menu_web_home);
		assertEquals(IConstant.links[1], gmail.getUrl());
		menu(dialog, R.id.menu_web_refresh);
		// Refresh reloads the current page exactly once.
		assertEquals(1, web.getReloadInvocations());
	}

	/** Opens the web dialog's menu, clicks item and returns the home entry's title. */
	private static CharSequence menu(WebDialog dialog, int item) {
		// Calling onMenuOpened directly builds the web menu dialog, and the idle lets it show
		// before the item is looked up.
		dialog.onMenuOpened(0, null);
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(item).performClick();
		return ((TextView) menu.findViewById(R.id.menu_web_home)).getText();
	}

	@Test
	public void menuKeyOpensSettingsAndRateAndFlikeOpensTheMobileSite() {
		final HomeActivity home = start().get();
		// The flike entry starts a VIEW of the mobile site.
		home.findViewById(R.id.flike_mobile_site).performClick();
		assertEquals("http://m.wallsite.example", startedUrl(home));
		// The options menu appears as a dialog, so its settings item is found through the latest
		// dialog.
		home.openOptionsMenu();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_setting).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The menu is opened again, because the earlier settings click used up the first menu
		// dialog.
		home.onMenuOpened(0, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_rate).performClick();
		assertEquals("market://details?id=" + home.getPackageName(), startedUrl(home));
	}

	@Test
	public void userAgentChoiceIsStoredUsedAndDropsCachedPages() {
		final ActivityController<HomeActivity> controller = start();
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sun"));
		// A page is built first so the test can show that the user-agent change throws it away.
		final WebView before = page();
		ShadowDialog.getLatestDialog().dismiss();
		final SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		final ListPreference ua = (ListPreference) settings.findPreference(settings.getString(R.string.switch_ua_key));
		final String iphone = ua.getEntryValues()[1].toString();
		// The listener accepts the second entry value and stores it under "switch_ua" in the
		// "setting" preferences.
		assertTrue(ua.getOnPreferenceChangeListener().onPreferenceChange(ua, iphone));
		assertEquals(iphone, mApp.getSharedPreferences("setting", 0).getString("switch_ua", null));
		shadowOf(Looper.getMainLooper()).idle();
		controller.get().findViewById(R.id.inc_searchbar).performClick();
		// Reopening the results builds a new WebView, which carries the chosen user agent.
		assertNotSame(before, page());
		assertEquals(iphone, page().getSettings().getUserAgentString());

		// A tree click on the about preference starts AboutActivity.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(),
				settings.findPreference(settings.getString(R.string.about_key)));
		assertEquals(AboutActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesDrawerThenConfirmBarThenAsksToExit() {
		final HomeActivity home = start().get();
		final SlidingDrawer drawer = (SlidingDrawer) home.findViewById(R.id.drawer);
		drawer.open();
		home.onBackPressed();
		// Idling one second lets the drawer finish closing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(drawer.isOpened());
		home.findViewById(R.id.btn_set_wallpaper).performClick();
		final View confirmBar = home.findViewById(R.id.confirmBar);
		assertEquals(View.VISIBLE, confirmBar.getVisibility());
		home.onBackPressed();
		// With the confirm bar showing, back only hides it (INVISIBLE) and does not finish the
		// activity.
		assertEquals(View.INVISIBLE, confirmBar.getVisibility());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		// The third back asks to exit; only the positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void ratePromptOnThirdAndFourthStartUntilRated() {
		final SharedPreferences rate = mApp.getSharedPreferences("rate_pre_file", 0);
		// A stored count of 2 makes this start show the rate prompt.
		rate.edit().putInt("launch_count", 2).commit();
		start();
		final AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mApp.getString(R.string.rate_msg), shadowOf(third).getMessage());
		final HomeActivity fourth = start().get();
		final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The following start shows a new prompt.
		assertNotSame(third, prompt);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing rate stores is_rate as true and opens the market page for the app's own
		// package.
		assertTrue(rate.getBoolean("is_rate", false));
		assertEquals("market://details?id=" + mApp.getPackageName(), startedUrl(fourth));
		rate.edit().putInt("launch_count", 3).commit();
		start();
		// Once is_rate is true, no new dialog appears even with a count of 3.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void lowPerformanceModelWarnsAfterThreeSecondsAndGoesToTheLiteApp() {
		// Sets the device model so that HomeActivity treats it as low-performance.
		ShadowBuild.setModel("HTC Magic");
		start().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// An activity destroyed before the 3-second delay never shows the warning.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		final HomeActivity home = start().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The warning appears only after 3 seconds have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		// The message puts the model name into the warning string.
		assertEquals(home.getString(R.string.warning_message, "HTC Magic"), shadowOf(warning).getMessage());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PattayaApplication.VELRELOR_LITE_MARKET_URI.toString(), startedUrl(home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void mailsMarketAndFeedbackStartTheirActivities() {
		final ShadowApplication app = shadowOf(mApp);
		// contactUs starts SENDTO with MAIL_ADDRESS as its data.
		PattayaApplication.contactUs(mApp);
		final Intent contact = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, contact.getAction());
		assertEquals(PattayaApplication.MAIL_ADDRESS, contact.getDataString());
		PattayaApplication.reportByEmail(42, mApp);
		final Intent report = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, report.getAction());
		// The report subject is built from the resolution spec and the number given, here 42.
		assertEquals("[Report][" + VelrelorService.getInstance().getResolutionSpec() + "][42]",
				report.getStringExtra(Intent.EXTRA_SUBJECT));
		PattayaApplication.feedback();
		// Feedback opens the running server's base URL followed by "feedback".
		assertEquals(mServer.getBaseUrl() + "feedback", app.getNextStartedActivity().getDataString());
		final AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		PattayaApplication.openMarket(about, "com.example");
		assertEquals("market://details?id=com.example", startedUrl(about));

		// With activity checks on, only the search intent resolves, so openMarket ends up starting
		// the search URI instead of the details URI.
		app.checkActivities(true);
		final Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.example"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(search, new ResolveInfo());
		PattayaApplication.openMarket(about, "com.example");
		assertEquals(search.getDataString(), startedUrl(about));
	}
}
