/*
 * Wallpaper set over the MediaStore images inside one folder tree. It supplies the parent class's
 * projection, selection and selection arguments from the folder path given at construction.
 */
package com.velrelor.data;

import android.content.Context;
import android.provider.MediaStore;

/**
 * Takes wallpapers from the MediaStore images that lie under one folder.
 */
public class DirectoryWallpaperSet extends ImageDatabaseWallpaperSet {

	private static final long serialVersionUID = -5120749262375801393L;

	private final String mDirectory;

	/**
	 * Creates the set over the images under the given folder's path (no trailing separator).
	 */
	public DirectoryWallpaperSet(Context context, String directory) {
		super(context);
		mDirectory = directory;
	}

	@Override
	protected String[] getProjection() {
		return new String[] { MediaStore.Images.ImageColumns.DATA };
	}

	@Override
	protected String getSelection() {
		return MediaStore.Images.ImageColumns.DATA + " LIKE ?";
	}

	@Override
	protected String[] getSelectionArgs() {
		// LIKE with folder + "/%" matches every path below the folder, subfolders included. For
		// example, "/sdcard/Pics" gives "/sdcard/Pics/%", which matches "/sdcard/Pics/x/a.jpg" but
		// not "/sdcard/Pictures/b.jpg".
		return new String[] { mDirectory + "/%" };
	}
}
