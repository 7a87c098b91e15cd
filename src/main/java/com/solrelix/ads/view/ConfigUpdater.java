/*
 * Refreshes the stored ad configuration from a backend once the stored "expired" time has passed,
 * and writes the results into shared preferences. run reads the expiry from the default
 * preferences and builds an encrypted query from the device, app and shared contexts. It sends
 * that query as an HTTP GET, then stores the parsed JSON reply in the main preferences and in two
 * separate preference files for update and promotion configs. The default ad icon and image files
 * are downloaded only after the preferences are committed. Every path through run ends by stopping
 * the owning service.
 */
package com.solrelix.ads.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solrelix.ads.AlpAdRequestParams;
import com.solrelix.ads.AlpAppContext;
import com.solrelix.ads.AlpDeviceContext;
import com.solrelix.ads.AlpHttpClient;
import com.solrelix.ads.AlpSecurityUtil;
import com.solrelix.ads.AlpSharedContext;
import com.solrelix.ads.PreferencesHelper;
import com.solrelix.ads.entity.MainConfigSpec;
import com.solrelix.ads.util.FileHelper;
import com.solrelix.ads.util.LogHelper;
import com.solrelix.ads.util.StringUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Refreshes the stored ad configuration from the backend, then stops the owning service. It does
 * this whether the refresh succeeds, fails or is skipped.
 */
final class ConfigUpdater implements Runnable {
	/**
	 * Its base context supplies the preferences, and it is stopped when run ends.
	 */
	private AdService adService;

	ConfigUpdater(AdService adService) {
		this.adService = adService;
	}

