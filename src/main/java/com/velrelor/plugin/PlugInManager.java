/*
 * Builds the plug-in registry once, when init runs. Built-in web plug-ins come first, from
 * IConstant's arrays. Then comes every installed package that both requests a plug-in permission
 * and names a class for it in its application meta-data. Wallpaper set plug-ins go into a map
 * keyed by package name; all others become PlugInProxy entries in one list that getPlugIn searches
 * by key. PlugInMonitor calls removePlugIns when a package goes away, so init must have run before
 * such a broadcast arrives.
 */
package com.velrelor.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prinelor.google.android.apps.Manifest;
import com.velrelor.util.ArrayUtils;
import com.velrelor.util.Log;
import com.velrelor.util.ObservableArrayList;
import com.velrelor.wallpapers.hd.IConstant;
import com.velrelor.wallpapers.hd.WebDialog;

import java.util.HashMap;

/**
 * Knows the application's plug-ins: one web plug-in per {@link IConstant} entry, and the
 * installed packages that request the application, licence or wallpaper set permission of
 * {@link Manifest.permission}.
 * Such a package names its plug-in's class in its manifest, in an application meta-data entry
 * whose name is that permission; the class has a public constructor taking a Context.
 */
public final class PlugInManager extends ContextWrapper {
	private static final String TAG = "PlugInManager";

	/**
	 * Each package is tested against all three. A package that requests several of them, with
	 * meta-data for each, loads one plug-in per matching permission.
	 */
	private static final String[] PLUG_IN_PERMISSIONS = { Manifest.permission.PLUG_IN_APPLICATION,
			Manifest.permission.PLUG_IN_LICENSE, Manifest.permission.PLUG_IN_WALLPAPER_SET };

	/**
	 * Null until init runs. A second init replaces it with a fresh scan.
	 */
	private static PlugInManager sInstance;

	/**
	 * Web plug-ins come first, in IConstant order, then installed ones in the package manager's
	 * order. getPlugIn returns the first entry whose key matches.
	 */
	private final ObservableArrayList<PlugInProxy> mLaunchablePlugIns = new ObservableArrayList<PlugInProxy>();
	/**
	 * Keyed by package name, so a later wallpaper set plug-in from the same package replaces the
	 * earlier one.
	 */
	private final HashMap<String, AbstractWallpaperSetPlugIn> mWallpaperSetPlugIns = new HashMap<String, AbstractWallpaperSetPlugIn>();

	private PlugInManager(Context context) {
		super(context);
		// Web plug-ins load before installed ones, which keeps them at the head of the launchable
		// list.
		loadWebPlugIns();
		loadInstalledPlugIns();
	}

	/**
	 * Creates the manager and its plug-ins in the application's context.
	 */
	public static void init(Context context) {
		sInstance = new PlugInManager(context);
	}

	/**
	 * Returns the manager that {@link #init(Context)} created.
	 */
	public static PlugInManager getInstance() {
		return sInstance;
	}

	/**
	 * Each web plug-in opens its page in the web dialog. Its key has the form
	 * package/action/data:{extras} that the shortcut rows store, the extras written in the order
	 * title, url.
	 */
	private void loadWebPlugIns() {
		// links, titleResId and iconResId are read as parallel arrays indexed by i, so the two
		// resource arrays must be at least as long as links.
		for (int i = 0; i < IConstant.links.length; i++) {
			final String title = getString(IConstant.titleResId[i]);
			final String url = IConstant.links[i];
			final Intent intent = new Intent(WebDialog.ACTION).putExtra(WebDialog.KEY_TITLE, title)
					.putExtra(WebDialog.KEY_URL, url);
			// The intent sets no data, so intent.getData() is null and prints as "null". For
			// package p, title T and url U the key is "p/ACTION/null:{Bundle[{KEY_TITLE=T,
			// KEY_URL=U}]}", with the constants' values filled in. Any change to this text stops
			// keys saved earlier from matching in getPlugIn.
			final String key = String.format("%s/%s/%s:{Bundle[{%s=%s, %s=%s}]}", getPackageName(),
					WebDialog.ACTION, intent.getData(), WebDialog.KEY_TITLE, title,
					WebDialog.KEY_URL, url);
			// Each web plug-in is built in this manager's context, with request code -1 and a null
			// version.
			mLaunchablePlugIns.add(new PlugInProxy(key, new ActivityPlugIn(this, intent, -1), title,
					null, getResources().getDrawable(IConstant.iconResId[i])));
		}
	}

