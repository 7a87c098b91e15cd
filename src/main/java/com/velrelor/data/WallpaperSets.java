/*
 * Chains several wallpaper sets and returns the first non-null bitmap, trying them in the given
 * order and skipping null entries.
 */
package com.velrelor.data;

import android.graphics.Bitmap;

public class WallpaperSets extends AbstractWallpaperSet {

	private static final long serialVersionUID = -7888233907407305403L;

	private final WallpaperSet[] mSets;

	public WallpaperSets(WallpaperSet... sets) {
		super();
		if (sets == null) {
			throw new IllegalArgumentException("sets can not be null.");
		}
		mSets = sets;
	}

	@Override
	public Bitmap getNextWallpaper() {
		Bitmap result = null;
		// Each call starts again from the first set, so a later set is used only when all earlier
		// ones return null. No sets gives null.
		for (WallpaperSet set : mSets) {
			if (set != null) {
				result = set.getNextWallpaper();
				if (result != null) {
					break;
				}
			}
		}
		return result;
	}

    @Override
    public WallpaperItem getNextWallpaperWidgetItem() {
        return null;
    }

}
