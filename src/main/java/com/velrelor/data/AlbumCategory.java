/*
 * Category type for albums. It adds nothing to AbstractCategory, whose constructor reads the id
 * and name.
 */
package com.velrelor.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An album category, as the service listener names it.
 */
public class AlbumCategory extends AbstractCategory {

    /**
     * Builds the category from its JSON object.
     */
    public AlbumCategory(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
}
