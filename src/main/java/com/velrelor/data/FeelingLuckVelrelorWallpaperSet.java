/*
 * Wallpaper set whose next item is the single entry of the server's random listing. It is fetched
 * synchronously on the calling thread each time one is asked for.
 */
package com.velrelor.data;

import android.content.Context;

import com.velrelor.services.VelrelorService;

import java.util.List;

/**
 * Takes a random wallpaper from the wallpaper service.
 */
public class FeelingLuckVelrelorWallpaperSet extends AbstractVelrelorWallpaperSet {

    private static final long serialVersionUID = 2950411735502093817L;

    /** Creates the set over the wallpaper service. */
    public FeelingLuckVelrelorWallpaperSet(Context context) {
        super(context);
    }

    /**
     * Takes the item of the "random" listing. Returns null when the service gives null or an
     * empty list.
     */
    @Override
    protected WallpaperItem getNextWallpaperItem() {
        VelrelorService service = VelrelorService.getInstance();
        // Category 0 with start and end both 1 asks for a one-item page. retrieveWallpapers
        // returns null after any failure instead of throwing.
        List<WallpaperItem> items =
                service.retrieveWallpapers("random", 0, 1, 1);
        return items != null && !items.isEmpty() ? items.get(0) : null;
    }

}
