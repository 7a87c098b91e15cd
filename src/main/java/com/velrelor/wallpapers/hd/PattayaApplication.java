/*
 * Holds app-wide constants (intent actions, extras, preference keys, paging defaults, device-model
 * lists) and process-level helpers for the wallpapers app. On process start, onCreate enlarges the
 * heap, runs the base setup, derives WALLPAPER_PATH, applies the stored content filter and starts
 * plug-in handling and an asynchronous category fetch. The content level is state held in
 * VelrelorService: loadContentFilter rebuilds it from preferences, while updateContentFilter
 * changes only bit 1. License plug-ins record on/off flags in a static map that isAdDisabled
 * reads, and the other static helpers open market, mail and feedback screens.
 */
package com.velrelor.wallpapers.hd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.velrelor.plugin.AbstractLicensePlugIn;
import com.velrelor.plugin.PlugInManager;
import com.velrelor.plugin.PlugInMonitor;
import com.velrelor.services.CacheManager;
import com.velrelor.services.VelrelorApplication;
import com.velrelor.services.VelrelorService;
import com.velrelor.util.ArrayUtils;

import java.util.HashMap;

/**
 * The custom Android application class of the wallpapers app.
 */
public final class PattayaApplication extends VelrelorApplication {

	public static final String APPLICATION_TAG = "Pattaya";

    public static final String ACTION_VIEW_ONLINE_WALLPAPERS = "com.velrelor.wallpapers.VIEW_ONLINE_WALLPAPERS";

	public static final String ACTION_VIEW_SAVED_WALLPAPERS = "com.velrelor.wallpapers" +
			".VIEW_SAVED_WALLPAPERS";

	public static final String ACTION_PICK_ONLINE_ALBUM = "com.velrelor.wallpapers.PICK_ONLINE_ALBUM";

	public static final String ACTION_PICK_AUTO_CHANGE_SOURCE = "com.velrelor.wallpapers" +
			".PICK_AUTO_CHANGE_SOURCE";

	public static final String ACTION_VIEW_EXTERNAL_SOURCE = "com.velrelor.wallpapers" +
			".VIEW_EXTERNAL_SOURCE";

	public static final String ACTION_MANAGE_PLUG_INS = "com.velrelor.plugin" +
			".MANAGE_PLUG_INS";

	public static final String EXTRA_START_INDEX = "start_index";

	public static final String EXTRA_END_INDEX = "end_index";

	public static final String EXTRA_CATEGORY = "category";

	public static final String EXTRA_CATEGORY_TITLE = "category_title";

	public static final String EXTRA_SEARCH = "search";

	public static final String EXTRA_SORT_ORDER = "sort_order";

	public static final String EXTRA_OPTIONS = "options";

	public static final String EXTRA_PACKAGE_NAME = "package";

	public static final String EXTRA_KEY = "key";

	public static final String EXTRA_SCOPE = "scope";

    public static final String SHARE_SERVER_URL = "http://m.wallpapers.example/wallpaper/";
	
	/**
	 * Mutable and assigned in onCreate, so it stays null until the application object has been
	 * created.
	 */
	public static String WALLPAPER_PATH;
	/**
	 * Reserved preference key used by sharing function.
	 */
	static final String PREF_KEY_SHARE_PREFIX = "share_";
//-------------------------------Auto Change Settings--------------------------------
	public static final String PREF_KEY_AUTO_CHANGE_SOURCE = "switching_source";

	public static final String PREF_KEY_AUTO_CHANGE_PACKAGE = "switching_package";

	public static final String PREF_KEY_AUTO_CHANGE_CLASS = "switching_class";

	public static final String PREF_KEY_AUTO_CHANGE_FILES = "switching_files";

	public static final String PREF_KEY_AUTO_CHANGE_DIRS = "switching_dirs";

	static final String PREF_KEY_AUTO_CHANGE_ENABLE = "auto_change_enable";

	public static final String PREF_KEY_SAVE_CURRENT_WALLPAPER = "auto_change_save_current_wallpaper";

	/**
	 * Stored as a string of milliseconds; getReady in the switching service parses it with
	 * Long.valueOf.
	 */
	static final String PREF_KEY_AUTO_CHANGE_FREQUENCY = "auto_change_frequency";

