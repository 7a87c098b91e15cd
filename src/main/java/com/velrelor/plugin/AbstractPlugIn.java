/*
 * Root of the plug-in types. It holds only the Context a plug-in acts in, fixed at construction.
 * PlugInManager passes that context to each plug-in's (Context) constructor when it builds the
 * plug-in through reflection.
 */
package com.velrelor.plugin;

import android.content.Context;

import java.io.Serializable;

/**
 * The base of every plug-in type. A plug-in works in the context it was created with: for an
 * installed plug-in package, a context of that package.
 */
public abstract class AbstractPlugIn implements Serializable {
	private static final long serialVersionUID = -2838746214590513216L;

	/**
	 * Final and set once, so every call on a plug-in runs in the context it was built with.
	 */
	private final Context mContext;

	/**
	 * Constructs a plug-in that works in the given context.
	 */
	protected AbstractPlugIn(Context context) {
		mContext = context;
	}

	/**
	 * Returns the context the plug-in works in.
	 */
	public final Context getContext() {
		return mContext;
	}
}
