package com.garsazo.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import com.welvodor.game.PluginManager;
import com.welvodor.hog3dfreebeta.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the ad library on the game's MainActivity under Robolectric: the house banner, the offline
 * fallbacks and each mediation adapter, whose events land in a Recorder or a Mediation.
 */
@RunWith(RobolectricTestRunner.class)
public class AMAAdMobTest {
    private MainActivity activity;
    private RelativeLayout holder;
    private final Recorder recorder = new Recorder();
    private final Mediation mediation = new Mediation();

    /** Records the events an ad view reports to its caller. */
    static class Recorder implements AMAAdMobListener {
        final List<String> events = new ArrayList<>();

        public void onLoadAMAAd(AMAAdView ad) { events.add("loaded"); }
        public void onFailedLoadAMAAd() { events.add("failed"); }
        public void onLeaveAppAMAAd() { events.add("left"); }
        public void onDismissAMAAd() { events.add("dismissed"); }
        public void onFailedLoadBanner(AMAAdView banner) { events.add("banner failed"); }
        public void onFailedLoadInterstitial(AMAAdView banner) { events.add("interstitial failed"); }
    }

    /** AdMob mediation's side: what the adapters report to it. */
    static class Mediation implements CustomEventBannerListener, CustomEventInterstitialListener {
        final List<String> events = new ArrayList<>();
        View banner;

        public void onReceivedAd(View view) { banner = view; events.add("received " + view.getClass().getSimpleName()); }
        public void onReceivedAd() { events.add("received"); }
        public void onClick() { events.add("click"); }
        public void onFailedToReceiveAd() { events.add("failed"); }
        public void onPresentScreen() { events.add("present"); }
        public void onDismissScreen() { events.add("dismiss"); }
        public void onLeaveApplication() { events.add("leave"); }
    }