	private void loadInstalledPlugIns() {
		final PackageManager manager = getPackageManager();
		// GET_PERMISSIONS fills requestedPermissions and GET_META_DATA fills
		// applicationInfo.metaData. The checks below read both.
		for (PackageInfo info : manager.getInstalledPackages(PackageManager.GET_PERMISSIONS
				| PackageManager.GET_META_DATA)) {
			final Bundle metaData = info.applicationInfo.metaData;
			for (String permission : PLUG_IN_PERMISSIONS) {
				// Both conditions must hold: the meta-data names the class, and the requested
				// permission marks the package as a plug-in. A package lacking either is skipped
				// for that permission.
				if (metaData != null && metaData.getString(permission) != null
						&& ArrayUtils.contains(info.requestedPermissions, permission)) {
					loadPlugIn(manager, info, metaData.getString(permission));
				}
			}
		}
	}

	/**
	 * A failure to create the plug-in is logged and the plug-in left out.
	 */
	private void loadPlugIn(PackageManager manager, PackageInfo info, String className) {
		try {
			// CONTEXT_INCLUDE_CODE gives a class loader for the package's code.
			// CONTEXT_IGNORE_SECURITY allows this even when that package runs under another user
			// id. The new plug-in then works in this context.
			final Context context = createPackageContext(info.packageName,
					CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY);
			// The class must load through the package's own loader, be an AbstractPlugIn and have
			// a public (Context) constructor. Anything else throws here and ends in the catch
			// below.
			final AbstractPlugIn plugIn = (AbstractPlugIn) context.getClassLoader()
					.loadClass(className).getConstructor(Context.class).newInstance(context);
			// Wallpaper set plug-ins are looked up by package name and never join the launchable
			// list.
			if (plugIn instanceof AbstractWallpaperSetPlugIn) {
				mWallpaperSetPlugIns.put(info.packageName, (AbstractWallpaperSetPlugIn) plugIn);
			} else {
				final ApplicationInfo application = info.applicationInfo;
				// Keyed by package name, which is what removePlugIns later passes to getPlugIn.
				// The label, version name and icon come from the package's application info.
				mLaunchablePlugIns.add(new PlugInProxy(info.packageName, plugIn, application
						.loadLabel(manager).toString(), info.versionName, application
						.loadIcon(manager)));
			}
		} catch (Exception e) {
			// Every Exception is caught, so one failing package does not stop the scan of the
			// others.
			Log.w(TAG, "Failed to load plug-in %s of %s : %s", className, info.packageName, e);
		}
	}

	/**
	 * Returns the plug-ins that the drawer shows and a click starts.
	 */
	public ObservableArrayList<PlugInProxy> getLaunchablePlugIns() {
		return mLaunchablePlugIns;
	}

	/**
	 * Returns the launchable plug-in stored under key, or null when there is none.
	 */
	public PlugInProxy getPlugIn(String key) {
		// Linear scan comparing keys with equals, so a null key matches nothing.
		for (PlugInProxy plugIn : mLaunchablePlugIns) {
			if (plugIn.getKey().equals(key)) {
				return plugIn;
			}
		}
		return null;
	}

	/**
	 * Returns the wallpaper set plug-in of the installed package, or null when it has none.
	 */
	public AbstractWallpaperSetPlugIn getWallpaperSetPlugIn(String packageName) {
		// A plain map lookup, so an unknown or null package name gives null.
		return mWallpaperSetPlugIns.get(packageName);
	}

	/**
	 * Drops the plug-ins of a removed package and returns its launchable one, or null.
	 */
	PlugInProxy removePlugIns(String packageName) {
		// The wallpaper set entry is dropped first. It needs no proxy lookup.
		mWallpaperSetPlugIns.remove(packageName);
		// Installed proxies use the bare package name as their key. Web keys always contain '/',
		// which a package name cannot, so they never match here.
		final PlugInProxy plugIn = getPlugIn(packageName);
		mLaunchablePlugIns.remove(plugIn);
		return plugIn;
	}
}
