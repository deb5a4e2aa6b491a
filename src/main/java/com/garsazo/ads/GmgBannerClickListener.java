/*
 * Reads the owner banner's shownIndex and developerUrl at click time and starts an ACTION_VIEW
 * intent for the chosen address.
 */
package com.garsazo.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the link for the banner clicked, or the developer page if there is no link.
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
		// The developer page is kept unless custom links exist, the array reaches past shownIndex
		// and that entry is non-null. For example, with two links and shownIndex 2 the developer
		// page opens.
		if (AMAAdMobConfig.getCustomGMGLinks() != null && AMAAdMobConfig.getCustomGMGLinks().length > owner.shownIndex) {
			if (AMAAdMobConfig.getCustomGMGLinks()[owner.shownIndex] != null) {
				theUrl =  AMAAdMobConfig.getCustomGMGLinks()[owner.shownIndex];
			}
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl));
		// NEW_TASK is needed because the stored context need not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
