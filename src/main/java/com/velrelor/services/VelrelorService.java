/*
 * Talks to the wallpaper server over HTTP GET, building each URL from a base in the default
 * preferences plus a path. retrieveWallpapers blocks its caller. Each Async call starts a Request
 * thread whose result, or null after any exception, is posted to the main looper and handed to
 * every listener. Preferences hold the day the tips were last fetched and the daily wallpaper's
 * fields. downloadWallpaperAsync writes those fields for the exact item that
 * retrieveDailyWallpaperAsync stored.
 */
package com.velrelor.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.velrelor.data.WallpaperCategory;
import com.velrelor.data.WallpaperItem;
import com.velrelor.util.HttpClient;
import com.velrelor.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the wallpaper server. The asynchronous calls run on a background thread and report
 * to every listener on the main thread. Today's wallpaper, once downloaded, is kept as the daily
 * cache under the default preferences until the day changes.
 */
public final class VelrelorService {

	private static final String TAG = "VelrelorService";

	/**
	 * Default preference key of the server's base URL, read on every request.
	 */
	public static final String PREF_KEY_SERVICE_URL = "service_url";

	/**
	 * The server's base URL when the preference is unset.
	 */
	public static final String DEFAULT_SERVICE_URL = "http://api.wallpapers.example/";

	/**
	 * These keys are written together by downloadWallpaperAsync. The date key is the day marker
	 * that isDailyWallpaperExpired compares with today().
	 */
	private static final String PREF_KEY_DAILY_WALLPAPER_ID = "daily_wallpaper_id";
	private static final String PREF_KEY_DAILY_WALLPAPER_TITLE = "daily_wallpaper_title";
	private static final String PREF_KEY_DAILY_WALLPAPER_DESCRIPTION = "daily_wallpaper_description";
	private static final String PREF_KEY_DAILY_WALLPAPER_FILE = "daily_wallpaper_file";
	private static final String PREF_KEY_DAILY_WALLPAPER_DATE = "daily_wallpaper_date";
	/**
	 * Written by retrieveDailyTipsAsync only after a successful fetch.
	 */
	private static final String PREF_KEY_DAILY_TIPS_DATE = "daily_tips_date";

	/**
	 * Null until init runs.
	 */
	private static VelrelorService sInstance;

	/**
	 * Defaults to 0. It is read each time retrieveWallpapers formats a URL, so a change applies to
	 * the next listing.
	 */
	private static int sContentLevel;

	private final Context mContext;

	/**
	 * Bound to the main looper, so posted deliveries run on the UI thread whichever thread starts
	 * the request.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Listeners are called in the order they were added. A listener added twice is called twice,
	 * and remove drops one occurrence.
	 */
	private final ArrayList<VelrelorServiceListener> mListeners = new ArrayList<VelrelorServiceListener>();

	/**
	 * Today's wallpaper as the server last gave it; its download becomes the daily cache.
	 */
	private volatile WallpaperItem mDailyWallpaper;

	/**
	 * A server call on a background thread. Its result, or null when it failed, reaches every
	 * listener on the main thread.
	 */
	private abstract class Request<T> extends Thread {

		/**
		 * Runs on the request's own thread; any exception it throws becomes a null result.
		 */
		abstract T request() throws Exception;

		abstract void deliver(VelrelorServiceListener listener, T result);

