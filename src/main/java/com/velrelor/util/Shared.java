/*
 * Holds the home activity in a static weak reference so other parts can reach it without keeping
 * it alive.
 */
package com.velrelor.util;

import com.velrelor.wallpapers.hd.HomeActivity;

import java.lang.ref.WeakReference;

/**
 * Objects shared between the application's parts.
 */
public final class Shared {

	/**
	 * The open home screen, held weakly so a finished activity can be collected.
	 */
	private static WeakReference<HomeActivity> sHomeActivity = new WeakReference<HomeActivity>(null);

	private Shared() {
	}

	/** Remembers the open home screen. */
	public static void setHomeActivity(HomeActivity activity) {
		sHomeActivity = new WeakReference<HomeActivity>(activity);
	}

	/** Returns the open home screen, or null when none is open. */
	public static HomeActivity getHomeActivity() {
		final HomeActivity activity = sHomeActivity.get();
		// A finishing activity counts as closed, so callers never get one that is being torn down.
		return activity == null || activity.isFinishing() ? null : activity;
	}
}
