// Stand-in for the ad SDK's com.google.ads.AdViewListener: the callbacks GoogleAdListener implements.
package com.google.ads;

/**
 * Callbacks of an ad view's fetches and clicks.
 */
public interface AdViewListener {

	/** Called when an ad fetch starts. */
	void onStartFetchAd();

	/** Called when the ad is clicked. */
	void onClickAd();

	/** Called when an ad fetch fails. */
	void onAdFetchFailure();

	/** Called when an ad fetch ends. */
	void onFinishFetchAd();
}
