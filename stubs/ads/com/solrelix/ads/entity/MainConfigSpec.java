// Stand-in for the ad SDK's com.solrelix.ads.entity.MainConfigSpec: the backend's main ad config.
package com.solrelix.ads.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main ad config. Its JSON keys: defaultAdContent, expired (seconds), isOpenDefaultAd,
 * isTestMode, policyId, policyVersion, defaultAdIcon, defaultAdImage (URLs); an absent key reads
 * as the default (null, 0, false).
 */
public class MainConfigSpec {

	/** Text of the default ad. */
	public String mDefaultAdContent;
	/** Seconds the config stays current. */
	public long mExpired;
	/** Whether the default ad is shown. */
	public boolean mIsOpenDefaultAd;
	/** Whether ads run in test mode. */
	public boolean mIsTestMode;
	/** The ad policy's id. */
	public int mPolicyId;
	/** The ad policy's version. */
	public int mPolicyVersion;
	/** URL of the default ad's icon. */
	public String mDefaultAdIcon;
	/** URL of the default ad's image. */
	public String mDefaultAdImage;

	/** Sets this spec to the defaults (all empty, no expiry) and returns it. */
	public MainConfigSpec getDeafultConfigSpec() {
		mDefaultAdContent = null;
		mExpired = 0;
		mIsOpenDefaultAd = false;
		mIsTestMode = false;
		mPolicyId = 0;
		mPolicyVersion = 0;
		mDefaultAdIcon = null;
		mDefaultAdImage = null;
		return this;
	}

	/** Sets this spec from the config's JSON text and returns it; bad JSON throws. */
	public MainConfigSpec parseMainConfig(String text) throws JSONException {
		final JSONObject json = new JSONObject(text);
		mDefaultAdContent = json.optString("defaultAdContent", null);
		mExpired = json.optLong("expired");
		mIsOpenDefaultAd = json.optBoolean("isOpenDefaultAd");
		mIsTestMode = json.optBoolean("isTestMode");
		mPolicyId = json.optInt("policyId");
		mPolicyVersion = json.optInt("policyVersion");
		mDefaultAdIcon = json.optString("defaultAdIcon", null);
		mDefaultAdImage = json.optString("defaultAdImage", null);
		return this;
	}
}
