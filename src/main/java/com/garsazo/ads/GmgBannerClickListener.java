package com.garsazo.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the link for the banner most recently built, or the developer page if there is no link.
 */
class GmgBannerClickListener implements View.OnClickListener {
	final GmgBannerView owner;
	private final Context context;

	GmgBannerClickListener(GmgBannerView owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public void onClick(View v) {
		String theUrl = owner.developerUrl;
		// This uses the static index, so with several banners the link belongs to the newest one,
		// not necessarily the one clicked. Example: index 2 reads links[1].
		if (AMAAdMobConfig.getCustomGMGLinks() != null && AMAAdMobConfig.getCustomGMGLinks().length > GmgBannerView.bannerIndex - 1) {
			if (AMAAdMobConfig.getCustomGMGLinks()[GmgBannerView.bannerIndex - 1] != null) {
				theUrl =  AMAAdMobConfig.getCustomGMGLinks()[GmgBannerView.bannerIndex - 1];
			}
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl));
		// The context may not be an Activity, so NEW_TASK is required.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
