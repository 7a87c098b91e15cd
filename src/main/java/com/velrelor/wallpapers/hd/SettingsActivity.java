/*
 * Settings screen that stores its values in the named preference file "setting", which WebDialog
 * also reads for the browser user agent; changing the user-agent entry writes it at once and
 * broadcasts HomeActivity.UA_CHANGE_ACTION.
 */
package com.velrelor.wallpapers.hd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.prinelor.google.android.apps.R;

public class SettingsActivity extends PreferenceActivity {

    static final String PREFERENCES_FILE = "setting";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);

        final PreferenceManager manager = getPreferenceManager();
        // Must precede addPreferencesFromResource so the inflated preferences bind to this file
        // instead of the default one.
        manager.setSharedPreferencesName(PREFERENCES_FILE);

        addPreferencesFromResource(R.xml.settings);
        final Preference p = findPreference(getString(R.string.switch_ua_key));
        SharedPreferences sharedPreferences = p.getSharedPreferences();
        String uaValue =
                sharedPreferences.getString(getString(R.string.switch_ua_key),
                                            getString(R.string.default_ua));
        // The currently stored value becomes the default, falling back to default_ua.
        p.setDefaultValue(uaValue);
        p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = (String)newValue;
                // Committed here so the value is stored before the broadcast; returning true lets
                // the preference save it as well.
                preference.getEditor()
                        .putString(getString(R.string.switch_ua_key), value)
                        .commit();
                // 通知
                Intent intent = new Intent(HomeActivity.UA_CHANGE_ACTION);
                sendBroadcast(intent);

                return true;
            }
        });
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
    {
        // The about entry opens AboutActivity; every click still goes on to the superclass.
        if (preference.getKey().equals(getString(R.string.about_key))) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