		@Override
		public void run() {
			T result = null;
			// The exception is logged, not rethrown, so the thread ends normally and listeners
			// still learn of the failure through a null result.
			try {
				result = request();
			} catch (Exception e) {
				Log.w(TAG, "Request failed: %s", e);
			}
			// A final copy is needed because the anonymous Runnable can only capture final locals,
			// and result is assigned inside the try.
			final T delivered = result;
			// Delivery is posted even on failure. For Boolean requests, TRUE means success and
			// null means failure.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The list is read at delivery time. A listener added after the request
					// started still gets the result; one removed before delivery does not.
					for (VelrelorServiceListener listener : mListeners) {
						deliver(listener, delivered);
					}
				}
			});
		}
	}

	private VelrelorService(Context context) {
		mContext = context;
	}

	static void init(Context context) {
		sInstance = new VelrelorService(context);
	}

	/**
	 * Returns the service that VelrelorApplication.onCreate set up.
	 */
	public static VelrelorService getInstance() {
		return sInstance;
	}

	/**
	 * Sets the content level sent with every listing request (bit 1: filter sexual content).
	 */
	public static void setContentLevel(int level) {
		sContentLevel = level;
	}

	/**
	 * Returns the content level sent with every listing request.
	 */
	public static int getContentLevel() {
		return sContentLevel;
	}

	/**
	 * Adds a listener for the results of the asynchronous calls.
	 */
	public void addAsyncListener(VelrelorServiceListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Removes a listener added by addAsyncListener.
	 */
	public void removeAsyncListener(VelrelorServiceListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Returns the display's density, 1 for 160 dpi.
	 */
	public float getDensity() {
		return mContext.getResources().getDisplayMetrics().density;
	}

	/**
	 * Returns the display's resolution, such as "480x800".
	 */
	public String getResolutionSpec() {
		final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// The width and height follow the display's current orientation, so the string swaps when
		// the screen rotates.
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	/**
	 * Opens the server's feedback page in the browser.
	 */
	public void openFeedbackPage() {
		// mContext is the application context, not an activity, so starting an activity from it
		// needs FLAG_ACTIVITY_NEW_TASK.
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getServiceUrl() + "feedback"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Returns true until today's wallpaper has been downloaded today.
	 */
	public boolean isDailyWallpaperExpired() {
		// Both strings are local-time days in yyyy-MM-dd form. An unset date is null and never
		// equals today, so a first run counts as expired.
		return !today().equals(getPreferences().getString(PREF_KEY_DAILY_WALLPAPER_DATE, null));
	}

	/**
	 * Returns true until the day's tip has been received today.
	 */
	public boolean isDailyTipsExpired() {
		return !today().equals(getPreferences().getString(PREF_KEY_DAILY_TIPS_DATE, null));
	}

	/**
	 * Returns the cached daily wallpaper, or null when there is none.
	 */
	public Drawable loadDailyWallpaper() {
		return Drawable.createFromPath(getPreferences().getString(PREF_KEY_DAILY_WALLPAPER_FILE, null));
	}

	/**
	 * Returns the cached daily wallpaper's title, or null.
	 */
	public String loadDailyWallpaperTitle() {
		return getPreferences().getString(PREF_KEY_DAILY_WALLPAPER_TITLE, null);
	}

	/**
	 * Returns the cached daily wallpaper's description, or null.
	 */
	public String loadDailyWallpaperDescription() {
		return getPreferences().getString(PREF_KEY_DAILY_WALLPAPER_DESCRIPTION, null);
	}

	/**
	 * Asks for today's wallpaper; onDailyWallpaperReceived gets it, or null.
	 */
	public void retrieveDailyWallpaperAsync() {
		new Request<WallpaperItem>() {
			@Override
			WallpaperItem request() throws Exception {
				// The item is stored before it is returned, so downloadWallpaperAsync can later
				// recognise this same object and save it as the daily cache.
				mDailyWallpaper = new WallpaperItem(new JSONObject(get("daily")));
				return mDailyWallpaper;
			}

			@Override
			void deliver(VelrelorServiceListener listener, WallpaperItem result) {
				listener.onDailyWallpaperReceived(VelrelorService.this, result);
			}
		}.start();
	}

	/**
	 * Asks for the previous days' wallpapers, newest first; onPreviousDailyWallpaperReceived gets
	 * them, or null.
	 */
	public void retrievePreviousDailyWallpaperAsync() {
		new Request<ArrayList<WallpaperItem>>() {
			@Override
			ArrayList<WallpaperItem> request() throws Exception {
				// The "previous" reply is parsed like any listing, so it must be a JSON array of
				// wallpaper objects.
				return getWallpapers("previous");
			}

			@Override
			void deliver(VelrelorServiceListener listener, ArrayList<WallpaperItem> result) {
				listener.onPreviousDailyWallpaperReceived(VelrelorService.this, result);
			}
		}.start();
	}

	/**
	 * Asks for the day's tip; onDailyTipsReceived gets it, or null.
	 */
	public void retrieveDailyTipsAsync() {
		new Request<String>() {
			@Override
			String request() throws Exception {
				final String tips = get("tips");
				// The date is stored only after get succeeds, so a failed fetch leaves the tips
				// expired for a retry. commit writes synchronously on this worker thread.
				getPreferences().edit().putString(PREF_KEY_DAILY_TIPS_DATE, today()).commit();
				return tips;
			}

			@Override
			void deliver(VelrelorServiceListener listener, String result) {
				listener.onDailyTipsReceived(VelrelorService.this, result);
			}
		}.start();
	}

	/**
	 * Asks for the wallpaper categories; onWallpaperCategoriesReceived gets them, or null.
	 */
	public void retrieveWallpaperCategoriesAsync() {
		new Request<ArrayList<WallpaperCategory>>() {
			@Override
			ArrayList<WallpaperCategory> request() throws Exception {
				final JSONArray array = new JSONArray(get("categories"));
				final ArrayList<WallpaperCategory> categories = new ArrayList<WallpaperCategory>();
				// One malformed element throws, and the whole request then delivers null, not a
				// partial list.
				for (int i = 0; i < array.length(); i++) {
					categories.add(new WallpaperCategory(array.getJSONObject(i)));
				}
				return categories;
			}

			@Override
			void deliver(VelrelorServiceListener listener, ArrayList<WallpaperCategory> result) {
				listener.onWallpaperCategoriesReceived(VelrelorService.this, result);
			}
		}.start();
	}

	/**
	 * Downloads the item's wallpaper into its cache file unless it is there;
	 * onWallpaperDownloadCompleted tells whether it is. Today's wallpaper becomes the daily cache.
	 */
	public void downloadWallpaperAsync(final WallpaperItem item) {
		new Request<Boolean>() {
			@Override
			Boolean request() throws Exception {
				final File file = item.getWallpaperFile();
				// An existing cache file skips the network, but the daily check below still runs.
				if (!file.exists()) {
					HttpClient.downloadFile(item.getWallpaperUrl(), file);
				}
				// Compares references, not ids. Only the object from the latest
				// retrieveDailyWallpaperAsync qualifies; an equal item parsed elsewhere does not.
				if (item == mDailyWallpaper) {
					// commit writes synchronously on the worker thread. The date stored here is
					// what isDailyWallpaperExpired later compares.
					getPreferences().edit().putInt(PREF_KEY_DAILY_WALLPAPER_ID, item.getId())
							.putString(PREF_KEY_DAILY_WALLPAPER_TITLE, item.getTitle())
							.putString(PREF_KEY_DAILY_WALLPAPER_DESCRIPTION, item.getDescription())
							.putString(PREF_KEY_DAILY_WALLPAPER_FILE, file.toString())
							.putString(PREF_KEY_DAILY_WALLPAPER_DATE, today()).commit();
				}
				return Boolean.TRUE;
			}

			@Override
			void deliver(VelrelorServiceListener listener, Boolean result) {
				// result is TRUE after success and null after any exception, so null maps to
				// false.
				listener.onWallpaperDownloadCompleted(VelrelorService.this, item, result != null);
			}
		}.start();
	}

	/**
	 * Counts one more of counter ("downloads" or "sets") for the item on the server;
	 * onWallpaperPopularityUpdateCompleted tells whether it did.
	 */
	public void updateWallpaperPopularityAsync(final WallpaperItem item, final String counter) {
		new Request<Boolean>() {
			@Override
			Boolean request() throws Exception {
				get("popularity?id=" + item.getId() + "&counter=" + counter);
				// The reply body is discarded. get has already thrown for any status other than
				// 200, so reaching this line means success.
				return Boolean.TRUE;
			}

			@Override
			void deliver(VelrelorServiceListener listener, Boolean result) {
				listener.onWallpaperPopularityUpdateCompleted(VelrelorService.this, result != null);
			}
		}.start();
	}

	/**
	 * Returns the wallpapers from startIndex to endIndex (paging starts at 1) in the sort order
	 * ("recent", "popular" or "random") of the category (0: all), or null on failure.
	 */
	public ArrayList<WallpaperItem> retrieveWallpapers(String sortOrder, int category,
			int startIndex, int endIndex) {
		try {
			// For example, sort "random", category 0, start 1, end 1 and level 0 give
			// "wallpapers?sort=random&category=0&start=1&end=1&level=0". Locale.US keeps the
			// digits ASCII whatever the device locale.
			return getWallpapers(String.format(Locale.US,
					"wallpapers?sort=%s&category=%d&start=%d&end=%d&level=%d", sortOrder, category,
					startIndex, endIndex, sContentLevel));
		} catch (Exception e) {
			// Unlike the Async calls, a failure here reaches no listener: the calling thread gets
			// null.
			Log.w(TAG, "Failed to retrieve wallpapers: %s", e);
			return null;
		}
	}

	private ArrayList<WallpaperItem> getWallpapers(String path) throws Exception {
		// The reply must be a JSON array of wallpaper objects. An empty array gives an empty list,
		// not null.
		final JSONArray array = new JSONArray(get(path));
		final ArrayList<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();
		for (int i = 0; i < array.length(); i++) {
			wallpapers.add(new WallpaperItem(array.getJSONObject(i)));
		}
		return wallpapers;
	}

	private String get(String path) throws IOException {
		// The base is read from preferences on every call, so a changed setting applies to the
		// next request. The path is appended with no separator, so the base must end with '/'.
		final String url = getServiceUrl() + path;
		final HttpResponse response = HttpClient.newInstance().execute(new HttpGet(url));
		// The whole body is read into memory as UTF-8 before the status is checked.
		final String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		// Any status except 200, including other 2xx codes, throws an IOException naming the
		// status line and URL.
		if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
			throw new IOException("Server replied " + response.getStatusLine() + " for " + url);
		}
		return body;
	}

	private String getServiceUrl() {
		return getPreferences().getString(PREF_KEY_SERVICE_URL, DEFAULT_SERVICE_URL);
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	private static String today() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
		// this method runs on worker threads as well as the main one. It uses the local time zone,
		// so the day changes at local midnight.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
