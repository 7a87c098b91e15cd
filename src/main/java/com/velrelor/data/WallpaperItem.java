/*
 * Immutable record of one server wallpaper: id, title, description and image URL. It is read from
 * JSON or rebuilt from a Parcel so it can pass between Android components. It derives a cache file
 * from the URL and reads the downloaded image from there. Popularity counts go through
 * VelrelorService, whose listeners receive the outcome rather than the caller.
 */
package com.velrelor.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.velrelor.services.VelrelorService;
import com.velrelor.wallpapers.texture.UriTexture;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wallpaper of the wallpaper server, built from a JSON object keyed by its KEY_ constants.
 */
public class WallpaperItem implements Parcelable {

    private static final String KEY_ID = "Id";

    private static final String KEY_TITLE = "Title";

    private static final String KEY_DESCRIPTION = "Description";

    private static final String KEY_URL = "Url";

    /**
     * Rebuilds items from parcels.
     */
    public static final Parcelable.Creator<WallpaperItem> CREATOR =
            new Parcelable.Creator<WallpaperItem>() {
        @Override
        public WallpaperItem createFromParcel(Parcel source) {
            return new WallpaperItem(source);
        }

        @Override
        public WallpaperItem[] newArray(int size) {
            return new WallpaperItem[size];
        }
    };

    private final int mId;

    private final String mTitle;

    private final String mDescription;

    private final String mWallpaperUrl;

    /**
     * Every key is required; a missing one throws JSONException.
     */
    public WallpaperItem(JSONObject jsonObject) throws JSONException {
        mId = jsonObject.getInt(KEY_ID);
        mTitle = jsonObject.getString(KEY_TITLE);
        mDescription = jsonObject.getString(KEY_DESCRIPTION);
        mWallpaperUrl = jsonObject.getString(KEY_URL);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other would shift every later field into the wrong member.
     */
    private WallpaperItem(Parcel source) {
        mId = source.readInt();
        mTitle = source.readString();
        mDescription = source.readString();
        mWallpaperUrl = source.readString();
    }

    /**
     * Returns the server's id of the wallpaper, above 0.
     */
    public int getId() {
        return mId;
    }

    /**
     * Returns the title.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the description.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns the URL of the image file.
     */
    public String getWallpaperUrl() {
        return mWallpaperUrl;
    }

    /**
     * Returns the download's cache file in UriTexture.URI_CACHE, named by the URL's hash.
     */
    public File getWallpaperFile() {
        // String.hashCode is the same on every run, so a URL always maps to the same file.
        // toHexString prints negatives as unsigned: a hash of 255 gives "ff_1024.cache", while -1
        // gives "ffffffff_1024.cache".
        return new File(UriTexture.URI_CACHE,
                Integer.toHexString(mWallpaperUrl.hashCode()) + "_1024.cache");
    }

    /**
     * Returns the downloaded wallpaper, or null when it is not in the cache.
     */
    public Drawable getWallpaper() {
        // Decodes the file on the calling thread on every call, so each call returns a separate
        // drawable.
        return Drawable.createFromPath(getWallpaperFile().toString());
    }

    /**
     * Counts a download of this wallpaper on the server.
     */
    public void increaseDownloads() {
        // Returns at once, with no result for the caller. The outcome reaches the service's
        // listeners through onWallpaperPopularityUpdateCompleted.
        VelrelorService.getInstance().updateWallpaperPopularityAsync(this, "downloads");
    }

    /**
     * Counts a use of this wallpaper as the wallpaper on the server.
     */
    public void increaseSets() {
        // Same asynchronous path as increaseDownloads, with only the counter name differing.
        VelrelorService.getInstance().updateWallpaperPopularityAsync(this, "sets");
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that the Parcel constructor reads back.
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mWallpaperUrl);
    }
}