	static final String PREF_KEY_AUTO_CHANGE_NOTIFICATION = "auto_change_notification";
	
	static final String PREF_KEY_FILTER_SEXUAL = "filter_sexual";
//-----------------------------------------------------------------------------------
	
	public static final String PREF_KEY_SEARCH_HISTORY = "search_history";

	public static final String SCOPE_WALLPAPER = "wallpaper";

	public static final String SCOPE_ALBUM = "album";

    public static final int DEFAULT_START_INDEX = 1;
    public static final int DEFAULT_WALLPAPER_MORE_COUNT = 60;
    public static final int DEFAULT_ALBUM_MORE_COUNT = 12;
    public static final int FULL_SCREEN_MORE_COUNT = 5;
	public static final boolean DEFAULT_AUTO_CHANGE_ENABLED = false;

	public static final int DEFAULT_AUTO_CHANGE_INTERVAL = 3600000; // 1 hour

	/**
	 * String form so it can serve as the default of a string preference; getReady parses it back
	 * to 3600000.
	 */
	public static final String DEFAULT_AUTO_CHANGE_INTERVAL_VALUE =
			String.valueOf(DEFAULT_AUTO_CHANGE_INTERVAL);

	public static final String PREF_NAME_HISTORY = "history";

    public static final int DEFAULT_WALLPAPER_END_INDEX = 60;

    public static final int DEFAULT_ALBUM_END_INDEX = 12;

	public static final String PATTERN_EMAIL = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	
	/**
	 * License key that isAdDisabled looks up; a license plug-in whose getLicenseKey returns this
	 * value controls ads.
	 */
	private static final String LIC_DISABLE_ADS = "disable_ads";
	
	/**
	 * Checked against Build.MODEL by isModelPortraitOnly.
	 */
	static final String[] PORTRAIT_ONLY_MODELS = new String[] {
		"Eris",
	};
	
	/**
	 * Checked against Build.MODEL by isModelLowPerformance.
	 */
	static final String[] LOW_PERFORMANCE_MODELS = new String[]{
		"GT-I5700",
		"HERO200",
		"HTC Hero",
		"HTC Magic",
		"Hero",
		"T-Mobile myTouch 3G Slide",
		"HTC Dream",
		"T-Mobile myTouch 3G",
		"Htcclay's SuperBad G1",
		"T-Mobile G1",
		"DAMAGEDHERO200",
		"htc_hero",
		"Pulse",
		"MB200",
		"aHero",
		"AOSP Hero Androbin",
		"Geeksphone ONE",
		"HTC Magic running Smoki",
		"U8230",
		"HTC Heroc",
		"HTC Dream G1",
		"Hero_Vanilla",
		"Google Ion",
		"32A Magic GiantRider Port",
		"AOSP on Sapphire (US)",
		"T-Mobile G2 Touch",
		"Smoki_HTCMagic",
	};
	
	public static final String MAIL_ADDRESS = "mailto:support@wallpapers.example";
	public static final String MOBO_SITE_URL = "http://m.wallpapers.example";
	
	public static final Uri VELRELOR_LITE_MARKET_URI =
		Uri.parse("market://search?q=pname:com.velrelor.wallpapers.lite");
	public static final Uri VELRELOR_HD_MARKET_URI =
		Uri.parse("market://search?q=pname:com.velrelor.wallpapers.hd");
	
	/**
	 * Maps a license key to its enabled flag. enableLicense and disableLicense write it, and
	 * isAdDisabled reads it; a key that was never recorded has no entry.
	 */
	private static HashMap<String, Boolean> LICENSES = new HashMap<String, Boolean>();
	
	
	/**
	 * Recreates the map if the static field is null, so callers never get null back.
	 */
	private static HashMap<String, Boolean> getLincenses() {
		if(LICENSES == null) {
			LICENSES = new HashMap<String, Boolean>();
		}
		return LICENSES;
	}
	
	@Override
	protected String getApplicationName() {
		return APPLICATION_TAG;
	}

