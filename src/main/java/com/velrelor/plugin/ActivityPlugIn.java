/*
 * Plug-in that holds one Intent and request code, fixed at construction. It starts the intent
 * either from its own context or from a given activity. PlugInManager makes one per web link, with
 * code -1.
 */
package com.velrelor.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A plug-in that starts an activity with its intent. A negative request code starts it without
 * asking for a result.
 */
public class ActivityPlugIn extends AbstractPlugIn {
	private static final long serialVersionUID = 1946011237711426457L;

	private final Intent mIntent;
	private final int mRequestCode;

	/**
	 * Constructs a plug-in that starts intent, for a result under requestCode when it is not
	 * negative.
	 */
	public ActivityPlugIn(Context context, Intent intent, int requestCode) {
		super(context);
		mIntent = intent;
		mRequestCode = requestCode;
	}

	/**
	 * Returns the intent the plug-in starts.
	 */
	public Intent getIntent() {
		return mIntent;
	}

	/**
	 * Returns the request code of the result, negative when no result is asked for.
	 */
	public int getRequestCode() {
		return mRequestCode;
	}

	/**
	 * Starts the activity from the plug-in's context.
	 */
	public void startActivity() {
		// Uses the context given at construction; for web plug-ins that is PlugInManager itself,
		// not an activity.
		getContext().startActivity(mIntent);
	}

	/**
	 * Starts the activity from activity, which receives the result under the request code.
	 */
	public void startActivityForResult(Activity activity) {
		// Android treats a negative request code like startActivity, so with -1 the activity
		// receives no onActivityResult call.
		activity.startActivityForResult(mIntent, mRequestCode);
	}
}