    /** The ads plugin sets the library up as the game starts. */
    @Before
    public void start() throws Exception {
        // Library state is static and outlives a test, so it is reset before each one.
        PluginManager.instance().onDestroy();
        AMAAdMob.destroy();
        // The house banner starts again from its first image.
        GmgBannerView.bannerIndex = 0;
        // The RevMob adapter keeps its session in a static field; clearing it by reflection makes
        // each test open a new one.
        Field revMobSession = CustomRevMob.class.getDeclaredField("revmob");
        revMobSession.setAccessible(true);
        revMobSession.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        holder = new RelativeLayout(activity);
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Polls for up to 5 s, running the main looper each round so posted callbacks can add
        // their events.
        long end = System.currentTimeMillis() + 5000;
        while (recorder.events.size() < count) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void goOffline() {
        // No active network info makes the library treat the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void houseBannerShowsTheNextImageOpensItsLinkAndSkips() throws Exception {
        AMAAdView ad = AMAAdMob.addAMAAdView(AMAAdView.AD_TYPE_GMG, holder, activity, recorder);
        awaitEvents(1);
        assertEquals(Arrays.asList("loaded"), recorder.events);

        // Child 0 is the image, child 1 the close button.
        ImageView image = (ImageView) ad.getChildAt(0);
        assertEquals(com.welvodor.ads.R.drawable.love_test_calculator_vampire,
                shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garsazo.lovetest.vampire", link.getDataString());
        // The link is started in a new task.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ((Button) ad.getChildAt(1)).performClick();
        assertEquals(Arrays.asList("loaded", "dismissed"), recorder.events);
    }

    @Test
    public void houseBannerWithoutImagesReportsAFailedLoad() throws Exception {
        // With no images both the load and the interstitial fail, hence two events.
        AMAAdMobConfig.setCustomGMGBannerIds(new int[0]);
        AMAAdView ad = AMAAdMob.addAMAAdView(AMAAdView.AD_TYPE_GMG, holder, activity, recorder);
        awaitEvents(2);

        assertEquals(Arrays.asList("failed", "interstitial failed"), recorder.events);
        // The failed view is left empty.
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void offlineBannerShowsTheLoadingViewAndReportsAFailedBanner() throws Exception {
        goOffline();
        AMAAdView ad = AMAAdMob.addAMAAdView(AMAAdView.AD_TYPE_BANNER, holder, activity, recorder);
        awaitEvents(1);

        // Offline, the banner request gives the loading view, already placed in the holder.
        assertTrue(ad instanceof AdMobLoadingView);
        assertEquals(ad, holder.getChildAt(0));
        assertEquals(Arrays.asList("banner failed"), recorder.events);
    }

    /** Mediation runs interstitials in the interstitial activity; type 0 makes it request nothing itself. */
    private static AMAAdMobInterstitialActivity interstitialActivity() {
        AMAAdMobInterstitialActivity.setBannerType(0);
        return Robolectric.buildActivity(AMAAdMobInterstitialActivity.class).setup().get();
    }

    /** The AdMob interstitial that mediation hands to the adapters as their extra. */
    private AdMobInterstitialView adMobInterstitial(AMAAdMobInterstitialActivity host) {
        // Registered with the recorder so a test sees whether the AdMob request goes on or stops.
        AdMobInterstitialView adMob = new AdMobInterstitialView("interstitial-placeholder-id", host, AdSize.BANNER,
                AMAAdView.AD_TYPE_INTERSTITIAL_GMG);
        adMob.addAMAAdMobListener(recorder, false);
        return adMob;
    }

    private CustomEventInterstitial requestInterstitial(CustomEventInterstitial adapter, String label,
            AMAAdMobInterstitialActivity host, AdMobInterstitialView adMob) {
        // Label and extra as mediation passes them; the server parameter and the ad request are
        // null.
        adapter.requestInterstitialAd(mediation, host, label, null, null, adMob);
        return adapter;
    }

    private void requestBanner(CustomEventBanner adapter, String label) {
        // As for interstitials, with a null extra.
        adapter.requestBannerAd(mediation, activity, label, null, AdSize.BANNER, null, null);
    }

    private static TextView shownInterstitial() {
        // The dialog's content holds the ad's text view as its first child.
        return (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private TextView shownBanner() {
        return (TextView) ((ViewGroup) mediation.banner).getChildAt(0);
    }

    @Test
    public void appFloodShowsItsReceivedAdAndItsTimeoutNoLongerFailsIt() throws Exception {
        AMAAdMobInterstitialActivity host = interstitialActivity();
        CustomEventInterstitial appFlood = requestInterstitial(new CustomAppFlood(), "CustomAppFlood", host,
                adMobInterstitial(host));
        idle();
        // Received but not presented: the AppFlood ad waits for showInterstitial.
        assertEquals(Arrays.asList("received"), mediation.events);

        // The timeout task runs on AsyncTask's serial executor: this one runs after it has posted its event.
        CountDownLatch pastTimeout = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(pastTimeout::countDown);
        assertTrue(pastTimeout.await(60, TimeUnit.SECONDS));
        idle();
        // A timeout after the ad arrived must not report a failure to the recorder.
        assertEquals(Collections.emptyList(), recorder.events);

        appFlood.showInterstitial();
        assertEquals("appflood-placeholder-key", shownInterstitial().getText());
        shownInterstitial().performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // A click leaves the app; closing the dialog dismisses.
        assertEquals(Arrays.asList("received", "leave", "dismiss"), mediation.events);
    }

    @Test
    public void appFloodOfflineFailsTheAdMobInterstitialAtOnce() throws Exception {
        goOffline();
        AMAAdMobInterstitialActivity host = interstitialActivity();
        requestInterstitial(new CustomAppFlood(), "CustomAppFlood", host, adMobInterstitial(host));
        awaitEvents(1);

        // Offline, the adapter fails the AdMob interstitial itself and tells mediation nothing.
        assertEquals(Arrays.asList("interstitial failed"), recorder.events);
        assertEquals(Collections.emptyList(), mediation.events);
    }

    @Test
    public void chartboostShowsItsAdAndAClickLeavesAndDismisses() {
        AMAAdMobInterstitialActivity host = interstitialActivity();
        requestInterstitial(new CustomChartBoost(), "CustomChartBoost", host, adMobInterstitial(host));
        idle();
        // ChartBoost presents as soon as it is received, without showInterstitial.
        assertEquals(Arrays.asList("received", "present"), mediation.events);
        assertEquals("chartboost-placeholder-app", shownInterstitial().getText());

        shownInterstitial().performClick();
        idle();
        // A click both leaves and dismisses.
        assertEquals(Arrays.asList("received", "present", "leave", "dismiss"), mediation.events);
    }

    @Test
    public void leadBoltShowsItsAdAndClosingItDismisses() {
        AMAAdMobInterstitialActivity host = interstitialActivity();
        requestInterstitial(new CustomLeadBolt(), "CustomLeadBolt", host, adMobInterstitial(host));
        idle();
        assertEquals(Arrays.asList("received", "present"), mediation.events);
        assertEquals("000000000", shownInterstitial().getText());

        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Closing without a click reports only the dismissal.
        assertEquals(Arrays.asList("received", "present", "dismiss"), mediation.events);
    }

    @Test
    public void millennialInterstitialIsCachedThenShownAndClosesItsActivityOnResume() {
        AMAAdMobInterstitialActivity host = interstitialActivity();
        // No label and no extra are needed by this adapter.
        CustomEventInterstitial millennial = requestInterstitial(new CustomMillenialInterstital(), null, host, null);
        idle();
        assertEquals(Arrays.asList("received", "present"), mediation.events);
        // The host activity is set to close when it resumes after the ad.
        assertTrue(host.closeOnResume);

        millennial.showInterstitial();
        assertEquals("00000", shownInterstitial().getText());
        shownInterstitial().performClick();
        // A click reports leaving but no dismissal.
        assertEquals(Arrays.asList("received", "present", "leave"), mediation.events);
    }

    @Test
    public void revMobShowsItsLoadedAdWhichLeavesOnClickAndDismisses() {
        AMAAdMobInterstitialActivity host = interstitialActivity();
        CustomEventInterstitial revMob = requestInterstitial(new CustomRevMob(), "CustomRevMob", host,
                adMobInterstitial(host));
        idle();
        assertEquals(Arrays.asList("received", "present"), mediation.events);

        revMob.showInterstitial();
        assertEquals("revmob-placeholder-app", shownInterstitial().getText());
        shownInterstitial().performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(Arrays.asList("received", "present", "leave", "dismiss"), mediation.events);
    }

    @Test
    public void smartMadInterstitialIsShownAndLeavesOnClickAndDismisses() {
        AMAAdMobConfig.setSmartMadAppId("smartmad-app");
        AMAAdMobConfig.setSmartMadInterstitialId("smartmad-interstitial");
        AMAAdMobInterstitialActivity host = interstitialActivity();
        CustomEventInterstitial smartMad = requestInterstitial(new CustomSmartMadInterstitial(), null, host, null);
        idle();
        // Received without a present event, until showInterstitial.
        assertEquals(Arrays.asList("received"), mediation.events);

        smartMad.showInterstitial();
        assertEquals("smartmad-interstitial", shownInterstitial().getText());
        shownInterstitial().performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(Arrays.asList("received", "leave", "dismiss"), mediation.events);
    }

    @Test
    public void interstitialAdaptersFailWithoutTheirIdOrWhenTheNetworkHasNoAd() {
        AMAAdMobInterstitialActivity host = interstitialActivity();
        AdMobInterstitialView adMob = adMobInterstitial(host);
        AMAAdMobConfig.setLeadBoltSectionID(null);
        requestInterstitial(new CustomLeadBolt(), "CustomLeadBolt", host, adMob);
        // A missing LeadBolt id fails at once, before the looper runs.
        assertEquals(Arrays.asList("failed"), mediation.events);

        AMAAdMobConfig.setRevMobAppID("");
        requestInterstitial(new CustomRevMob(), "CustomRevMob", host, adMob);
        adMob.loadInterstitial(host);
        idle();
        // The empty RevMob id fails only once the looper has run.
        assertEquals(Arrays.asList("failed", "failed"), mediation.events);
        assertEquals("the AdMob request is stopped", Collections.emptyList(), recorder.events);
    }

    @Test
    public void adaptersWhoseRequestFailedForWantOfAnIdCanBeDestroyed() {
        AMAAdMobConfig.setInneractiveAppID(null);
        CustomEventBanner innerActive = new CustomInnerActive();
        requestBanner(innerActive, "CustomInnerActive");
        AMAAdMobConfig.setLeadBoltSectionID(null);
        AMAAdMobInterstitialActivity host = interstitialActivity();
        CustomEventInterstitial leadBolt = requestInterstitial(new CustomLeadBolt(), "CustomLeadBolt", host, adMobInterstitial(host));
        assertEquals(Arrays.asList("failed", "failed"), mediation.events);

        // Destroying an adapter whose request failed must not throw.
        innerActive.destroy();
        leadBolt.destroy();
    }

    @Test
    public void innerActiveBannerIsReceivedAtOnceAndClicks() {
        requestBanner(new CustomInnerActive(), "CustomInnerActive");
        // InnerActive reports the banner before the looper runs; its text appears only after.
        assertEquals(Arrays.asList("received InneractiveAd"), mediation.events);

        idle();
        assertEquals("inneractive-placeholder-app", shownBanner().getText());
        shownBanner().performClick();
        assertEquals(Arrays.asList("received InneractiveAd", "click"), mediation.events);
    }

    @Test
    public void jumpTapBannerIsReceivedAndClicks() {
        requestBanner(new CustomJumpTapBanner(), "CustomJumpTapBanner");
        idle();
        assertEquals(Arrays.asList("received JtAdView"), mediation.events);
        assertEquals("jumptap-placeholder-spot", shownBanner().getText());

        shownBanner().performClick();
        assertEquals(Arrays.asList("received JtAdView", "click"), mediation.events);
    }

    @Test
    public void millennialBannerIsReceived() {
        requestBanner(new CustomMillenialBanner(), "CustomMillenialBanner");
        idle();

        assertEquals(Arrays.asList("received MMAdView"), mediation.events);
        assertEquals("00001", shownBanner().getText());
    }

    @Test
    public void mobclixBannerIsReceivedAndClicks() {
        requestBanner(new CustomMobclix(), "CustomMobclix");
        idle();
        assertEquals(Arrays.asList("received MobclixMMABannerXLAdView"), mediation.events);
        assertEquals("mobclix-placeholder-app", shownBanner().getText());

        shownBanner().performClick();
        assertEquals(Arrays.asList("received MobclixMMABannerXLAdView", "click"), mediation.events);
    }

    @Test
    public void smartMadBannerIsReceivedAndClicks() {
        AMAAdMobConfig.setSmartMadAppId("smartmad-app");
        AMAAdMobConfig.setSmartMadBannerId("smartmad-banner");
        requestBanner(new CustomSmartMadBanner(), "CustomSmartMadBanner");
        idle();
        assertEquals(Arrays.asList("received SMAdBannerView"), mediation.events);
        assertEquals("smartmad-banner", shownBanner().getText());

        shownBanner().performClick();
        assertEquals(Arrays.asList("received SMAdBannerView", "click"), mediation.events);
    }

    @Test
    public void bannerAdaptersFailWithoutTheirIdOrWhenTheNetworkHasNoAd() {
        AMAAdMobConfig.setJumpTapSpotId(null);
        requestBanner(new CustomJumpTapBanner(), "CustomJumpTapBanner");
        // A missing JumpTap spot id fails at once; the empty Millennial id below fails only after
        // the looper runs.
        assertEquals(Arrays.asList("failed"), mediation.events);

        AMAAdMobConfig.setMillenialBannerApid("");
        requestBanner(new CustomMillenialBanner(), "CustomMillenialBanner");
        idle();
        assertEquals(Arrays.asList("failed", "failed"), mediation.events);
    }
}
