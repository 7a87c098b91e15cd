/*
 * Checks the home screen launcher: shortcut rows behind Home.ShortcutsColumns.CONTENT_URI, the
 * views Workspace lays out for them, the plug-in drawer, drag and drop, and the adding and
 * removing of installed plug-in packages. Most tests compare two renderings of one page. rows
 * turns a provider query into sorted "x,y title" strings, and views turns a page's children into
 * the same form by ranking their left and top edges, so equal lists mean the layout matches the
 * stored cells. install is called before start, so PlugInManager.init sees the package and any
 * shortcut row exists before HomeActivity loads. Drags are raw touch events on the drag layer,
 * with the main looper idled after each step.
 */
package com.velrelor.wallpapers.hd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.prinelor.google.android.apps.Manifest;
import com.prinelor.google.android.apps.R;
import com.velrelor.plugin.AbstractApplicationPlugIn;
import com.velrelor.plugin.PlugInAdapter;
import com.velrelor.plugin.PlugInManager;
import com.velrelor.plugin.PlugInProxy;
import com.velrelor.services.VelrelorService;
import com.velrelor.views.AllPlugInsGridView;
import com.velrelor.views.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The home screen's shortcuts, drawer, drags and plug-in packages, through HomeActivity and
 * HomeProvider's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private static final String PKG = "com.example.plugin";
	/**
	 * The selection whose rows are compared with page(1)'s views.
	 */
	private static final String PAGE1 = "container = 2 AND page = 1";

	/** The installed package's application plug-in. */
	public static final class AppPlugIn extends AbstractApplicationPlugIn {
		/**
		 * Built from the class name that install writes into the package metadata.
		 */
		public AppPlugIn(Context context) {
			super(context);
		}
	}

	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Set by start; every helper that reads views uses it.
	 */
	private HomeActivity mHome;

	@Test
	public void seededShortcutsSitInTheirCells() {
		start();
		// The page(0) selection holds 12 seeded rows, and the whole table holds 16.
		assertEquals(12, rows("container = 1 AND page = 0").size());
		assertEquals(rows("container = 1 AND page = 0"), views(page(0)));
		assertEquals("[0,0 Gmail, 0,1 Reader, 1,0 News, 1,1 Maps]", rows(PAGE1).toString());
		assertEquals(rows(PAGE1), views(page(1)));
		assertEquals(16, rows(null).size());
	}

	@Test
	public void clickShowsWebPageOrStartsMarket() {
		start();
		// A web shortcut opens WebDialog on its page, while a market shortcut starts an activity
		// with a market URI.
		find(page(0), "Gmail").performClick();
		final WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("http://m.google.com/mail?hl=en&session=6464985523&dc=gorganic",
				shadowOf((WebView) ((ViewGroup) dialog.findViewById(R.id.main_frame)).getChildAt(0))
						.getLastLoadedUrl());
		find(page(0), "Books Reader").performClick();
		assertEquals(Uri.parse("market://details?id=com.google.android.apps.books&hl=en"),
				shadowOf(mApp).getNextStartedActivity().getData());
	}

	@Test
	public void drawerListsWebPlugInsAndInstalledPackage() {
		install(AppPlugIn.class.getName(), false);
		start();
		final AllPlugInsGridView grid = (AllPlugInsGridView) mHome.findViewById(R.id.plugIns);
		// The 28 built-in plug-ins plus the installed package give 29 entries; the built-in Search
		// comes first and the package comes last.
		assertEquals(29, grid.getAdapter().getCount());
		assertEquals("Search", ((PlugInProxy) grid.getAdapter().getItem(0)).getPlugInName());
		assertEquals("Plug", ((PlugInProxy) grid.getAdapter().getItem(28)).getPlugInName());
	}

	@Test
	public void installedApplicationPlugInStartsFromItsShortcut() {
		install(AppPlugIn.class.getName(), true);
		start();
		// The package's shortcut starts its launcher activity, PKG.Main.
		find(page(0), "Plug").performClick();
		assertEquals(new ComponentName(PKG, PKG + ".Main"),
				shadowOf(mApp).getNextStartedActivity().getComponent());
	}

	@Test
	public void dragsChangeRowsAndViews() {
		start();
		final float[] gmail = center(find(page(1), "Gmail"));
		final float[] news = center(find(page(1), "News"));
		press(gmail);
		// Dropping Gmail on the delete zone removes both its row and its view.
		drop(center(mHome.findViewById(R.id.delete_zone)));
		assertEquals("[0,1 Reader, 1,0 News, 1,1 Maps]", rows(PAGE1).toString());
		assertEquals(rows(PAGE1), views(page(1)));
		press(news);
		// News is dropped onto Gmail's old cell 0,0, which is now empty, so it moves there.
		drop(gmail);
		assertEquals("[0,0 News, 0,1 Reader, 1,1 Maps]", rows(PAGE1).toString());
		assertEquals(rows(PAGE1), views(page(1)));
		((SlidingDrawer) mHome.findViewById(R.id.drawer)).open();
		idle();
		// The drawer's first item, Search, is dragged onto News's old cell 1,0 and adds a new row.
		press(center(((ViewGroup) mHome.findViewById(R.id.plugIns)).getChildAt(0)));
		drop(news);
		assertEquals("[0,0 News, 0,1 Reader, 1,0 Search, 1,1 Maps]", rows(PAGE1).toString());
		assertEquals(rows(PAGE1), views(page(1)));
	}

	@Test
	public void dropsThatCannotLandChangeNothing() {
		start();
		press(center(find(page(1), "Gmail")));
		// Dropping onto an occupied cell leaves both the rows and the views unchanged.
		drop(center(find(page(1), "News")));
		assertEquals("[0,0 Gmail, 0,1 Reader, 1,0 News, 1,1 Maps]", rows(PAGE1).toString());
		assertEquals(rows(PAGE1), views(page(1)));
		final SlidingDrawer drawer = (SlidingDrawer) mHome.findViewById(R.id.drawer);
		drawer.open();
		idle();
		press(center(((ViewGroup) mHome.findViewById(R.id.plugIns)).getChildAt(0)));
		// A press alone in the drawer keeps it open and leaves the delete zone GONE.
		assertTrue(drawer.isOpened());
		assertEquals(View.GONE, mHome.findViewById(R.id.delete_zone).getVisibility());
	}

	@Test
	public void plugInClassThatFailsIsLeftOut() {
		// The named class does not exist, so no plug-in is registered and the drawer keeps only
		// its 28 built-in entries.
		install("com.example.plugin.Missing", false);
		start();
		assertNull(PlugInManager.getInstance().getPlugIn(PKG));
		assertEquals(28, ((AllPlugInsGridView) mHome.findViewById(R.id.plugIns)).getCount());
	}

	@Test
	public void removedPackageLosesRowsAndViews() {
		install(AppPlugIn.class.getName(), true);
		start();
		// The removal broadcast carries the package in a package: URI; the idle lets the receiver
		// delete the rows, the shortcut view and the drawer entry.
		mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
		idle();
		assertEquals(0, rows("plug_in_package = '" + PKG + "'").size());
		assertNull(find(page(0), "Plug"));
		assertEquals(28, ((AllPlugInsGridView) mHome.findViewById(R.id.plugIns)).getCount());
	}

	@Test
	public void replaceItemKeepsRowIdAndRowChangesNotifyObservers() {
		start();
		final List<Uri> changes = new ArrayList<Uri>();
		// Registered with descendants set to true, so changes posted on the shortcuts URI under
		// Home.CONTENT_URI are seen.
		mApp.getContentResolver().registerContentObserver(Home.CONTENT_URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changes.add(uri);
			}
		});
		final PlugInProxy old = (PlugInProxy) find(page(1), "Gmail").getTag();
		final PlugInProxy search = new PlugInProxy(PlugInManager.getInstance().getLaunchablePlugIns().get(0));
		Home.Shortcuts.replaceItem(mHome, old, search);
		// replaceItem gives the new proxy the old row id, and the row count stays at 16.
		assertEquals(old.getShortcutId(), search.getShortcutId());
		assertEquals("[0,0 Search]", rows("_id = " + old.getShortcutId()).toString());
		assertEquals(16, rows(null).size());
		assertTrue(changes.contains(Home.ShortcutsColumns.CONTENT_URI));
		changes.clear();
		// Deleting also posts a change on the shortcuts URI.
		Home.Shortcuts.deleteItem(mHome, search);
		assertTrue(changes.contains(Home.ShortcutsColumns.CONTENT_URI));
	}

	@Test
	public void customLayoutWithoutLabelIdNamesRowsInText1() {
		start();
		// Label id 0 with the plug_in_item layout still yields a view showing the plug-in name
		// "Search".
		final PlugInAdapter adapter = new PlugInAdapter(mApp, PlugInManager.getInstance().getLaunchablePlugIns(),
				R.layout.plug_in_item, 0, 0, PlugInAdapter.POSITION_TOP);
		assertEquals("Search", ((TextView) adapter.getView(0, null, new FrameLayout(mApp))).getText().toString());
	}


	/**
	 * Installs a package naming className as its application plug-in, with a launcher activity
	 * and, when asked, a shortcut in page 0's first cell.
	 */
	private void install(String className, boolean shortcut) {
		final PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		info.requestedPermissions = new String[] { Manifest.permission.PLUG_IN_APPLICATION };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PKG;
		info.applicationInfo.nonLocalizedLabel = "Plug";
		info.applicationInfo.metaData = new Bundle();
		// The metadata key is the same permission name, and its value is the plug-in class name.
		info.applicationInfo.metaData.putString(Manifest.permission.PLUG_IN_APPLICATION, className);
		shadowOf(mApp.getPackageManager()).installPackage(info);
		final ComponentName main = new ComponentName(PKG, PKG + ".Main");
		// A MAIN/LAUNCHER activity gives the package something to start from its shortcut.
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(main);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(main, filter);
		PlugInManager.init(mApp);
		if (shortcut) {
			// The row is written before HomeActivity starts, so it is loaded together with the
			// seeded ones.
			Home.Shortcuts.addItem(mApp, PlugInManager.getInstance().getPlugIn(PKG), 1, 0, 0, 0);
		}
	}

	private void start() {
		mApp.getSharedPreferences(HomeActivity.PREFERENCE, 0).edit()
				.putBoolean(HomeActivity.KEY_FIRST_LAUNCHER, true).commit();
		// These tests start no wallpaper server, so the service URL is set to a fixed local
		// address instead.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit()
				.putString(VelrelorService.PREF_KEY_SERVICE_URL, "http://127.0.0.1:1/").commit();
		mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private ViewGroup page(int index) {
		return ((Workspace) mHome.findViewById(R.id.pages)).getDropLayout(index);
	}

	private static View find(ViewGroup page, String text) {
		for (int i = 0; i < page.getChildCount(); i++) {
			if (text.contentEquals(((TextView) page.getChildAt(i)).getText())) {
				return page.getChildAt(i);
			}
		}
		// Null when no child has that text; the removed-package test relies on this.
		return null;
	}

	/** A long press at point p of the drag layer. */
	private void press(float[] p) {
		touch(MotionEvent.ACTION_DOWN, p);
		// Idling one second passes the long-press delay, so the press starts a drag.
		idle();
	}

	/** Moves the drag to point p and drops it there. */
	private void drop(float[] p) {
		touch(MotionEvent.ACTION_MOVE, p);
		touch(MotionEvent.ACTION_UP, p);
		idle();
	}

	private void touch(int action, float[] p) {
		// Down time and event time are the same instant; the coordinates are relative to the drag
		// layer that receives the event.
		final long now = SystemClock.uptimeMillis();
		mHome.findViewById(R.id.drag_layer).dispatchTouchEvent(
				MotionEvent.obtain(now, now, action, p[0], p[1], 0));
	}

	/** The centre of view in the drag layer. */
	private float[] center(View view) {
		final int[] at = new int[2];
		final int[] layer = new int[2];
		view.getLocationOnScreen(at);
		mHome.findViewById(R.id.drag_layer).getLocationOnScreen(layer);
		// Example: a view at screen (100,200) sized 80x60, with the layer at (0,50), gives the
		// point (140,180).
		return new float[] { at[0] - layer[0] + view.getWidth() / 2f,
				at[1] - layer[1] + view.getHeight() / 2f };
	}

	/** The rows as "x,y title", the package name standing for a key without a title. */
	private List<String> rows(String where) {
		final Cursor cursor = mApp.getContentResolver().query(Home.ShortcutsColumns.CONTENT_URI,
				null, where, null, null);
		final List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Columns 3 and 4 are the cell; the regex keeps the text between "title=" and the next
			// comma, so "a,title=News,b" becomes "News". A value without that pattern stays whole.
			rows.add(cursor.getInt(3) + "," + cursor.getInt(4) + " "
					+ cursor.getString(5).replaceAll(".*title=([^,]*),.*", "$1"));
		}
		cursor.close();
		// Sorting makes the comparison independent of query order.
		Collections.sort(rows);
		return rows;
	}

	/** The shortcuts of page as "x,y title", x and y the ranks of their lefts and tops. */
	private static List<String> views(ViewGroup page) {
		final TreeSet<Integer> lefts = new TreeSet<Integer>();
		final TreeSet<Integer> tops = new TreeSet<Integer>();
		for (int i = 0; i < page.getChildCount(); i++) {
			lefts.add(page.getChildAt(i).getLeft());
			tops.add(page.getChildAt(i).getTop());
		}
		final List<String> views = new ArrayList<String>();
		for (int i = 0; i < page.getChildCount(); i++) {
			final TextView view = (TextView) page.getChildAt(i);
			// headSet(x).size() is x's rank among the distinct edges: with lefts {0,120}, left 120
			// gives 1. Ranks match cells only while every column and row up to the highest holds a
			// view.
			views.add(lefts.headSet(view.getLeft()).size() + "," + tops.headSet(view.getTop()).size()
					+ " " + view.getText());
		}
		Collections.sort(views);
		return views;
	}
}
