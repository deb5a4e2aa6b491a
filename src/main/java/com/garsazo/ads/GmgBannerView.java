package com.garsazo.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Built-in house banner. It rotates through the custom image ids in config and falls back to a
 * plain grey view.
 */
class GmgBannerView extends AMAAdView {
	
	/**
	 * This is shared by all instances, so the rotation continues across banners.
	 */
	static int bannerIndex = 0;
	/** The custom image index this banner shows, whose link GmgBannerClickListener opens. */
	int shownIndex = 0;
	String developerUrl = "https://play.google.com/store/apps/developer?id=SampleStudio";

	GmgBannerView(Context context) {
		super(context);
		super.setAdViewType(AD_TYPE_GMG);
		setBackgroundColor(Color.GRAY);
		int event = EVENT_FAILED_INTERSTITIAL;
		if (AMAAdMobConfig.getCustomGMGBannerIds() != null && AMAAdMobConfig.getCustomGMGBannerIds().length > 0) {
			// There's custom banner(s) - display next one
			if (bannerIndex >= AMAAdMobConfig.getCustomGMGBannerIds().length) {
				bannerIndex = 0;
			}
			ImageView gmg = new ImageView(context);
			gmg.setImageResource(AMAAdMobConfig.getCustomGMGBannerIds()[bannerIndex]);
			shownIndex = bannerIndex;
			gmg.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			gmg.setScaleType(ImageView.ScaleType.FIT_XY);
			bannerIndex = bannerIndex + 1; // next one for the next GMG banner request
			gmg.setOnClickListener(new GmgBannerClickListener(this, context));
			addView(gmg);
			RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonLayout.setMargins(0, 0, 10, 10);
			Button b = new Button(context);
			b.getBackground().setAlpha(200);
			b.setText("Skip");
			b.setLayoutParams(buttonLayout);
			addView(b);
			b.setOnClickListener(new SkipButtonClickListener(this));
			// A custom image is reported as loaded. With no custom ids, a failed interstitial is
			// reported.
			event = EVENT_LOADED;
		}
		AMAAdView[] updateView = new AMAAdView[1];
		updateView[0] = this;
		Integer[] reasonCode = new Integer[1];
		reasonCode[0] = event;
		new DelayedEventTask().execute(new Object[][]{updateView, reasonCode}); // Display update
	}

	void unloadAMAAd() {
		removeAllViewsInLayout();
	}
}
