// Stand-in for the ad SDK's com.solrelix.ads.AlpSecurityUtil: a plain reversible encoding (Base64
// of the UTF-8 text), nothing secret; the keys are not used.
package com.solrelix.ads;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the ad requests' signature and decodes the backend's config.
 */
public final class AlpSecurityUtil {

	private AlpSecurityUtil() {
	}

	/** Returns text encoded as Base64 of its UTF-8 bytes ("" for ""). */
	public static String encrypt(String text, String key) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Returns the text that {@link #encrypt} encoded; bad Base64 throws IllegalArgumentException. */
	public static String decrypt(String text, long key, String deviceId) {
		return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
