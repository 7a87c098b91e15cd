/*
 * Holds permission name strings as compile-time constants, nested in a class named permission so
 * callers write Manifest.permission.NAME.
 */
package com.prinelor.google.android.apps;

/**
 * Velrelor constants
 */
public final class Manifest {
	
public static final class permission {
		public static final String STANDARD = "com.velrelor.wallpapers.STANDARD";
		/**
		 * The plug-in permissions share one prefix and differ only in the suffix naming the
		 * plug-in kind.
		 */
		public static final String PLUG_IN_EXTENSION = "com.velrelor.plugin.PLUG_IN_EXTENSION";
		public static final String PLUG_IN_APPLICATION = "com.velrelor.plugin.PLUG_IN_APPLICATION";
		public static final String PLUG_IN_DATA_SOURCE = "com.velrelor.plugin.PLUG_IN_DATA_SOURCE";
		public static final String PLUG_IN_WALLPAPER_SET = "com.velrelor.plugin.PLUG_IN_WALLPAPER_SET";
		public static final String PLUG_IN_LICENSE = "com.velrelor.plugin.PLUG_IN_LICENSE";
	}

}
