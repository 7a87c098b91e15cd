/*
 * Downloads one wallpaper per request from its URL into the saved-wallpaper directory inside a
 * started service, with a progress notification and then a result notification. The static
 * saveWallpaper helpers pack the request into a start intent. onStart reads the id, title and URL
 * either from a WallpaperItem extra or from three separate extras, and runs one SaveWallpaperTask
 * per wallpaper id. The task streams the body to a file on a background thread, posts progress on
 * the main thread, and when done replaces the notification, calls finishTask and broadcasts
 * ACTION_WALLPAPER_SAVED. finishTask stops the service once no task is left in mTasks.
 */
package com.velrelor.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.velrelor.data.WallpaperItem;
import com.velrelor.util.HttpClient;
import com.velrelor.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class SaveWallpaperService extends Service {

	/**
	 * Keys for the start intent. When EXTRA_WALLPAPER holds a WallpaperItem, onStart takes its id,
	 * title and URL and ignores the three separate extras.
	 */
	public static final String EXTRA_WALLPAPER = "wallpaper";
	public static final String EXTRA_WALLPAPER_ID = "wallpaper_id";
	public static final String EXTRA_WALLPAPER_TITLE = "wallpaper_title";
	public static final String EXTRA_WALLPAPER_URL = "wallpaper_url";
	public static final String EXTRA_PENDING = "pending";
	/**
	 * Broadcast after every task ends, on failure as well as success, carrying the id, title,
	 * target path and a boolean under EXTRA_RESULT.
	 */
	public static final String ACTION_WALLPAPER_SAVED = "com.velrelor.services.WALLPAPER_SAVED";
	public static final String EXTRA_WALLPAPER_PATH = "wallpaper_path";
	public static final String EXTRA_RESULT = "result";
	
	/**
	 * Running tasks keyed by wallpaper id, read and changed only while holding its own lock. A
	 * second request for an id that is still running is dropped, not queued.
	 */
	private final SparseArray<SaveWallpaperTask> mTasks = new SparseArray<SaveWallpaperTask>();
	
	private static final class SaveWallpaperTask extends AsyncTask<Void, Long, Boolean> {
		
		private final static String TAG = SaveWallpaperTask.class.getSimpleName(); 
		
		private final Context mContext;	
		private final NotificationManager mNotificationManager;

		private final int mWallpaperId;
		private final String mWallpaperTitle;
		private final String mUrl;
		private final String mFileName;
		
		private int mNotificationId;
		
		private final PendingIntent mPendingIntent;
		
		/**
		 * Resource ids are looked up by name once and shared by every task. The flag is set only
		 * after all ten ids are found non-zero.
		 */
		private static boolean resource_ready = false;
		private static int status_bar_ongoing_event_progress_bar;
		private static int title;
		private static int progress_bar;
		private static int progress_text;
		private static int appIcon;
		private static int download_failed;
		private static int download_error;
		private static int download_completed;
		private static int download_success;
		private static int stat_sys_download_complete;
		
		/**
		 * getIdentifier returns 0 for a name it can't find, so the first missing resource throws.
		 * resource_ready then stays false, and the next task tries the whole lookup again.
		 */
		private static void ensureResource(Context context) {
			if(!resource_ready) {
				final Resources resources = context.getResources();
				final String packageName = context.getPackageName();
				status_bar_ongoing_event_progress_bar = resources.getIdentifier("status_bar_ongoing_event_progress_bar",
						"layout", packageName);
				title = resources.getIdentifier("title",
						"id", packageName);
				progress_bar = resources.getIdentifier("progress_bar",
						"id", packageName);
				progress_text = resources.getIdentifier("progress_text",
						"id", packageName);
				appIcon = resources.getIdentifier("appIcon",
						"id", packageName);
				download_failed = resources.getIdentifier("download_wallpaper_failed",
						"string", packageName);
				download_error = resources.getIdentifier("download_wallpaper_error",
						"string", packageName);
				download_completed = resources.getIdentifier("download_wallpaper_completed",
						"string", packageName);
				download_success = resources.getIdentifier("download_wallpaper_success",
						"string", packageName);
				stat_sys_download_complete = resources.getIdentifier("stat_sys_download_complete",
						"drawable", packageName);
				
				if(0 == status_bar_ongoing_event_progress_bar) {
					throwIllegalStateException("status_bar_ongoing_event_progress_bar", "layout", packageName);
				}
				if(0 == title) {
					throwIllegalStateException("title", "id", packageName);
				}
				if(0 == progress_bar){
					throwIllegalStateException("progress_bar", "id", packageName);
				}
				if(0 == progress_text){
					throwIllegalStateException("progress_text", "id", packageName);
				}
				if(0 == appIcon){
					throwIllegalStateException("appIcon", "id", packageName);
				}
				if(0 == download_failed){
					throwIllegalStateException("download_wallpaper_failed", "string", packageName);
				}
				if(0 == download_error){
					throwIllegalStateException("download_wallpaper_error", "string", packageName);
				}
				if(0 == download_completed){
					throwIllegalStateException("download_wallpaper_completed", "string", packageName);
				}
				if(0 == download_success){
					throwIllegalStateException("download_wallpaper_success", "string", packageName);
				}
				if(0 == stat_sys_download_complete){
					throwIllegalStateException("stat_sys_download_complete", "drawable", packageName);
				}
				resource_ready = true;
			}
		}
		
		/**
		 * For package p and the layout status_bar_ongoing_event_progress_bar, the message reads
		 * "p.layout.status_bar_ongoing_event_progress_bar does not exist!".
		 */
		private static void throwIllegalStateException(String name, String folder, String packName) {
			throw new IllegalStateException(packName + "." + folder + "." + name + " does not exist!");
		}
		
		/**
		 * The context must be the SaveWallpaperService itself, because onPostExecute casts it to
		 * call finishTask. The file name is fixed here from the id and name.
		 */
		private SaveWallpaperTask(Context context, int wallpaperId, String name, String url, PendingIntent pendingIntent) {
			mContext = context;
			mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			mWallpaperId = wallpaperId;
			mWallpaperTitle = name;
			mUrl = url;
			mFileName = CacheManager.getSuggestedSavedWallpaperName(wallpaperId, name);
			mPendingIntent = pendingIntent;
		}
		
		@Override
		protected void onPreExecute() {
			
			ensureResource(mContext);

			// onPostExecute reuses this id, so the final notification replaces the ongoing
			// progress one.
			mNotificationId = mUrl.hashCode();
			
			// A total of 0 shows an indeterminate bar and empty percentage text until the content
			// length is known.
			updateActiveNotification(mContext, 0, 0);
		}

		/**
		 * Builds a fresh notification on each call. FLAG_NO_CLEAR keeps it from being dismissed
		 * while the download runs. Its tap intent has no extras, so onStart reads the id as 0 and
		 * ignores it.
		 */
		private void updateActiveNotification(Context context, long total, long progress) {
			final Notification n = new Notification();
			n.icon = android.R.drawable.stat_sys_download;
			n.flags |= Notification.FLAG_NO_CLEAR;
			final RemoteViews expandedView = new RemoteViews(context.getPackageName(),
					status_bar_ongoing_event_progress_bar);
			expandedView.setTextViewText(title, mWallpaperTitle);
			// The bar is indeterminate while the total is 0 or unknown (negative).
			expandedView.setProgressBar(progress_bar, (int)total, (int)progress, total <= 0);
			expandedView.setTextViewText(progress_text, getDownloadingText(total, progress));
			n.contentView = expandedView;
			Intent intent = new Intent(context, SaveWallpaperService.class);
			n.contentIntent = PendingIntent.getService(context, 0, intent, 0);
			mNotificationManager.notify(mNotificationId, n);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// result stays false unless the whole body is written, so every early exit or
			// exception reports failure.
			boolean result = false;
			FileOutputStream fos = null;
			InputStream in = null;
			File saveToFile = null;
			try {
				final String url = mUrl;
				saveToFile = new File(CacheManager.getInstance().getSavedWallpaperDirectory(),
						mFileName);
				
				// The target file is built before this check, but fos is still null here, so the
				// cleanup in finally deletes nothing.
				if(TextUtils.isEmpty(url)){
					return false;
				}
				
				// A file already saved counts as success without any download, and it isn't
				// scanned again.
				if(saveToFile.exists()) {
					return true;
				}
				
				final HttpGet get = new HttpGet(url);
				final HttpClient httpClient = HttpClient.newInstance();
				final HttpResponse resp = httpClient.execute(get);
				final int respCode = resp.getStatusLine().getStatusCode();
				if(HttpStatus.SC_OK == respCode) {
					final HttpEntity entity = resp.getEntity();
					// HttpEntity gives a negative length when it is unknown. The bar then stays
					// indeterminate, and the broke-off check further down can never fire.
					final long total = entity.getContentLength();
					long written = 0;
					// Each publishProgress call is delivered to onProgressUpdate on the main
					// thread.
					publishProgress(total, 0L);
					
					fos = new FileOutputStream(saveToFile);
					in = entity.getContent();
					// One progress update is posted per chunk read. A 100000-byte body needs at
					// least 13 reads of up to 8192 bytes, and the last update reports 100000 of
					// 100000.
					final byte[] data = new byte[8192];
					int len = in.read(data);
					while (len != -1) {
						fos.write(data, 0, len);
						written += len;
						publishProgress(total, written);
						len = in.read(data);
					}
					// A body that ends before its length broke off.
					if (written < total) {
						throw new IOException("Download broke off.");
					}
					// The media scan runs only after the full body is written and before result
					// turns true.
					CacheManager.getInstance().scanFile(saveToFile.toString(), "image/jpeg");
					result = true;
				} else {
					Log.e(TAG, "server reply error:" + respCode);
				}
			} catch (Throwable e) {
				Log.e(TAG, "Failed to save wallpaper.");
				e.printStackTrace();
			} finally {
				HttpClient.quietClose(fos);
				HttpClient.quietClose(in);
				// A body that broke off is not kept, so a retry downloads it again.
				if (!result && null != fos) {
					saveToFile.delete();
				}
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			// The order matches publishProgress(total, written): index 0 is the content length and
			// index 1 is the bytes written so far.
			final long total = values[0];
			final long progress = values[1];
			updateActiveNotification(mContext, total, progress);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			final Notification n = new Notification();
			final Context context = mContext;
			final String title = mWallpaperTitle;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			// On failure, tapping the notification restarts the service with the same extras,
			// which retries the download. Using the wallpaper id as request code keeps each
			// wallpaper's retry PendingIntent separate.
			if(!result) {
				n.icon = android.R.drawable.stat_notify_error;
				Intent intent = new Intent(context, SaveWallpaperService.class);
				intent.putExtra(EXTRA_WALLPAPER_ID, mWallpaperId);
				intent.putExtra(EXTRA_WALLPAPER_TITLE, mWallpaperTitle);
				intent.putExtra(EXTRA_WALLPAPER_URL, mUrl);
				intent.putExtra(EXTRA_PENDING, mPendingIntent);
				final PendingIntent pendingIntent = PendingIntent.getService(context, mWallpaperId, intent, 0);
				n.setLatestEventInfo(context, context.getString(download_error),
						context.getString(download_failed, title), pendingIntent);
			} else {
				// On success, tapping fires the caller's PendingIntent, and the text names the
				// saved file.
				n.icon = stat_sys_download_complete;
				n.setLatestEventInfo(context, context.getString(download_completed), 
						context.getString(download_success, mFileName),
						mPendingIntent);
			}
			n.when = System.currentTimeMillis();
			mNotificationManager.notify(mNotificationId, n);
			((SaveWallpaperService)context).finishTask(mWallpaperId);
			
			// The path is taken from CacheManager again and sent even when the download failed.
			final File saveToFile = CacheManager.getInstance().getSavedWallpaperFile(mWallpaperId, mWallpaperTitle);
			Intent display = new Intent(ACTION_WALLPAPER_SAVED);
			display.putExtra(EXTRA_WALLPAPER_ID, mWallpaperId);
			display.putExtra(EXTRA_WALLPAPER_TITLE, mWallpaperTitle);
			display.putExtra(EXTRA_WALLPAPER_PATH, saveToFile.toString());
			display.putExtra(EXTRA_RESULT, result);
			context.sendBroadcast(display);
		}
		
		/**
		 * Integer division rounds down: 40960 of 100000 gives 4096000 / 100000 = 40, shown as
		 * "40%". A total of 0 or less gives empty text, which also avoids dividing by zero.
		 */
		private String getDownloadingText(long total, long progress) {
			if(total <= 0) {
				return "";
			}
			long progressPercent = progress * 100 / total;
		    return progressPercent + "%";
		}
	}
	
	/**
	 * pendingIntent isn't checked here, but onStart silently drops any request whose PendingIntent
	 * is null.
	 */
	public static final void saveWallpaper(Context context, WallpaperItem wallpaperItem, PendingIntent pendingIntent) {
		if(null == context) {
			throw new IllegalArgumentException("context may not be null.");
		}
		
		if(null == wallpaperItem) {
			throw new IllegalArgumentException("wallpaperItem may not be null.");
		}

		final Intent intent = new Intent(context, SaveWallpaperService.class);
		intent.putExtra(EXTRA_WALLPAPER, wallpaperItem);
		intent.putExtra(EXTRA_PENDING, pendingIntent);
		context.startService(intent);
	}
	
	/**
	 * Rejects an id of 0 or less, an empty name and an empty URL by throwing. As with the other
	 * overload, a null pendingIntent makes onStart drop the request.
	 */
	public static final void saveWallpaper(Context context, int wallpaperId,
			String name, String url, PendingIntent pendingIntent) {
		if(null == context) {
			throw new IllegalArgumentException("context may not be null.");
		}
		if(wallpaperId <= 0) {
			throw new IllegalArgumentException("wallpaperId must be >= 0.");
		}
		if(TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("wallpaperTitle may not be null.");
		}
		if(TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("wallpaperUrl may not be null.");
		}

		final Intent intent = new Intent(context, SaveWallpaperService.class);
		intent.putExtra(EXTRA_WALLPAPER_ID, wallpaperId);
		intent.putExtra(EXTRA_WALLPAPER_TITLE, name);
		intent.putExtra(EXTRA_WALLPAPER_URL, url);
		intent.putExtra(EXTRA_PENDING, pendingIntent);
		context.startService(intent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (null == intent) {
			return;
		}
		final WallpaperItem wallpaper = intent.getParcelableExtra(EXTRA_WALLPAPER);
		
		int wallpaperId;
		String wallpaperTitle;
		String wallpaperUrl;
		if(null != wallpaper) {
			wallpaperId = wallpaper.getId();
			wallpaperTitle = wallpaper.getTitle();
			wallpaperUrl = wallpaper.getWallpaperUrl();
		} else {
			wallpaperId = intent.getIntExtra(EXTRA_WALLPAPER_ID, 0);
			wallpaperTitle = intent.getStringExtra(EXTRA_WALLPAPER_TITLE);
			wallpaperUrl = intent.getStringExtra(EXTRA_WALLPAPER_URL);
		}
		
		final PendingIntent pendingIntent = intent.getParcelableExtra(EXTRA_PENDING);
		if(wallpaperId <= 0 || TextUtils.isEmpty(wallpaperTitle)
				|| TextUtils.isEmpty(wallpaperUrl) || null == pendingIntent) {
			return;
		}
		// Checking for a running task and registering the new one happen under the same lock, so
		// two starts for one id can't both create a task.
		synchronized(mTasks){
			SaveWallpaperTask task = mTasks.get(wallpaperId);
			if(null == task) {
				task = createTask(wallpaperId, wallpaperTitle, wallpaperUrl, pendingIntent);
				task.execute();
			}
		}
	}

	/**
	 * Registers the task under its id. onStart calls this while holding the mTasks lock.
	 */
	SaveWallpaperTask createTask(int wallpaperId, String wallpaperTitle, String wallpaperUrl, PendingIntent pi) {
		final SaveWallpaperTask task = new SaveWallpaperTask(this, wallpaperId, wallpaperTitle, wallpaperUrl, pi);
		mTasks.put(wallpaperId, task);
		return task;
	}
	
	/**
	 * The service stops itself only when the last task ends. For example, with ids 5 and 7
	 * running, finishing 5 leaves one task, and finishing 7 then empties mTasks and calls
	 * stopSelf.
	 */
	void finishTask(int wallpaperId) {
		synchronized(mTasks) {
			mTasks.remove(wallpaperId);
			if (0 == mTasks.size()) {
				stopSelf();
			}
		}
	}
}
