/*
 * Wallpaper set whose next item is the single entry VelrelorService returns for the "recent" query
 * with arguments 0, 1, 1. It returns null when that list is null or empty, and download and
 * decoding come from the parent class.
 */
package com.velrelor.data;

import android.content.Context;

import com.velrelor.services.VelrelorService;

import java.util.List;

public class RecentWallpaperSet extends AbstractVelrelorWallpaperSet {

    private static final long serialVersionUID = -8657312588486652473L;

    public RecentWallpaperSet(Context context) {
        super(context);
    }

    @Override
    protected WallpaperItem getNextWallpaperItem() {
        VelrelorService service = VelrelorService.getInstance();
        List<WallpaperItem> items =
                service.retrieveWallpapers("recent", 0, 1, 1);
        return items != null && !items.isEmpty() ? items.get(0) : null;
    }

}
