/*
 * Gives a VelrelorServiceListener whose callbacks do nothing. They cover search results, received
 * lists of wallpapers, albums, categories, comments and add-ons, download outcomes for thumbnails,
 * wallpapers, album covers and category icons, popularity updates, reports and daily tips. Each
 * callback gets the VelrelorService that raised it as its first argument, so an override can tell
 * which service is reporting.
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
 * This class implements every VelrelorServiceListener callback as an empty method. A subclass can
 * override only the callbacks it cares about, and the rest are ignored. No method here touches the
 * service or the arguments it receives, so calling super from an override has no effect.
 */
public class SimpleVelrelorServiceListener implements VelrelorServiceListener{

	/**
	 * An override that needs the found wallpapers must take the list here, since this default
	 * drops it.
	 */
	@Override
	public void onSearchWallpaperCompleted(VelrelorService service, ArrayList<WallpaperItem> photos) {
		
	}

	@Override
	public void onSearchAlbumCompleted(VelrelorService service, ArrayList<AlbumItem> albums) {
		
	}

	/**
	 * Thumbnail and wallpaper downloads each come as a pair: Completed reports success or failure
	 * through its boolean, and a separate Canceled callback reports a cancel. An override that
	 * tracks pending downloads needs both.
	 */
	@Override
	public void onThumbnailDownloadCompleted(VelrelorService service,
			WallpaperItem wallpaper, boolean succeed) {
		
	}

	@Override
	public void onWallpaperDownloadCompleted(VelrelorService service,
			WallpaperItem wallpaper, boolean succeed) {
		
	}

	@Override
	public void onWallpapersReceived(VelrelorService service,
			ArrayList<WallpaperItem> photos) {
		
	}

	@Override
	public void onAlbumsReceived(VelrelorService service,
			ArrayList<AlbumItem> albums) {
		
	}

	@Override
	public void onDailyWallpaperReceived(VelrelorService service,
			WallpaperItem wallpaper) {
		
	}

	@Override
	public void onThumbnailDownloadCanceled(VelrelorService service,
			WallpaperItem wallpaper) {
		
	}

	@Override
	public void onWallpaperDownloadCanceled(VelrelorService service,
			WallpaperItem wallpaper) {
		
	}

	/**
	 * The popularity and report callbacks carry only a boolean result, with no item to say what
	 * was updated.
	 */
	@Override
	public void onWallpaperCategoryPopularityUpdateCompleted(
			VelrelorService service, boolean result) {
		
	}

	@Override
	public void onAlbumCategoryPopularityUpdateCompleted(
			VelrelorService service, boolean result) {
		
	}

	@Override
	public void onWallpaperCategoriesReceived(VelrelorService service,
			ArrayList<WallpaperCategory> categories) {
		
	}

	@Override
	public void onAlbumCategoriesReceived(VelrelorService service,
			ArrayList<AlbumCategory> categories) {
		
	}

	/**
	 * Unlike onWallpapersReceived, this callback also passes the AlbumItem alongside the wallpaper
	 * list.
	 */
	@Override
	public void onAlbumWallpapersReceived(VelrelorService service,
			AlbumItem album, ArrayList<WallpaperItem> photos) {
		
	}

	@Override
	public void onWallpaperPopularityUpdateCompleted(VelrelorService service,
			boolean result) {
		
	}

	@Override
	public void onAlbumPopularityUpdateCompleted(VelrelorService service,
			boolean result) {
		
	}

	@Override
	public void onReportCompleted(VelrelorService service, boolean result) {
		
	}

	@Override
	public void onDailyTipsReceived(VelrelorService service, String tips) {
		
	}

	/**
	 * onConverDownloadCompleted and onConverDownloadCanceled form the same kind of pair for an
	 * AlbumItem instead of a WallpaperItem.
	 */
	@Override
	public void onConverDownloadCompleted(VelrelorService service,
			AlbumItem album, boolean succeed) {
		
	}

	@Override
	public void onConverDownloadCanceled(VelrelorService service, AlbumItem album) {
	
	}

	@Override
	public void onPreviousDailyWallpaperReceived(VelrelorService service,
			ArrayList<WallpaperItem> wallpapers) {
		
	}

	/**
	 * Category icons have only a Completed callback here, with no Canceled counterpart declared,
	 * and it takes an AbstractCategory.
	 */
	@Override
	public void onCategoryIconDownloadCompleted(VelrelorService service,
			AbstractCategory category, boolean succeed) {
		
	}

	@Override
	public void onAddOnsReceived(VelrelorService service, ArrayList<AddOnItem> addOns) {
		
	}

	/**
	 * Comments arrive together with a WallpaperItem, so one override can handle comments for
	 * several wallpapers.
	 */
	@Override
	public void onCommentsReceived(VelrelorService service,
			WallpaperItem wallpaper, ArrayList<CommentItem> comments) {
		
	}

	@Override
	public void onFeaturedAlbumsReceived(VelrelorService service,
			ArrayList<AlbumItem> albums) {
		
	}
}
