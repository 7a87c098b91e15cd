/*
 * Plug-in base for plug-ins that are apps, which PlugInProxy reports as TYPE_APPLICATION.
 */
package com.velrelor.plugin;

import android.content.Context;

/**
 * A plug-in that is an application: starting it opens its package's launcher activity.
 */
public abstract class AbstractApplicationPlugIn extends AbstractPlugIn {
	private static final long serialVersionUID = 5170238164477095617L;

	protected AbstractApplicationPlugIn(Context context) {
		super(context);
	}

	/**
	 * Starts the launcher activity of the plug-in's package, in a new task.
	 */
	public void startApplication() {
		final Context context = getContext();
		// The context belongs to the plug-in's own package, so getPackageName and its package
		// manager resolve the plug-in's launcher rather than the host app's.
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName()));
	}
}
