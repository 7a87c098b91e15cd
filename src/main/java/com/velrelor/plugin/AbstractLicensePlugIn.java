/*
 * Plug-in base for a plug-in that carries a licence. Subclasses supply the key and open their own
 * licence screen, and PlugInProxy reports such plug-ins as TYPE_LICENSE.
 */
package com.velrelor.plugin;

import android.content.Context;

/**
 * A plug-in that carries a licence under a key and shows it in its own activity.
 */
public abstract class AbstractLicensePlugIn extends AbstractPlugIn {
	private static final long serialVersionUID = -4470113925716364471L;

	protected AbstractLicensePlugIn(Context context) {
		super(context);
	}

	/**
	 * Returns the key of the licence this plug-in carries.
	 */
	public abstract String getLicenseKey();

	/**
	 * Opens the plug-in's licence activity.
	 */
	public abstract void openLicenseActivity();
}
