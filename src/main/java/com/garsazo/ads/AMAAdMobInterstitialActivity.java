/*
 * Full-screen overlay activity that shows one ad, chosen by the static type and listener set
 * before it starts. onCreate builds the layers: a centered container for the ad, a framed spinner
 * drawn over it, and a full-screen layer holding a hidden skip button. onResume requests the ad
 * into that container through AMAAdMob.addAMAAdView and loads interstitials itself. onPause and
 * onDestroy detach the ad depending on its type, and wasAdRequested and closeOnResume decide
 * whether a resume requests again or finishes.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class AMAAdMobInterstitialActivity extends Activity {
	
	AMAAdView banner=null;
	RelativeLayout holderLayout=null;
	/**
	 * Static so startAMAAdInterstitialActivity can set it before the activity exists; the value
	 * outlives each activity instance.
	 */
	static int bannerType = AMAAdView.AD_TYPE_NONE;
	private static AMAAdMobListener callListener = null;
	Button skip;
	boolean wasAdRequested;
	public boolean closeOnResume;
	boolean canPressBackKey;
	private RelativeLayout webviewBanner;

	
	/**
	 * Negative values reset to AD_TYPE_NONE; values at or above AD_TYPE_MAX are ignored, and the
	 * previous type is kept.
	 */
	static void setBannerType(int type){
				
		if(type<0){
			bannerType=AMAAdView.AD_TYPE_NONE;
		}else if(type<AMAAdView.AD_TYPE_MAX){
			bannerType=type;
		}
			
	}
	
	static void setInterstitialListener(AMAAdMobListener listener){
		callListener = listener;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    		
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		RelativeLayout root = new RelativeLayout(this);
    		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    		root.setLayoutParams(params);
    		root.setGravity(Gravity.CENTER);
    		root.setBackgroundColor(0xc8000000);
    		
    		//create webview container
    		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_IN_PARENT);
    		webviewBanner =  new RelativeLayout(this);
    		webviewBanner.setLayoutParams(params);
    		webviewBanner.setGravity(Gravity.CENTER);
    		root.addView(webviewBanner);
    		
    		
    		//adding progressDialog in case webview has no content
    		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_IN_PARENT);
    		holderLayout= new RelativeLayout(this);
    		holderLayout.setLayoutParams(params);
    		holderLayout.setGravity(Gravity.CENTER);
    		root.addView(holderLayout);
    		
    		//add a border frame
    		params = new LayoutParams(AMAAdMob.dpToPx(240), AMAAdMob.dpToPx(100));
    		params.addRule(RelativeLayout.CENTER_IN_PARENT);
    		View frame = new View(this);
    		frame.setBackgroundResource(android.R.drawable.alert_dark_frame);
    		frame.setLayoutParams(params);
    		holderLayout.addView(frame);
    		
    		//progressDialog
    		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    		ProgressBar bar = new ProgressBar(this);
    		bar.setLayoutParams(params);
    		holderLayout.addView(bar);

    		final RelativeLayout skipLayer = new RelativeLayout(this);
    		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    		skipLayer.setLayoutParams(params);
    		root.addView(skipLayer);
    		
    		//add skip button
    		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		params.setMargins(0,0,10,10);
    		skip = new Button(this);
    		skip.getBackground().setAlpha(200);
    		skip.setText("Skip");
    		skip.setLayoutParams(params);	
    		// Starts invisible, and nothing in this class makes it visible.
    		skip.setVisibility(View.INVISIBLE);
    		skipLayer.addView(skip);
    		skip.setOnClickListener(new BannerCloseClickListener(this));
    		
    		this.setContentView(root);
    		
    		canPressBackKey = false;
    		wasAdRequested = false;
    		closeOnResume=false;
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is consumed only when canPressBackKey is true, and it then sends the dismissed
            // event through banner, so banner must be set by that point.
            if(keyCode==KeyEvent.KEYCODE_BACK && canPressBackKey) {
            	banner.notifyAMAAdMobListener(AMAAdView.EVENT_DISMISSED);
            	return true;
            }else{
            	return false;
            }
    }
    
    

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		//remove the ad view for types 5 and 3
		if(bannerType==AMAAdView.AD_TYPE_INTERSTITIAL_BANNER_GMG || bannerType==AMAAdView.AD_TYPE_INTERSTITIAL){
			// Detaching clears every child of webviewBanner, so the cached view is free to be
			// added to another parent.
			AMAAdMob.removeViewFromParent(banner);
		}
		
		holderLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Types other than these three are detached on each pause; because wasAdRequested stays
		// false for them, onResume adds them again.
		if(bannerType!=AMAAdView.AD_TYPE_INTERSTITIAL_BANNER_GMG 
				&& bannerType!=AMAAdView.AD_TYPE_INTERSTITIAL
				&& bannerType!=AMAAdView.AD_TYPE_GMG){
			AMAAdMob.removeViewFromParent(banner);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(closeOnResume){
			finish();
		}else{
			if(bannerType!=AMAAdView.AD_TYPE_NONE){
				//first time load, don't load twice for onResume
				if(!wasAdRequested){
					
					// Passing this activity makes AMAAdMob skip its own interstitial load, so the
					// load below is the only one.
					banner = AMAAdMob.addAMAAdView(bannerType,webviewBanner,this, new InterstitialActivityListener(this));
					//add the callback
					if(banner!=null){
						banner.addAMAAdMobListener(callListener, false);
						//load the interstitial from this activity
						if(banner instanceof AdMobInterstitialView){
							((AdMobInterstitialView)banner).loadInterstitial(this);
						}
					}
					
				}
				
				// These three types are requested once per activity instance; any other type is
				// requested again on every resume.
				if(bannerType==AMAAdView.AD_TYPE_INTERSTITIAL_BANNER_GMG 
						|| bannerType==AMAAdView.AD_TYPE_INTERSTITIAL
								|| bannerType==AMAAdView.AD_TYPE_GMG){
					wasAdRequested=true;
				}

			}
		}
	}
    
}
