/*
 * Pairs a plug-in with what the UI shows of it: key, name, version and icon, plus a shortcut row
 * id that can change. Every field except the id is fixed at construction. The copy constructor
 * shares the plug-in and icon but gives each copy its own id, so several shortcuts of one plug-in
 * each keep their row.
 */
package com.velrelor.plugin;

import android.graphics.drawable.Drawable;

/**
 * A plug-in with its key, name, version and icon, as the drawer and the home screen's shortcuts
 * show it. Each shortcut holds its own copy, which remembers the shortcut's row id.
 */
public final class PlugInProxy {
	/**
	 * The plug-in types that {@link #getPlugInType()} gives.
	 */
	public static final int TYPE_APPLICATION = 4, TYPE_LICENSE = 5, TYPE_ACTIVITY = 6;

	private final String mKey;
	private final AbstractPlugIn mPlugIn;
	private final String mName;
	private final String mVersion;
	private final Drawable mIcon;
	/**
	 * 0 until setShortcutId is called; the copy constructor carries the current value over.
	 */
	private long mShortcutId;

	/**
	 * Constructs a proxy of plugIn stored under key.
	 */
	public PlugInProxy(String key, AbstractPlugIn plugIn, String name, String version,
			Drawable icon) {
		mKey = key;
		mPlugIn = plugIn;
		mName = name;
		mVersion = version;
		mIcon = icon;
	}

	/**
	 * Constructs a copy of source.
	 */
	public PlugInProxy(PlugInProxy source) {
		// The plug-in object and icon drawable are passed by reference, so copies share them.
		this(source.mKey, source.mPlugIn, source.mName, source.mVersion, source.mIcon);
		mShortcutId = source.mShortcutId;
	}

	/**
	 * Returns the key that the shortcut rows store: the package name of an installed plug-in.
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * Returns the id of the shortcut row this proxy stands for.
	 */
	public long getShortcutId() {
		return mShortcutId;
	}

	/**
	 * Sets the id of the shortcut row this proxy stands for.
	 */
	public void setShortcutId(long shortcutId) {
		mShortcutId = shortcutId;
	}

	/**
	 * Returns {@link #TYPE_APPLICATION}, {@link #TYPE_LICENSE} or {@link #TYPE_ACTIVITY} after
	 * the plug-in's class, or 0 for any other plug-in.
	 */
	public int getPlugInType() {
		// Any other AbstractPlugIn subclass gives 0.
		return mPlugIn instanceof AbstractApplicationPlugIn ? TYPE_APPLICATION
				: mPlugIn instanceof AbstractLicensePlugIn ? TYPE_LICENSE
						: mPlugIn instanceof ActivityPlugIn ? TYPE_ACTIVITY : 0;
	}

	/**
	 * Returns the plug-in.
	 */
	public AbstractPlugIn getPlugIn() {
		return mPlugIn;
	}

	/**
	 * Returns the plug-in's name.
	 */
	public String getPlugInName() {
		return mName;
	}

	/**
	 * Returns the plug-in's version name, null when it has none.
	 */
	public String getPlugInVersion() {
		return mVersion;
	}

	/**
	 * Returns a new drawable of the plug-in's icon, so each view sizes its own.
	 */
	public Drawable getPlugInIcon() {
		// newDrawable returns a drawable that shares the image data but has its own bounds and
		// state. The stored mIcon is never handed out.
		return mIcon.getConstantState().newDrawable();
	}

	/**
	 * Returns a new drawable of the plug-in's icon for the large shortcuts: the same artwork,
	 * which they show at its own size.
	 */
	public Drawable getPlugInLargeIcon() {
		// Returns a separate drawable on every call, exactly as getPlugInIcon does.
		return getPlugInIcon();
	}
}
