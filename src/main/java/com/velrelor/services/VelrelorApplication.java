/*
 * Application base that, on creation, sets up the two singletons the rest of the code reaches
 * through getInstance: CacheManager, named by the subclass's getApplicationName, and
 * VelrelorService.
 */
package com.velrelor.services;

import android.app.Application;

import dalvik.system.VMRuntime;

/**
 * Base application: sets up the cache folders and the wallpaper service.
 */
public abstract class VelrelorApplication extends Application {

	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	private static final long MINIMUM_HEAP_SIZE = 16 * 1024 * 1024;

	/**
	 * Returns the application's name, which names its folders.
	 */
	protected abstract String getApplicationName();

	/**
	 * Asks the VM for a larger heap. A VM without these calls is left as it is.
	 */
	protected void enlargeVMHeap() {
		try {
			// Catching Throwable also covers the linkage errors thrown on a VM that lacks
			// VMRuntime or these methods.
			final VMRuntime runtime = VMRuntime.getRuntime();
			runtime.setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
			runtime.setMinimumHeapSize(MINIMUM_HEAP_SIZE);
		} catch (Throwable e) {
			// Take it easy.
		}
	}

	/**
	 * Sets up CacheManager and VelrelorService before the subclass uses them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Before these two lines both getInstance calls return null. A subclass that calls
		// super.onCreate() first can use them afterwards.
		CacheManager.init(this, getApplicationName());
		VelrelorService.init(this);
	}
}
