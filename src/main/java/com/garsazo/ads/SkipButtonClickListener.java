/*
 * Tapping the GMG banner's Skip button reports the owner as dismissed through EVENT_DISMISSED.
 */
package com.garsazo.ads;

import android.view.View;

class SkipButtonClickListener implements View.OnClickListener {
	final GmgBannerView owner;

	SkipButtonClickListener(GmgBannerView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.notifyAMAAdMobListener(AMAAdView.EVENT_DISMISSED);
	}

}
