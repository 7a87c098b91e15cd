// Stand-in for the ad SDK's com.solrelix.ads.view.AdsView: the ad view, with the handler its ad
// listeners message.
package com.solrelix.ads.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An ad view; its listeners send their events to handler a on the main thread.
 */
public class AdsView extends FrameLayout {

	/** Receives the listeners' messages (3: an ad fetch failed). */
	final Handler a = new Handler(Looper.getMainLooper());

	/** Creates the view. */
	public AdsView(Context context) {
		super(context);
	}
}
