/*
 * Works out the image cache folder once, at class load, and offers a pattern for spotting cache
 * file names.
 */
package com.velrelor.wallpapers.texture;

import com.velrelor.services.CacheManager;

import java.util.regex.Pattern;

public final class UriTexture {
	/**
	 * Matches hex digits followed by "_1024.cache" in any case, e.g. "3fa9_1024.cache" or
	 * "3FA9_1024.CACHE".
	 */
	public static final Pattern CACHE_FILE_PATTERN = Pattern.compile("[a-f0-9]+_1024\\.cache", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

	static public final String getCachePath(String subFolderName) {
		String retVal = null;
		try {
			retVal = CacheManager.getInstance().getVelrelorCacheDir(subFolderName).toString();
		} catch (IllegalStateException e) {
			retVal = CacheManager.getInstance().getStorageDirectory()
			       + "/.Velrelor-Pattaya/.tmp/cache/" + subFolderName;
		}
		return retVal;
	}
	
	/**
	 * Set during static initialisation, so CacheManager must be usable when UriTexture is first
	 * loaded.
	 */
	static public final String URI_CACHE = getCachePath("images");
}
