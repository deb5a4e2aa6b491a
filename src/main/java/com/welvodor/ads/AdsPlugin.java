/*
 * Connects the game to a mediation ad library: it places a banner, opens interstitial and
 * offerwall activities, and sends offerwall coin results back to the game as messages.
 * onActivityCreate must run first. It copies placement and network ids from GameConfig into
 * AMAAdMobConfig, obtains the AMAAdMob instance and adds a full-screen banner container.
 * showBanner and hideBanner set the shared hasBanner flag and post view work to the UI thread,
 * while pause and resume remove the banner view and add it again. checkOfferwallCoins queries
 * SponsorPay and Tapjoy, whose listeners report each result as "sdk/amount", the same format
 * spendCoins parses.
 */
package com.welvodor.ads;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garsazo.ads.AMAAdMob;
import com.garsazo.ads.AMAAdMobConfig;
import com.garsazo.ads.AMAAdView;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.UserId;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.ArrayList;
import java.util.List;

public class AdsPlugin extends MandoPlugin {

private static final String TAG = "Mando / Ads";
    /**
     * Static, so the same plugin survives activity recreation; each onActivityCreate replaces
     * m_oActivity on it.
     */
    private static AdsPlugin s_oInstance = null;

    private Activity m_oActivity;
    /**
     * Ad view currently placed in _bannerView, or null after hideBanner; pausing removes it from
     * its parent without clearing this reference.
     */
    private AMAAdView banner;
    private RelativeLayout _bannerView;
    /**
     * True once the game has asked for a banner and has not hidden it; addBanner only places a
     * view while it is set, so it decides whether resuming restores the banner.
     */
    private boolean hasBanner = false ;
    /**
     * Set only when the size lookup in onActivityCreate fails and never reset, after which
     * showBanner returns before doing anything.
     */
    private boolean _disableBannerAds = false;

    /**
     * Holds the two listeners of the latest checkOfferwallCoins call; each call replaces the whole
     * list.
     */
    private List<OfferwallRequestListener> _offerwallListeners;

    /**
     * Creates the plugin on the first call and returns that same object on every later call.
     */
    public static AdsPlugin instance()
    {
        if (s_oInstance == null)
            s_oInstance = new AdsPlugin();
        return s_oInstance;
    }

    public String getName()
    {
        return "com.welvodor.ads";
    }

