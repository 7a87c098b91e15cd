/*
 * Logs each AdView event. Only a fetch failure acts, by sending empty message 3 through the
 * AdsView's a field.
 */
package com.solrelix.ads.view;

import com.solrelix.ads.util.LogHelper;
import com.google.ads.AdViewListener;

final class GoogleAdListener implements AdViewListener {
    /**
     * The a field of this view receives the failure message.
     */
    private AdsView adsView;

	GoogleAdListener(AdsView adsView) {
		this.adsView = adsView;
	}

	@Override
	public final void onStartFetchAd(){
		LogHelper.i("AdsView","gooogle onStartFetchAd");
	}
	@Override
	public final void onClickAd() {
		LogHelper.i("AdsView","gooogle onClickAd");
	}
	@Override
	public final void onAdFetchFailure() {
		LogHelper.i("AdsView","google onAdFetchFailure");
		this.adsView.a.sendEmptyMessage(3);		
	}
	@Override
	public final void onFinishFetchAd() {
		LogHelper.e("AdsView"," gooogle onFinishFetchAd");
	}
}
