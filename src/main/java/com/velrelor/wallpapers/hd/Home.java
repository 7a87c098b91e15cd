/*
 * Defines the shortcuts table's contract (URI, column names, sort order, MIME type) and static
 * helpers that place, move, replace and delete plug-in shortcuts through the content resolver.
 * Each helper checks its arguments, builds ContentValues and issues one insert, update or delete
 * against the shortcuts URI. The row id flows back into the PlugInProxy through setShortcutId.
 * moveItem, replaceItem and the proxy form of deleteItem later read it with getShortcutId, so the
 * proxy must already hold its row's id for those calls to hit the right row.
 */
package com.velrelor.wallpapers.hd;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.velrelor.plugin.PlugInManager;
import com.velrelor.plugin.PlugInProxy;

public final class Home {
	/**
	 * Shares the provider's authority URI, so client paths line up with what the provider's URI
	 * matcher accepts.
	 */
	public static final Uri CONTENT_URI = HomeProvider.CONTENT_URI;
	public static final String TAG = Home.class.getSimpleName();

	private Home() {
	}

	public interface ShortcutsColumns extends BaseColumns {
		/**
		 * Appends the directory segment that HomeProvider registers; CONTENT_DIRECTORY is a
		 * compile-time constant, so using it above its declaration is fine, and the provider also
		 * uses it as the SQL table name.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				Home.CONTENT_URI, ShortcutsColumns.CONTENT_DIRECTORY);

		public static final String DEFAULT_SORT_ORDER = BaseColumns._ID + " ASC";
		public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.im.android.shortcuts";
		public static final String CONTENT_DIRECTORY = "shortcuts";
		public static final String PAGE = "page";
		public static final String CONTAINER = "container";
		public static final String PLUG_IN_PACKAGE_NAME = "plug_in_package";
		public static final String X = "x";
		public static final String Y = "y";
	}

	public static final class Shortcuts implements ShortcutsColumns {
		/**
		 * Values stored in the container column; the seeded default rows use both codes.
		 */
		public static final int CONTAINER_SHORTCUTS = 1;
		public static final int CONTAINER_BUTTON = 2;

		private static final String WHERE_BY_PACKAGE_NAME = Home.ShortcutsColumns.PLUG_IN_PACKAGE_NAME
				+ " = ?";
		/**
		 * Matches one grid cell, binding four string arguments in container, page, x, y order.
		 */
		private static final String WHERE_BY_POSITION = ShortcutsColumns.CONTAINER
				+ " = ?"
				+ " AND "
				+ ShortcutsColumns.PAGE
				+ " = ?"
				+ " AND "
				+ ShortcutsColumns.X
				+ " = ?"
				+ " AND "
				+ ShortcutsColumns.Y + " = ?";
		private static final String WHERE_BY_ID = ShortcutsColumns._ID + " = ?";

		private Shortcuts() {
		}

		private static ContentResolver ensureContentResolver(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("context may not be null.");
			}
			return context.getContentResolver();
		}

		private static void checkPlugInProxy(PlugInProxy plugIn) {
			if (plugIn == null) {
				throw new IllegalArgumentException("plugIn may not be null.");
			}
		}

		private static void fillPositions(ContentValues values, int container,
				int pageIndex, int x, int y) {
			values.put(ShortcutsColumns.CONTAINER, container);
			values.put(ShortcutsColumns.PAGE, pageIndex);
			values.put(ShortcutsColumns.X, x);
			values.put(ShortcutsColumns.Y, y);
		}

		/**
		 * Returns the _id of the first row in that cell, or -1 when none matches. The null sort
		 * order makes the provider sort by ascending _id, so if several rows share a cell the
		 * lowest id wins. The cursor is closed before returning.
		 */
		private static long checkPosition(ContentResolver resolver,
				int container, int pageIndex, int x, int y) {
			Cursor cursor = resolver.query(CONTENT_URI,
					new String[] { ShortcutsColumns._ID }, WHERE_BY_POSITION,
					new String[] { String.valueOf(container),
							String.valueOf(pageIndex), String.valueOf(x),
							String.valueOf(y) }, null);
			long id = -1;
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
			return id;
		}

		/**
		 * Rewrites only the four placement columns of the proxy's row, leaving the package key
		 * unchanged.
		 */
		public static void moveItem(Context context, PlugInProxy plugIn,
				int container, int pageIndex, int x, int y) {
			checkPlugInProxy(plugIn);

			ContentResolver resolver = ensureContentResolver(context);

			ContentValues values = new ContentValues();
			fillPositions(values, container, pageIndex, x, y);

			resolver.update(CONTENT_URI, values, WHERE_BY_ID, new String[] { String
					.valueOf(plugIn.getShortcutId()) });
		}

		/**
		 * If a row already sits in the cell, only its package column is overwritten and that row's
		 * id is reused; otherwise a new row with package and position is inserted. For example, on
		 * a fresh database, adding at container 1, page 0, cell (0,0) reuses the seeded row there.
		 */
		public static void addItem(Context context, PlugInProxy plugIn,
				int container, int pageIndex, int x, int y) {
			checkPlugInProxy(plugIn);

			ContentResolver resolver = ensureContentResolver(context);

			ContentValues values = new ContentValues();
			values.put(ShortcutsColumns.PLUG_IN_PACKAGE_NAME, plugIn.getKey());

			Uri uri = null;
			// Gets the target ID
			long id = checkPosition(resolver, container, pageIndex, x, y);
			// If no item at same position, create a new record.
			if (-1 == id) {
				fillPositions(values, container, pageIndex, x, y);
				uri = resolver.insert(CONTENT_URI, values);
				id = ContentUris.parseId(uri);
			} else {
				resolver.update(CONTENT_URI, values, WHERE_BY_ID,
						new String[] { String.valueOf(id) });
			}

			plugIn.setShortcutId(id);
		}

		public static void deleteItem(Context context, PlugInProxy plugIn) {
			checkPlugInProxy(plugIn);

			ContentResolver resolver = ensureContentResolver(context);

			resolver.delete(CONTENT_URI, WHERE_BY_ID, new String[] { String
					.valueOf(plugIn.getShortcutId()) });
		}

		public static void deleteItem(Context context, long id) {
			ContentResolver resolver = ensureContentResolver(context);

			resolver.delete(CONTENT_URI, WHERE_BY_ID,
					new String[] { String.valueOf(id) });
		}

		/**
		 * Removes every row whose package column equals the given key exactly; passing
		 * PlugInManager to ensureContentResolver compiles only because it is a Context.
		 */
		public static void deleteItem(PlugInManager context, String packageName) {
			ContentResolver resolver = ensureContentResolver(context);

			resolver.delete(CONTENT_URI, WHERE_BY_PACKAGE_NAME,
					new String[] { packageName });
		}

		/**
		 * Keeps the old row's position and points it at the new plug-in's key; the new proxy takes
		 * over the id, while the old proxy still holds it afterwards.
		 */
		public static void replaceItem(Context context, PlugInProxy oldPlugIn,
				PlugInProxy newPlugIn) {
			checkPlugInProxy(oldPlugIn);
			checkPlugInProxy(newPlugIn);
			ContentResolver resolver = ensureContentResolver(context);

			ContentValues values = new ContentValues();
			values.put(ShortcutsColumns.PLUG_IN_PACKAGE_NAME, newPlugIn
					.getKey());

			long id = oldPlugIn.getShortcutId();
			resolver.update(CONTENT_URI, values, WHERE_BY_ID,
					new String[] { String.valueOf(id) });

			newPlugIn.setShortcutId(id);
		}
	}
}
