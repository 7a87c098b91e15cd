/*
 * Serves one SQLite table of shortcuts through a content provider whose URI matcher knows only the
 * shortcuts directory. The query, insert, update and delete methods each match the URI, run the
 * same operation on the table named by CONTENT_DIRECTORY and throw IllegalArgumentException for
 * any other URI. Writes that change rows notify observers of both the base URI and the specific
 * URI. The nested open helper builds the database by replaying per-version SQL patches, which also
 * seed default rows. Static helpers build selection strings from literal comparisons joined by AND
 * or OR.
 */
package com.velrelor.wallpapers.hd;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.velrelor.wallpapers.hd.Home.ShortcutsColumns;

public class HomeProvider extends ContentProvider {

	public static final String VERB_AND = "AND";
	public static final String VERB_OR = "OR";

	public static final String TAG = HomeProvider.class.getSimpleName();

	/**
	 * Must stay equal to AUTHORITY below, since Home derives every client URI from it.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.prinelor.google.android.apps.home");

	private DatabaseHelper mDatabaseHelper;

	private static final String AUTHORITY = "com.prinelor.google.android.apps.home";

	/**
	 * Only the bare directory path is registered, so URIs with an id segment do not match and are
	 * rejected.
	 */
	private static final int SHORTCUTS = 1;

	private static final String DATABASE_NAME = "home.db";

	/**
	 * Raising this makes the open helper call onUpgrade, which indexes DATABASE_PATCHES by
	 * version, so each new version needs a matching patch entry.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		sURLMatcher.addURI(AUTHORITY,
				Home.ShortcutsColumns.CONTENT_DIRECTORY, SHORTCUTS);
	}

	/**
	 * Wraps the selection in parentheses, then appends each condition in parentheses, separated by
	 * verb. Example: AND, "a=1", conditions "b=2" and "c=3" give "(a=1)AND (b=2) AND (c=3) ". An
	 * empty selection drops the prefix and the first verb; null or empty conditions return just
	 * the wrapped selection, or "".
	 */
	public static String appendCondition(String verb, String selection,
			String... conditions) {
		StringBuilder query = new StringBuilder();
		if (!TextUtils.isEmpty(selection)) {
			query.append('(').append(selection).append(')');
		}
		if (conditions != null && conditions.length > 0) {
			if (query.length() > 0) {
				query.append(verb);
			}
			query.append(" (").append(conditions[0]).append(") ");
			for (int i = 1; i < conditions.length; i++) {
				query.append(verb).append(" (").append(conditions[i]).append(
						") ");
			}
		}
		return query.toString();
	}

	/**
	 * ContentUris.parseId reads the last path segment, giving -1 when there is none and throwing
	 * NumberFormatException when it is not numeric.
	 */
	public static String appendConditionForUriID(String selection, Uri uri) {
		return HomeProvider.appendConditionWithAnd(selection,
				makeConditionForUriID(uri));
	}

	public static String appendConditionWithAnd(String selection,
			String... conditions) {
		return HomeProvider.appendCondition(VERB_AND, selection, conditions);
	}

	public static String appendConditionWithOr(String selection,
			String... conditions) {
		return HomeProvider.appendCondition(VERB_OR, selection, conditions);
	}

	/**
	 * A null value leaves the key absent, so values built this way do not write that column at
	 * all.
	 */
	public static void appendNonNullValue(ContentValues values, String key,
			String value) {
		if (value != null) {
			values.put(key, value);
		}
	}

	public static final String makeCondition(String key, boolean value) {
		return String.format("%s = %d", key, value ? 1 : 0);
	}

	public static final String makeCondition(String key, char value) {
		return String.format("%s = '%c'", key, value);
	}

	public static final String makeCondition(String key, int value) {
		return String.format("%s = %d", key, value);
	}

	public static final String makeCondition(String key, long value) {
		return String.format("%s = %d", key, value);
	}

