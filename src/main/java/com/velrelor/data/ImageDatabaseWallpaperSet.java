/*
 * Picks wallpapers from the device media store. On first use, prepare queries the external images
 * table and a "phoneStorage" images table with the same projection, selection and order, and
 * merges whichever cursors came back. getNextWallpaper then moves that cursor randomly or in order
 * and decodes the image at the row's DATA path. Subclasses narrow the query by overriding the four
 * query hooks. The cursor stays open until close, release or finalization.
 */
package com.velrelor.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.IOException;

public class ImageDatabaseWallpaperSet extends AbstractWallpaperSet implements Closeable {

	private static final long serialVersionUID = 2109726808188717987L;

	/**
	 * Random choice is the default.
	 */
	private boolean mRandom = true;

	private final Context mContext;
	private final ContentResolver mResolver;
	/**
	 * This stays null until prepare gets a cursor from at least one table. close sets it back to
	 * null, so the next call queries again.
	 */
	private Cursor mCursor;

	public ImageDatabaseWallpaperSet(Context context) {
		super();
		if (context == null) {
			throw new IllegalArgumentException("context may not be null.");
		}
		mContext = context;
		mResolver = context.getContentResolver();
	}

	public final Context getContext() {
		return mContext;
	}

	protected final ContentResolver getContentResolver() {
		return mResolver;
	}

	/**
	 * The four hooks return null here, which requests all columns and all rows in the provider's
	 * default order.
	 */
	protected String[] getProjection() {
		return null;
	}

	protected String getSelection() {
		return null;
	}

	protected String[] getSelectionArgs() {
		return null;
	}
	
	protected String getOrderBy(){
		return null;
	}
	
	/**
	 * In random mode an empty cursor gives false. In order, after the last row the cursor is reset
	 * to -1 so moveToNext wraps to the first row.
	 */
	protected boolean moveToNextPosition(Cursor cursor){
		boolean result = false;
		if(mRandom){
			int count = cursor.getCount();
			if(count == 0){
				return false;
			}
			// Each call picks a row independently, so the same image can repeat.
			int position = RAND.nextInt(count);
			result = cursor.moveToPosition(position);
		} else {
			// On an empty cursor isLast is false and moveToNext fails, so ordered mode also
			// returns false.
			if(cursor.isLast()){
				cursor.moveToPosition(-1);
			}
			result = cursor.moveToNext();
		}
		return result;
	}

	protected String getImagePath(Cursor cursor){
		// The projection must include the DATA column; without it the index is -1.
		int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		return cursor.getString(index);
	}

	@Override
	public Bitmap getNextWallpaper() {
		// The query runs lazily. If both queries fail, mCursor stays null, nothing is decoded, and
		// the query is retried on the next call.
		if(mCursor == null){
			prepare();
		}
		
		Bitmap result = null;
		if(mCursor != null && moveToNextPosition(mCursor)){
			String path = getImagePath(mCursor);
			System.gc();
			result = BitmapFactory.decodeFile(path);
		}
		return result;
	}

	public void prepare(){
		if(mCursor == null){
			ContentResolver resolver = getContentResolver();
			String[] projection = getProjection();
			String selection = getSelection();
			String[] selectionArgs = getSelectionArgs();
			String orderBy = getOrderBy();

			Cursor internalCursor = null;
			try {
				// Each query has its own try block, so a failure on one table still leaves the
				// other usable.
				internalCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						projection, selection, selectionArgs, orderBy);
			} catch (Exception e) {
				// Take it easy.
			}

			Cursor externalCursor = null;
			try {
				externalCursor = resolver.query(MediaStore.Images.Media.getContentUri("phoneStorage"), 
						projection, selection, selectionArgs, orderBy);
			} catch (Exception e) {
				// Take it easy.
			}

			// The merged cursor lists the first query's rows, then the phoneStorage rows.
			if(internalCursor != null && externalCursor != null){
				mCursor = new MergeCursor(new Cursor[]{internalCursor, externalCursor});
			} else if(internalCursor != null){
				mCursor = internalCursor;
			} else if(externalCursor != null){
				mCursor = externalCursor;
			}
		}
	}

	/**
	 * Swallows the IOException that close declares, for callers that cannot handle it.
	 */
	public void release(){
		try {
			close();
		} catch (IOException e) {
			//Take it easy.
		}
	}

	public boolean isRandom() {
		return mRandom;
	}

	public void setRandom(boolean random) {
		this.mRandom = random;
	}

	@Override
	protected void finalize() throws Throwable {
		// Closes the cursor if the owner never did.
		close();
		super.finalize();
	}

	@Override
	public void close() throws IOException {
		if(mCursor != null){
			mCursor.close();
			mCursor = null;
		}
	}

    @Override
    public WallpaperItem getNextWallpaperWidgetItem() {
        return null;
    }
}
