/*
 * Serializable source of the next wallpaper bitmap and of the next item for a widget.
 */
package com.velrelor.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface WallpaperSet extends Serializable {
	
	Bitmap getNextWallpaper();
	
	WallpaperItem getNextWallpaperWidgetItem();
}