	public static final String makeCondition(String key, short value) {
		return String.format("%s = %d", key, value);
	}

	/**
	 * Null becomes IS NULL because "= NULL" never matches in SQL; single quotes are doubled to
	 * keep one literal, so it's becomes 'it''s'.
	 */
	public static final String makeCondition(String key, String value) {
		return value == null ? String.format("%s IS NULL", key) : String
				.format("%s = '%s'", key, value.replace("'", "''"));
	}

	public static String makeConditionForUriID(Uri uri) {
		return HomeProvider.makeCondition(BaseColumns._ID, ContentUris
				.parseId(uri));
	}

	private void throwUnknownUriException(Uri uri) {
		throw new IllegalArgumentException("Unknown URI : " + uri);
	}

	/**
	 * Always notifies the base URI and adds the given URI only when it differs, so the base is
	 * never notified twice.
	 */
	private void notifyChange(Uri uri) {
		ContentResolver cr = getContext().getContentResolver();
		cr.notifyChange(CONTENT_URI, null);
		if (!uri.equals(CONTENT_URI)) {
			cr.notifyChange(uri, null);
		}
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		mDatabaseHelper = new DatabaseHelper(context);
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		int match = sURLMatcher.match(uri);
		switch (match) {
		case SHORTCUTS:
			type = Home.ShortcutsColumns.CONTENT_TYPE;
			break;
		default:
			throwUnknownUriException(uri);
			break;
		}
		return type;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;

		int match = sURLMatcher.match(uri);
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		switch (match) {
		case SHORTCUTS:
			count = db
					.delete(Home.ShortcutsColumns.CONTENT_DIRECTORY,
							selection, selectionArgs);
			break;

		default:
			throwUnknownUriException(uri);
			break;
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = 0;
		Uri returnedUri = null;

		int match = sURLMatcher.match(uri);
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		switch (match) {
		case SHORTCUTS: {
			rowId = db.insert(Home.ShortcutsColumns.CONTENT_DIRECTORY, null,
					values);
			break;
		}
		default:
			throwUnknownUriException(uri);
			break;
		}

		// SQLite reports a failed insert as -1, so only a positive id yields a URI and a
		// notification; otherwise null is returned.
		if (rowId > 0) {
			returnedUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			notifyChange(returnedUri);
		}
		return returnedUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;

		boolean noSort = TextUtils.isEmpty(sortOrder);
		int match = sURLMatcher.match(uri);
		SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
		switch (match) {
		case SHORTCUTS: {
			c = db.query(Home.ShortcutsColumns.CONTENT_DIRECTORY,
					projection, selection, selectionArgs, null, null,
					noSort ? Home.ShortcutsColumns.DEFAULT_SORT_ORDER
							: sortOrder);
			break;
		}
		default:
			throwUnknownUriException(uri);
			break;
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;

		int match = sURLMatcher.match(uri);
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		switch (match) {
		case SHORTCUTS:
			count = db.update(Home.ShortcutsColumns.CONTENT_DIRECTORY,
					values, selection, selectionArgs);
			break;
		default:
			throwUnknownUriException(uri);
			break;
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {

		/** Table name of shortcuts. */
		static final String TABLE_NAME_SHORTCUTS = "shortcuts";

		/**
		 * Entry i holds the statements that move the schema from version i to i+1, so there must
		 * be one entry per version up to DATABASE_VERSION. The table name must equal
		 * CONTENT_DIRECTORY, which the provider uses for every operation. Entry 0 also seeds
		 * container 1 as a 4-by-3 grid on page 0 and container 2 as a 2-by-2 grid on page 1.
		 */
		private static final String[][] DATABASE_PATCHES = new String[][] {
		// version 0 -> 1:
				new String[] {
						// Shortcuts table.
						"CREATE TABLE IF NOT EXISTS "
								+ TABLE_NAME_SHORTCUTS
								+ "("
								+ ShortcutsColumns._ID
								+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
								+ ShortcutsColumns.CONTAINER
								+ " INTEGER, "
								+ ShortcutsColumns.PAGE
								+ " INTEGER, "
								+ ShortcutsColumns.X
								+ " INTEGER, "
								+ ShortcutsColumns.Y
								+ " INTEGER, "
								+ ShortcutsColumns.PLUG_IN_PACKAGE_NAME
								+ " TEXT)",

						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 0, 0, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Gmail, url=http://m.google.com/mail?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 1, 0, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=News, url=http://m.google.com/news?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 2, 0, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Photos, url=http://m.google.com/photos?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 3, 0, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=YouTube, url=http://m.google.com/youtube?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 0, 1, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Calendar, url=http://m.google.com/calendar?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 0, 2, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Docs, url=http://m.google.com/docs?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 1, 1, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Talk, url=http://m.google.com/talk?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 1, 2, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Notebook, url=http://m.google.com/notebook?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 2, 1, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Reader, url=http://m.google.com/reader?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 3, 1, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Books Reader, url=market://details?id=com.google.android.apps.books&hl=en}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 2, 2, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Blogger, url=http://m.google.com/blogger?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(1, 0, 3, 2, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Shopper, url=market://details?id=com.google.android.apps.shopper&referrer=utm_source%3Dm.google.com%26utm_medium%3Dweb%26utm_campaign%3Dlink&hl=en}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(2, 1, 0, 0, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Gmail, url=http://m.google.com/mail?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(2, 1, 1, 0, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=News, url=http://m.google.com/news?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(2, 1, 0, 1, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Reader, url=http://m.google.com/reader?hl=en&session=6464985523&dc=gorganic}]}')",
						"INSERT INTO shortcuts(container, page, x, y, plug_in_package) values(2, 1, 1, 1, 'com.prinelor.google.android.apps/web_browser/null:{Bundle[{title=Maps, url=http://m.google.com/maps?hl=en&session=6464985523&dc=gorganic}]}')", }, };

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Drops one leading and one trailing %, then maps any remaining % to * and _ to #.
		 * Example: "%ab_c%" becomes "ab#c"; null or empty input gives null.
		 */
		public static final String sqlPatternToWidecharPattern(String text) {
			String result;
			if (TextUtils.isEmpty(text)) {
				result = null;
			} else {
				if (text.startsWith("%")) {
					text = text.substring(1);
				}
				if (text.endsWith("%")) {
					text = text.substring(0, text.length() - 1);
				}
				text = text.replace('%', '*');
				result = text.replace('_', '#');
			}
			return result;
		}

		/**
		 * The inverse mapping always adds outer %, so "ab#c" gives "%ab_c%", and a pattern that
		 * had no outer % gains them on a round trip.
		 */
		public static final String widecharPatternToSqlPattern(String text) {
			return TextUtils.isEmpty(text) ? null : "%"
					+ text.replace('*', '%').replace('#', '_') + "%";
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A new database replays every patch, starting from version 0.
			upgradeDatabase(db, 0, DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgradeDatabase(db, oldVersion, newVersion);
		}

		/**
		 * Applies the patches for oldVersion up to newVersion-1 in turn. An SQLException is logged
		 * and not rethrown, so the remaining patches are skipped, the statements that already ran
		 * stay applied, and the open helper treats the step as successful.
		 */
		private void upgradeDatabase(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			int version = oldVersion;
			try {
				for (; version < newVersion; version++) {
					Log.v(TAG, "Upgrading database from version " + version
							+ " to " + (version + 1));
					// An absent entry for a version throws ArrayIndexOutOfBoundsException, which
					// the SQLException handler does not catch.
					String[] statements = DATABASE_PATCHES[version];
					for (String sql : statements) {
						db.execSQL(sql);
					}
				}
			} catch (SQLException exception) {
				exception.printStackTrace();
				Log.e(TAG, "Error upgrading database : " + exception);
			}
		}
	}

}
