/*
 * Category type for wallpaper listings. It adds nothing to AbstractCategory, whose constructor
 * reads the id and name from the JSON object.
 */
package com.velrelor.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wallpaper category from the categories reply; its id selects the category of a listing.
 */
public class WallpaperCategory extends AbstractCategory {

    /**
     * Builds the category from its JSON object.
     */
    public WallpaperCategory(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
}