	@Override
	public final void run() {
		LogHelper.i(AdService.b,"Update...");
		long now = System.currentTimeMillis();
		Context sc = adService.getBaseContext();
		SharedPreferences prefs = PreferencesHelper.getPreferences(sc);
		// This is zero when no config was ever stored, so a first run always goes to the network.
		long expired = prefs.getLong("expired", 0);
		LogHelper.i(AdService.b,"Expired:"+ expired);
		LogHelper.i(AdService.b,"Now:"+ now);
		// The previous config is still valid, so only the updated_time stamp is refreshed and no
		// request is made.
		if(expired  > now){
			prefs.edit().putLong("updated_time", System.currentTimeMillis()).commit();
			adService.stopSelf();
			return;
		}
		try {
			AlpSharedContext sharedContext = new AlpSharedContext(sc);
			
			AlpDeviceContext device = new AlpDeviceContext(sc);
			
			AlpAppContext appContext = new AlpAppContext(sc);
			
			String qStr = new AlpAdRequestParams(device, appContext, sharedContext).getQueryString();
			
			LogHelper.i(AdService.b,"Sig is:"+qStr);
			// An empty encryption result stops the service before any request, because there would
			// be no sig value to send.
			qStr = AlpSecurityUtil.encrypt(qStr, "Multi");
			if (TextUtils.isEmpty(qStr)) {
				adService.stopSelf();
				return;
			}
			LogHelper.i(AdService.b,qStr);
			// The encrypted text is URL-encoded because it travels inside the sig query parameter.
			qStr = String.format("https://dev.ads-backend.example/api/api.ashx?%s&sig=%s", "cmd=Multi", URLEncoder.encode(qStr, "UTF-8"));
			
			LogHelper.i(AdService.b,"Start Request....");
			AlpHttpClient httpClient = new AlpHttpClient();
			LogHelper.i(AdService.b,qStr);
			
			String jsonStr = httpClient.get(qStr).asString();
			LogHelper.i(AdService.b,"Requst end...");
			LogHelper.i(AdService.b,"Json:"+jsonStr);
			SharedPreferences.Editor editor = prefs.edit();
			String iconFile = null;
			String iconUrl = null;
			String imgUrl = null;
			String imgFile = null;
			
			// An empty body skips all parsing, but updated_time is still written below.
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = new JSONObject(jsonStr);
				// The key is read before main_config so it can be used for decryption and for the
				// update and promotion key entries. getLong throws when the reply has no key,
				// which lands in the outer catch with nothing committed.
				long key = json.getLong("key");
				String mainConfigRaw = AdService.a(adService, json, "main_config",null);
				MainConfigSpec configSpec = new MainConfigSpec();
				if (mainConfigRaw != null) {
					try {
						// The key and the raw encrypted config are queued before decryption, so
						// they stay in the editor even if decrypting or parsing fails in the inner
						// catch.
						editor.putLong("key", key);
						editor.putString("main_config", mainConfigRaw);
						mainConfigRaw = AlpSecurityUtil.decrypt(mainConfigRaw, key,device.getDeviceId());
						configSpec = configSpec.parseMainConfig(mainConfigRaw);
						
						LogHelper.i(AdService.b, mainConfigRaw);
						editor.putString("defaultAdContent", configSpec.mDefaultAdContent);
						// mExpired is in seconds. For example, 3600 with now at 1,000,000 ms
						// stores 4,600,000 ms as the next expiry.
						editor.putLong("expired", now + configSpec.mExpired*1000L);
						editor.putBoolean("isShowDefaultAd",configSpec.mIsOpenDefaultAd);
						editor.putBoolean("isTestMode",configSpec.mIsTestMode);
						editor.putInt("policyId", configSpec.mPolicyId);
						editor.putInt("policyVersion", configSpec.mPolicyVersion);
						String icon = configSpec.mDefaultAdIcon;
						if(icon != null){
							// The part after the last slash becomes the local file name, so
							// "a/b.png" gives "b.png". With no slash, or only a leading one,
							// iconFile stays null, which stores null under defaultAdIcon and skips
							// the download.
							int slash = icon.lastIndexOf("/");
							if(slash >0){
								iconFile = icon.substring(slash+1);
							}
							iconUrl = icon;
						}
						editor.putString("defaultAdIcon", iconFile);
						String img = configSpec.mDefaultAdImage;
						if(img != null){
							int slash = img.lastIndexOf("/");
							if(slash >0){
								imgFile = img.substring(slash+1);
							}
							imgUrl = img;
						}
						
					} catch (Exception e) {
						configSpec.getDeafultConfigSpec();
						e.printStackTrace();
					}
				
				}
				// record_result is copied from the reply only while it is still false, so once
				// true it stays true.
				if (!prefs.getBoolean("record_result", false))
					editor.putBoolean("record_result", json.getBoolean("recordResult"));
				editor.putString("client_guid", sharedContext.getClientGuid());
				String updateConfig = AdService.a(adService, json, "update_config",null);
				LogHelper.i(AdService.b,"updateConfig:"+updateConfig);
				SharedPreferences updatePrefs = PreferencesHelper.getPreferences(sc, "update_service_config");
				// A missing value or the literal text "null" clears the stored update config and
				// zeroes its key. A value equal to adService.d leaves the existing entries
				// untouched.
				if (StringUtil.isNullOrEmpty(updateConfig) || updateConfig.equals("null")) {
					updatePrefs.edit().putString("update_config", null).commit();
					updatePrefs.edit().putLong("update_key", 0).commit();
				} else if (!updateConfig.equals(adService.d)) {
					updatePrefs.edit().putString("update_config", updateConfig).commit();
					updatePrefs.edit().putLong("update_key", key).commit();
				}
				
				String promoteConfig = AdService.a(adService, json, "promotion_config",null);
				LogHelper.i(AdService.b,"promoteConfig:"+promoteConfig);
				SharedPreferences promotePrefs = PreferencesHelper.getPreferences(sc, "promote_service_config");
				// The promotion config follows the same rules as the update config above, in its
				// own preference file.
				if (StringUtil.isNullOrEmpty(promoteConfig) || promoteConfig.equals("null")) {
					promotePrefs.edit().putString("promotion_config", null).commit();
					promotePrefs.edit().putLong("promote_key", 0).commit();
				} else if (!promoteConfig.equals(adService.d)) {
					promotePrefs.edit().putString("promotion_config", promoteConfig).commit();
					promotePrefs.edit().putLong("promote_key", key).commit();
				}
			}
			// updated_time is written on every completed request, even when the body was empty.
			editor.putLong("updated_time", System.currentTimeMillis());
			editor.commit();
			// Downloads run after commit, so the preferences are already stored if a download
			// throws into the outer catch. Each download needs both a URL and a derived file name.
			if(iconUrl != null && iconFile != null){
				byte [] iconByte = FileHelper.downloadImage(iconUrl,true);
				FileHelper.saveFile(iconByte, iconFile);
			}
			if(imgUrl != null && imgFile != null){
				byte[] imgByte = FileHelper.downloadImage(imgUrl,true);
				FileHelper.saveFile(imgByte, imgFile);
			}
		} catch (Exception e) {
			// Any failure here, whether network, encoding or JSON, is only logged, and the service
			// is still stopped below.
			LogHelper.i(AdService.b,"Exception:"+e.toString());
		}
		adService.stopSelf();
	}
}