    public void onActivityCreate(Activity oActivity, Bundle savedInstanceState)
    {
        logd(TAG, "AdsPlugin.onActivityCreate");
        m_oActivity = oActivity;

        hasBanner = false ;

        String MEDIATION_ID_BANNER = GameConfig.getString("mando.ama.mediation.id.banner");
        String MEDIATION_ID_SPLASH = GameConfig.getString("mando.ama.mediation.id.splash");
        String MEDIATION_ID_INTERSTITIAL_FULL = GameConfig.getString("mando.ama.mediation.id.interstitial.full");

        String MEDIATION_ID_INTERSTITIAL_OFFERS = GameConfig.getString("mando.ama.mediation.id.interstitial.offers");


        // Placement ids indexed by ad type; unused slots stay null.
        String [] adMobids = new String[] {
                 null,
                 MEDIATION_ID_BANNER,
                 MEDIATION_ID_SPLASH,
                 MEDIATION_ID_INTERSTITIAL_FULL,
                 null,
                 MEDIATION_ID_INTERSTITIAL_FULL,
                 null,
                 MEDIATION_ID_INTERSTITIAL_FULL,
                 MEDIATION_ID_INTERSTITIAL_OFFERS,
        };

        // Set before AMAAdMob.getInstance below, like every other config value in this method.
        AMAAdMobConfig.setAdMobPlacemetsIds(adMobids);

        // Images and store links are listed in the same order, so each image sits at the same
        // index as its link.
        int [] AMA_BANNERS = {
                R.drawable.love_test_calculator_vampire,
        		R.drawable.animal_tycoon
        };
		
        String [] AMA_LINKS = new String[] {
                "https://play.google.com/store/apps/details?id=com.garsazo.lovetest.vampire",
        		"https://play.google.com/store/apps/details?id=com.shinypix.apt"
        };  

        AMAAdMobConfig.setCustomGMGBannerIds(AMA_BANNERS);
        AMAAdMobConfig.setCustomGMGLinks(AMA_LINKS);

        String CHARTBOOST_APP_ID = GameConfig.getString("mando.chartboost.appid");
        String CHARTBOOST_SIGNATURE = GameConfig.getString("mando.chartboost.signature");
        String INNERACTIVE_APPID = GameConfig.getString("mando.inneractive.appid");
        String LEADBOLT_SECTIONID = GameConfig.getString("mando.leadbolt.sectionid");
        String REVMOB_APPID = GameConfig.getString("mando.revmov.appid");
        String TAPJOY_APPID = GameConfig.getString("mando.tapjoy.appid");
        String TAPJOY_KEY = GameConfig.getString("mando.tapjoy.key");
        String SPONSORPAY_APPID = GameConfig.getString("mando.sponsorpay.appid");
        String SPONSORPAY_KEY = GameConfig.getString("mando.sponsorpay.key");

        String MILLENIAL_INTERSTITIAL_APP_ID = GameConfig.getString("mando.millenial.interstitial.appid");
        String MILLENIAL_BANNER_APP_ID = GameConfig.getString("mando.millenial.banner.appid");

        String APPFLOOD_APPKEY = GameConfig.getString("mando.appflood.appkey");
        String APPFLOOD_SECRETKEY = GameConfig.getString("mando.appflood.secretkey");

        String JUMPTAP_APPID = GameConfig.getString("mando.jumptap.site.alias");
        String JUMPTAP_PUBLISHERID = GameConfig.getString("mando.jumptap.publisher.alias");
        String JUMPTAP_SPOTID = GameConfig.getString("mando.jumptap.ad.spot.alias");


        // These four networks are configured only when their id is non-empty; the networks after
        // them are set unconditionally, even with empty ids.
        if(CHARTBOOST_APP_ID.length() > 0) {
            AMAAdMobConfig.setChartBoostAppID(CHARTBOOST_APP_ID);
            AMAAdMobConfig.setChartBoostAppSignatureID(CHARTBOOST_SIGNATURE);
        }
        if(INNERACTIVE_APPID.length() > 0) {
            AMAAdMobConfig.setInneractiveAppID(INNERACTIVE_APPID);
        }
        if(LEADBOLT_SECTIONID.length() > 0) {
            AMAAdMobConfig.setLeadBoltSectionID(LEADBOLT_SECTIONID);
        }
        if(REVMOB_APPID.length() > 0) {
            AMAAdMobConfig.setRevMobAppID(REVMOB_APPID);
        }

        AMAAdMobConfig.setTapJoyAppID(TAPJOY_APPID);
        AMAAdMobConfig.setTapJoySecretKey(TAPJOY_KEY);
        // The generated user id is stored in the config, and checkOfferwallCoins reads it back
        // from there together with the key and app id.
        String sponsorPayUserID = UserId.getAutoGenerated( m_oActivity );
        AMAAdMobConfig.setSponsorPayAppID(SPONSORPAY_APPID);
        AMAAdMobConfig.setSponsorPayUserID(sponsorPayUserID);
        AMAAdMobConfig.setSponsorPaySecretKey(SPONSORPAY_KEY);


        AMAAdMobConfig.setAppFloodAppID(APPFLOOD_APPKEY);
        AMAAdMobConfig.setAppFloodAppSecret(APPFLOOD_SECRETKEY);


        AMAAdMobConfig.setMillenialInterstitialApid(MILLENIAL_INTERSTITIAL_APP_ID);
        AMAAdMobConfig.setMillenialBannerApid(MILLENIAL_BANNER_APP_ID);

        AMAAdMobConfig.setJumpTapAppId(JUMPTAP_APPID);
        AMAAdMobConfig.setJumpTapPublisherId(JUMPTAP_PUBLISHERID);
        AMAAdMobConfig.setJumpTapSpotId(JUMPTAP_SPOTID);

        // Called only after every id above has been stored.
        AMAAdMob.getInstance(m_oActivity);

        // The banner layout is laid over the existing content at full size; _bannerView is the
        // container inside it that addBanner fills.
        View bannerLayout = View.inflate(m_oActivity, R.layout.banner, null);
        m_oActivity.addContentView(bannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _bannerView = m_oActivity.findViewById(R.id.webviewMandoBanner);

        Point size = new Point();
        Display display = m_oActivity.getWindowManager().getDefaultDisplay();
        // Display.getSize is missing on older platform versions, so a NoSuchMethodError falls back
        // to the older width and height getters.
        try {
            display.getSize(size);
        } catch(NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }


        // If this throws NoSuchMethodError, banner ads stay off for the life of this plugin object
        // through _disableBannerAds.
        try {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, m_oActivity.getResources().getDisplayMetrics());

            float coeff = ((float) size.y / 1080.0f) * 92.0f / px;
            logd(TAG, "size.y=" + size.y + ", coeff=" + coeff + "y=" + px);

        } catch(NoSuchMethodError e) {
            logd(TAG, "Cannot resize ads.");
            _disableBannerAds = true;
        }

    	TapjoyConnect.getTapjoyConnectInstance().cacheVideos();

    }