	@Override
	public void onCreate() {
		enlargeVMHeap();
		
		super.onCreate();
		// The trailing slash lets callers append a file name directly.
		WALLPAPER_PATH=CacheManager.getInstance().getVelrelorHomeDir()+"/";
		// Runs before the category request below, so the content level is already set when that
		// call starts.
		loadContentFilter(this);
		// Paired with the unregister call in onTerminate.
		PlugInMonitor.register(this);
		PlugInManager.init(this);
		VelrelorService.getInstance().retrieveWallpaperCategoriesAsync();
	}
	

	/**
	 * Starts the level from zero, so any other bits already set in VelrelorService are dropped:
	 * with the preference off the level becomes 0, and with it on it becomes 1.
	 */
	public static void loadContentFilter(Context context) {
		if (context == null) throw new IllegalArgumentException("context may not be null.");

		int level = 0;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean filterSexual = prefs.getBoolean(PREF_KEY_FILTER_SEXUAL, false);

		// Bit 1 of the content level enables the sexual content filter.
		if (filterSexual) {
			level |= 1;
		}
		VelrelorService.setContentLevel(level);
	}
	
	/**
	 * Unlike loadContentFilter, starts from the current level and changes only bit 1: a level of 6
	 * becomes 7 when enabling, and 7 becomes 6 when disabling.
	 */
	public static void updateContentFilter(boolean filterSexual){
		int level=VelrelorService.getContentLevel();
		if (filterSexual) {
			level |= 1;
		}else{
			level &= (~1);
		}
		VelrelorService.setContentLevel(level);
	}

    @Override
	public void onTerminate() {
		PlugInMonitor.unregister(this);
		
		super.onTerminate();
	}

    /**
     * Tries the market details page first; if no activity handles it, retries with a package
     * search URI. A second ActivityNotFoundException is not caught and reaches the caller.
     */
    public static final void openMarket(final Context context, final String packageName) {
		if (context == null) {
			throw new IllegalArgumentException("context may not be null.");
		}

		try {
			Uri marketUri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Uri marketUri = Uri.parse("market://search?q=pname:" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			context.startActivity(intent);
		}
	}

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
     * itself.
     */
    public static final void contactUs(final Context context) {
        Intent contact = new Intent(Intent.ACTION_SENDTO, Uri.parse(MAIL_ADDRESS));
        contact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(contact);
    }

    public static final void reportByEmail(final int wallpaperItemId, final Context context) {
        String resSpec = VelrelorService.getInstance().getResolutionSpec();
        // Puts the resolution spec and item id in the subject, e.g. spec S and id 42 give
        // "[Report][S][42]".
        String mailSubject = String.format("[Report][%s][%s]",resSpec,String.valueOf(wallpaperItemId));
        Uri uri = Uri.parse("mailto:legal@wallpapers.example");
        Intent contact = new Intent(Intent.ACTION_SENDTO, uri);
        contact.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        contact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(contact);
	}

	public static final void feedback() {
		final VelrelorService service = VelrelorService.getInstance();
		service.openFeedbackPage();
	}
	
	/**
	 * Any exception from getLicenseKey is swallowed and leaves the map unchanged; a later
	 * disableLicense for the same key overwrites the flag with false.
	 */
	public static void enableLicense(AbstractLicensePlugIn license) {
		try {
			final String key = license.getLicenseKey();
			PattayaApplication.getLincenses().put(key, true);
		} catch (Exception e) {
		}
	}

	public static void disableLicense(AbstractLicensePlugIn license) {
		try {
			final String key = license.getLicenseKey();
			PattayaApplication.getLincenses().put(key, false);
		} catch (Exception e) {
		}
	}

	public static boolean isAdDisabled() {
		boolean result = false;

		try {
			// With no entry, get returns null and unboxing it throws NullPointerException; the
			// catch then leaves result at false.
			result = PattayaApplication.getLincenses().get(LIC_DISABLE_ADS);
		} catch (Exception e) {
		}

		return result;
	}

	public static boolean isModelPortraitOnly() {
		return ArrayUtils.contains(PORTRAIT_ONLY_MODELS, Build.MODEL);
	}

	public static boolean isModelLowPerformance() {
		return ArrayUtils.contains(LOW_PERFORMANCE_MODELS, Build.MODEL);	
	}
}
