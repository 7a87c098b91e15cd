/*
 * Declares the callbacks through which a VelrelorService reports the outcome of its requests:
 * fetched lists of add-ons, albums, categories, comments, wallpapers and search results, a daily
 * tip, and the end of downloads and popularity updates. Operations that can fail report a boolean
 * successful flag, and cancellable downloads get a separate canceled callback. Because no method
 * has a default body, an implementer must supply every one of them.
 */
package com.velrelor.services;

import com.velrelor.data.AbstractCategory;
import com.velrelor.data.AddOnItem;
import com.velrelor.data.AlbumCategory;
import com.velrelor.data.AlbumItem;
import com.velrelor.data.CommentItem;
import com.velrelor.data.WallpaperCategory;
import com.velrelor.data.WallpaperItem;

import java.util.ArrayList;

/**
 * Every callback receives the VelrelorService that raised it as sender, so one listener can tell
 * apart events from several services.
 */
public interface VelrelorServiceListener
{
    //*** Add Ons
    void onAddOnsReceived(VelrelorService sender, ArrayList<AddOnItem> addOnItems);

    //*** Albums
    void onAlbumsReceived(VelrelorService sender, ArrayList<AlbumItem> albumItems);
    /**
     * Passes back the AlbumItem whose wallpapers were fetched, so the list can be matched to the
     * album it belongs to.
     */
    void onAlbumWallpapersReceived(VelrelorService sender, AlbumItem album, ArrayList<WallpaperItem> wallpaperItems);

    /**
     * A canceled cover download gets only this call and carries no success flag.
     */
    void onConverDownloadCanceled(VelrelorService sender, AlbumItem album);
    void onConverDownloadCompleted(VelrelorService sender, AlbumItem album, boolean successful);

    void onFeaturedAlbumsReceived(VelrelorService sender, ArrayList<AlbumItem> albumItems);

    /**
     * Popularity updates return no data, only whether the update succeeded.
     */
    void onAlbumPopularityUpdateCompleted(VelrelorService sender, boolean successful);

    //*** Album and Wallpaper Categories
    void onAlbumCategoriesReceived(VelrelorService sender, ArrayList<AlbumCategory> albumCategories);
    void onWallpaperCategoriesReceived(VelrelorService sender, ArrayList<WallpaperCategory> wallpaperCategories);

    void onAlbumCategoryPopularityUpdateCompleted(VelrelorService sender, boolean successful);
    void onWallpaperCategoryPopularityUpdateCompleted(VelrelorService sender, boolean successful);

    /**
     * Takes the shared AbstractCategory type, so a single callback serves icons for any category
     * kind.
     */
    void onCategoryIconDownloadCompleted(VelrelorService sender, AbstractCategory item, boolean successful);

    //*** Comments
    void onCommentsReceived(VelrelorService sender, WallpaperItem wallpaperItem, ArrayList<CommentItem> comments);

    //*** Daily Tips
    void onDailyTipsReceived(VelrelorService sender, String tip);

    //*** Daily Wallpapers
    void onDailyWallpaperReceived(VelrelorService sender, WallpaperItem wallpaperItem);
    /**
     * Unlike the single current daily wallpaper above, earlier daily wallpapers arrive together as
     * one list.
     */
    void onPreviousDailyWallpaperReceived(VelrelorService sender, ArrayList<WallpaperItem> wallpaperItems);

    //*** Report
    void onReportCompleted(VelrelorService sender, boolean successful);

    //*** Search Album
    void onSearchAlbumCompleted(VelrelorService sender, ArrayList<AlbumItem> albumItems);

    //*** Search Wallpaper
    void onSearchWallpaperCompleted(VelrelorService sender, ArrayList<WallpaperItem> wallpaperItems);

    //*** Wallpapers
    void onWallpapersReceived(VelrelorService sender, ArrayList<WallpaperItem> wallpapers);
    /**
     * The item argument identifies which wallpaper's thumbnail download stopped.
     */
    void onThumbnailDownloadCanceled(VelrelorService sender, WallpaperItem item);
    void onThumbnailDownloadCompleted(VelrelorService sender, WallpaperItem item, boolean successful);
    void onWallpaperDownloadCanceled(VelrelorService sender, WallpaperItem item);
    /**
     * Separate from the thumbnail callbacks, this reports the full wallpaper download for the
     * given item.
     */
    void onWallpaperDownloadCompleted(VelrelorService sender, WallpaperItem item, boolean successful);
    void onWallpaperPopularityUpdateCompleted(VelrelorService sender, boolean successful);
}
