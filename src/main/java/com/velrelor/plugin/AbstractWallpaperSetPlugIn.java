/*
 * Abstract base for wallpaper-set plug-ins that adds configuration-intent hooks for subclasses and
 * an initialized flag, which initialize sets and setInitialized can change.
 */
package com.velrelor.plugin;

import android.content.Context;
import android.content.Intent;

import com.velrelor.data.WallpaperSet;

public abstract class AbstractWallpaperSetPlugIn extends AbstractPlugIn implements
		WallpaperSet {
	private static final long serialVersionUID = 3099667480394969399L;
	private boolean mInitialized;

	protected AbstractWallpaperSetPlugIn(Context context) {
		super(context);
	}

	public abstract void saveConfiguration(Intent intent);

	public abstract Intent getConfigurationIntent();

	public abstract String getConfigurationDescription();

	/**
	 * Ignores the context and only sets the flag, so an override must call super or
	 * setInitialized(true) for isInitialized to report true.
	 */
	public void initialize(Context context) {
		mInitialized = true;
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	protected void setInitialized(boolean initialized) {
		mInitialized = initialized;
	}
}