    /**
     * Converts a fixed 53 dp to pixels and rounds to the nearest pixel: at density 2.0 that is
     * 106.0 + 0.5, giving 106, and at 1.5 it is 79.5 + 0.5, giving 80.
     */
    public int getBannerAdsHeightInPixels() {

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53.0f, m_oActivity.getResources().getDisplayMetrics());
        return (int)(px + 0.5f);

    }

    /**
     * Gives the same 53 dp height as a fraction of the screen height, without rounding: 106 px on
     * a screen 1920 px tall gives about 0.055.
     */
    public float getBannerAdsHeightInRatio() {

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53.0f, m_oActivity.getResources().getDisplayMetrics());

        Point size = new Point();
        Display display = m_oActivity.getWindowManager().getDefaultDisplay();
        try {
           display.getSize(size);
        } catch(NoSuchMethodError e) {
           size.x = display.getWidth();
           size.y = display.getHeight();
        }


        return px / size.y;
    }

    /**
     * Clears the activity and destroys AMAAdMob, so methods that use m_oActivity need a new
     * onActivityCreate afterwards.
     */
    public void onActivityDestroy()
    {
        logd(TAG, "AdsPlugin.onActivityDestroy");
        m_oActivity = null;
        AMAAdMob.destroy();
    }

    /**
     * Only detaches the view; banner and hasBanner are kept, so resuming can put a banner back.
     */
    public void onActivityPause(Activity oActivity)
    {
        logd(TAG, "AdsPlugin.onActivityPause");
        AMAAdMob.removeViewFromParent( banner );
    }

    /**
     * Calls addBanner directly on the caller's thread, whereas showBanner posts it to the UI
     * thread.
     */
    public void onActivityResume(Activity activity)
    {
        logd(TAG, "AdsPlugin.onActivityResume");
        addBanner();
    }

    /**
     * Posted by showBanner so that the banner view is created on the UI thread.
     */
    private class CreateBannerRequest implements Runnable {
        public void run() {
            addBanner();
        }
    }

    /**
     * Creates a new banner ad view in _bannerView whenever a banner is wanted and the container
     * exists; the previous reference is overwritten, not removed.
     */
    public void addBanner() {
        if(hasBanner && _bannerView != null){
            logd(TAG, "AdsPlugin.addBanner");
            banner = AMAAdMob.addAMAAdView(AMAAdView.AD_TYPE_BANNER, _bannerView, m_oActivity, null);
        }
    }

    public void cacheInterstitial(String sLocation)
    {
        logd(TAG, "AdsPlugin.cacheInterstitial: NOT IMPLEMENTED");
    }

    /**
     * sLocation is only logged, and every call opens the same interstitial type with a listener
     * that only logs.
     */
    public void showInterstitial(String sLocation)
    {
        logd(TAG, "AdsPlugin.showInterstitial: " + sLocation);


        AMAAdMob.startAMAAdInterstitialActivity(m_oActivity, AMAAdView.AD_TYPE_INTERSTITIAL_GMG, new InterstitialActivityListener());
    }

    public void showBanner(String sLocation)
    {
        logd(TAG, "AdsPlugin.onShowBanner: " + sLocation);

        if (_disableBannerAds) {
            logd(TAG, "AdsPlugin.onShowBanner: Banner ads are disabled.");
            return;
        }

        // The location "None" means hide; any other value shows the banner.
        if (sLocation.equals("None")) {
            hideBanner();
            return;
        }


        // Only the first show after a hide posts a create request; further shows while hasBanner
        // is set do nothing.
        if(!hasBanner) {
            hasBanner = true;
            m_oActivity.runOnUiThread(new CreateBannerRequest());
        }

    }

    public void hideBanner()
    {
        logd(TAG, "AdsPlugin.onHideBanner");

        // The flag is cleared on the caller's thread, so a showBanner that follows posts its create
        // request; the view is removed on the UI thread, in the same order as the posted requests.
        hasBanner = false;
        m_oActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (banner != null)
                {
                    AMAAdMob.removeViewFromParent( banner );
                    banner = null;
                }
            }
        } );
    }

    enum EOfferwallType
    {
        E_OFFERWALL_AUTO,
        E_OFFERWALL_TAPJOY,
        E_OFFERWALL_SPONSORPAY
    }

    public void showOfferwall()
    {
        logd(TAG, "AdsPlugin.showOfferwall: ");

        final EOfferwallType eType = EOfferwallType.E_OFFERWALL_AUTO;
        switch (eType)
        {
            case E_OFFERWALL_AUTO:
                logd(TAG, "AdsPlugin.showOfferwall: AUTO");
                // No listener is passed, so closing or failing to load the offerwall is not
                // reported to this plugin.
                AMAAdMob.startAMAAdInterstitialActivity(m_oActivity, AMAAdView.AD_TYPE_OFFERWALL_INTERSTITIAL, null);
                logd(TAG, "AdsPlugin.showOfferwall: AUTO Started Interstitial Activity");
                break;

            case E_OFFERWALL_TAPJOY:
            {
                Log.d(TAG,"onShowOffer().");
                TapjoyConnect oInstance = TapjoyConnect.getTapjoyConnectInstance();

                if (oInstance != null) {
                    oInstance.showOffers();
                } else {
                    Log.d(TAG,"TapjoyConnect instance is null!!!!in onShowOffer()");
                }
                break;
            }


        }
    }

    /**
     * As an inner class, every subclass can reach the plugin's sendCompressedMessage; a result is
     * sent as "sdk/amount", for example "TapJoy/40".
     */
    public abstract class OfferwallRequestListener {
        protected boolean _bIsRunning = true;

        public boolean isRunning() {
            return _bIsRunning;
        }

        protected void sendAmountToSave(String sdk, int amountToSave) {
            sendCompressedMessage(sdk + "/" + amountToSave);
        }
    }

    public class OfferwallRequestListenerSP
        extends OfferwallRequestListener
        implements SPCurrencyServerListener {

        private final String SDK = "SponsorPay";

        @Override
        public void onSPCurrencyServerError( CurrencyServerAbstractResponse response ) {
            Log.e(TAG, "SponsorPay Error: " + response.getErrorMessage() );
            // An error is reported as zero coins, so the game still gets a reply.
            sendAmountToSave(SDK, 0);
        }

        @Override
        public void onSPCurrencyDeltaReceived(
                CurrencyServerDeltaOfCoinsResponse response ) {
            // Forwards the change in coins reported by the server, cast to int.
            sendAmountToSave(SDK, (int) response.getDeltaOfCoins());
        }

    }
    public class OfferwallRequestListenerTJ
        extends OfferwallRequestListener
        implements TapjoyNotifier, TapjoySpendPointsNotifier {

        private final String SDK = "TapJoy";

        public void getUpdatePointsFailed(String error)
        {
            logd(TAG, "TapJoy getUpdatePointsFailed() " + error);

            sendAmountToSave(SDK, 0);
        }

        /**
         * Sends the reported point total rather than a change, so a total of 40 becomes
         * "TapJoy/40".
         */
        public void getUpdatePoints(String currencyName, int pointTotal)
        {
            TapjoyConnect.getTapjoyConnectInstance();
            sendAmountToSave(SDK, pointTotal);

        }

        /**
         * The results of spending points are only logged and nothing is sent to the game.
         */
        public void getSpendPointsResponse(String currencyname, int pointTotal) {
            logd(TAG, "getSpendPointsResponse( " + currencyname + ", " + pointTotal + " )");
        }

        public void getSpendPointsResponseFailed(String error) {
            logd(TAG, "getSpendPointsResponseFailed( " + error + " )");
        }

    }

    /**
     * Passes the "sdk/amount" string through sendMessage to the receiver and method named here.
     */
    private void sendCompressedMessage(String compressedMessage) {
        sendMessage( "MandoAmaAdsAndroidManager", "OnOfferwallCoinsReceived", compressedMessage );
    }


    /**
     * Expects the "sdk/amount" form: "TapJoy/15" splits into "TapJoy" and 15 and spends 15 points,
     * while any other SDK name, or an amount of zero, sends no request.
     */
    public void spendCoins( String sdkAndCoins )
    {
        String[] slicedString = sdkAndCoins.split("/");
        String sdk = slicedString[0];

        if ( "TapJoy".equals(sdk) ) {
            int amountOfCoins = Integer.parseInt(slicedString[1]);

            TapjoyConnect oInstance = TapjoyConnect.getTapjoyConnectInstance();
            if (oInstance != null && amountOfCoins != 0) {
                oInstance.spendTapPoints(amountOfCoins, new OfferwallRequestListenerTJ());
            }
        }
    }

    /**
     * Replaces the stored listener list and then asks both SDKs for coins; each answer arrives
     * later through its listener's callback.
     */
    public void checkOfferwallCoins()
    {
        OfferwallRequestListenerSP requestListenerSP = new OfferwallRequestListenerSP();
        OfferwallRequestListenerTJ requestListenerTJ = new OfferwallRequestListenerTJ();

        _offerwallListeners = new ArrayList<OfferwallRequestListener>(2);
        _offerwallListeners.add(requestListenerSP);
        _offerwallListeners.add(requestListenerTJ);


        // A RuntimeException from the SponsorPay call is logged and not rethrown, so the Tapjoy
        // query below still runs.
        try {
            SponsorPayPublisher.requestNewCoins(
                    m_oActivity,
                    AMAAdMobConfig.getSponsorPayUserID(),
                    requestListenerSP,
                    null,
                    AMAAdMobConfig.getSponsorPaySecretKey(),
                    AMAAdMobConfig.getSponsorPayAppID()
            );
        } catch (RuntimeException ex) {
            Log.e(TAG, "SponsorPay SDK Exception: ", ex);
        }

        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(requestListenerTJ);
    }

}
