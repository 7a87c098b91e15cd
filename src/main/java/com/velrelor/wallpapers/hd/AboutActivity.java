/*
 * Shows the about layout with no title bar, using the platform dialog theme only when the starting
 * intent's first-launcher extra is true.
 */
package com.velrelor.wallpapers.hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.prinelor.google.android.apps.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		if (i != null) {
			boolean firstLauncher = i
					.getBooleanExtra(HomeActivity.KEY_FIRST_LAUNCHER, false);
			if (firstLauncher) {
				setTheme(android.R.style.Theme_Dialog);
			}
		}
		// Window features must be requested before setContentView, so this runs first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

}
