/*
 * Holds one comment record parsed from a JSON object. Its fields are set once in the constructor
 * and exposed only through getters.
 */
package com.velrelor.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem {

    /**
     * The KEY_ constants are the exact, case-sensitive JSON field names that the constructor
     * reads.
     */
    public static final String KEY_ID = "Id";

    public static final String KEY_CREATOR = "Creator";

    public static final String KEY_CREATETIME = "CreateTime";

    public static final String KEY_LAST_MODIFY = "LastModified";

    public static final String KEY_NICKNAME = "Nickname";

    public static final String KEY_EMAIL = "Email";

    public static final String KEY_COMMENT = "Comment";

    private long mId;

    private String mCreator;

    private String mCreateTime;

    private String mComment;

    private String mLastModify;

    private String mEmail;

    private String mNickName;

    /**
     * Every key must be present. getLong and getString throw JSONException on a missing field, so
     * a partial record produces no object, and non-string values are turned into text by
     * getString.
     */
    public CommentItem(JSONObject jsonObject) throws JSONException {
        // Id must be a number or a numeric string; anything else throws.
        mId = jsonObject.getLong(KEY_ID);
        mCreator = jsonObject.getString(KEY_CREATOR);
        mCreateTime = jsonObject.getString(KEY_CREATETIME);
        mLastModify = jsonObject.getString(KEY_LAST_MODIFY);
        mNickName = jsonObject.getString(KEY_NICKNAME);
        mEmail = jsonObject.getString(KEY_EMAIL);
        mComment = jsonObject.getString(KEY_COMMENT);
    }

    public long getId() {
        return mId;
    }

    public String getCreator() {
        return mCreator;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public String getComment() {
        return mComment;
    }

    public String getLastModify() {
        return mLastModify;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getNickName() {
        return mNickName;
    }

}
