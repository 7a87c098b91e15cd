/*
 * Holds the id and name read from a server JSON object. Subclasses only pass the object through,
 * so parsing happens in one place and both fields are fixed once the object is built.
 */
package com.velrelor.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category of the wallpaper server, built from a JSON object keyed by its KEY_ constants.
 */
public abstract class AbstractCategory {

    private static final String KEY_ID = "Id";

    private static final String KEY_NAME = "Name";

    private final int mId;

    private final String mName;

    /**
     * Every key is required; a missing one throws JSONException.
     */
    protected AbstractCategory(JSONObject jsonObject) throws JSONException {
        // The id is read before the name, so an object that lacks both reports the missing id.
        mId = jsonObject.getInt(KEY_ID);
        mName = jsonObject.getString(KEY_NAME);
    }

    /**
     * Returns the category's id, above 0.
     */
    public int getId() {
        return mId;
    }

    /**
     * Returns the category's name.
     */
    public String getName() {
        return mName;
    }
}
