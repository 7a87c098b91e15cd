package com.velrelor.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Walks a fixed list of file paths, either in order or at random.
 */
public class FileListWallpaperSet extends AbstractWallpaperSet {

	private static final long serialVersionUID = -2637988387368922359L;

	private final String[] mFiles;
	private boolean mRandom;
	private int mPosition;
	
	public FileListWallpaperSet(String[] files) {
		super();
		if (files == null) {
			throw new IllegalArgumentException("files may not be null.");
		}
		mFiles = files;
	}

	/**
	 * In order, this returns the stored position plus one, wrapping to 0 on overflow. A result
	 * equal to the count passes through and is reset by the caller, which then stores it. Random
	 * mode needs at least one file.
	 */
	protected int getNextPosition(){
		int position = 0;
		if(mRandom){
		    int fileCount = getFileCount();
		    position = RAND.nextInt(fileCount);
		} else {
			position = getPosition();
			if(++position < 0){
				position = 0;
			} else if(position > getFileCount()){
				position = 0;
			}
		}
		
		return position;
	}
	
	public boolean isRandom() {
		return mRandom;
	}

	public void setRandom(boolean random) {
		this.mRandom = random;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	@Override
	public Bitmap getNextWallpaper() {
	    int position = getNextPosition();
	    // Catches the position equal to the count from the in-order step. An empty list still
	    // fails at the index below.
	    if(position < 0 || position >= getFileCount()){
	    	position = 0;
	    }
	    setPosition(position);
		String filePath = mFiles[position];
		return BitmapFactory.decodeFile(filePath);
	}

	public final synchronized int getFileCount() {
		return mFiles.length;
	}

    @Override
    public WallpaperItem getNextWallpaperWidgetItem() {
        return null;
    }
}
