package com.garsazo.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvodor.game.PluginManager;
import com.welvodor.hog3dfreebeta.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMAAdMobTest {
    private MainActivity activity;
    private RelativeLayout holder;
    private final Recorder recorder = new Recorder();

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

    /** The ads plugin sets the library up as the game starts. */
    @Before
    public void start() {
        PluginManager.instance().onDestroy();
        AMAAdMob.destroy();
        GmgBannerView.bannerIndex = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        holder = new RelativeLayout(activity);
    }

    private void awaitEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (recorder.events.size() < count) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void houseBannerShowsTheNextImageOpensItsLinkAndSkips() throws Exception {
        AMAAdView ad = AMAAdMob.addAMAAdView(AMAAdView.AD_TYPE_GMG, holder, activity, recorder);
        awaitEvents(1);
        assertEquals(Arrays.asList("loaded"), recorder.events);

        ImageView image = (ImageView) ad.getChildAt(0);
        assertEquals(com.welvodor.ads.R.drawable.love_test_calculator_vampire,
                shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garsazo.lovetest.vampire", link.getDataString());
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ((Button) ad.getChildAt(1)).performClick();
        assertEquals(Arrays.asList("loaded", "dismissed"), recorder.events);
    }

    @Test
    public void houseBannerWithoutImagesReportsAFailedLoad() throws Exception {
        AMAAdMobConfig.setCustomGMGBannerIds(new int[0]);
        AMAAdView ad = AMAAdMob.addAMAAdView(AMAAdView.AD_TYPE_GMG, holder, activity, recorder);
        awaitEvents(2);

        assertEquals(Arrays.asList("failed", "interstitial failed"), recorder.events);
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void offlineBannerShowsTheLoadingViewAndReportsAFailedBanner() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AMAAdView ad = AMAAdMob.addAMAAdView(AMAAdView.AD_TYPE_BANNER, holder, activity, recorder);
        awaitEvents(1);

        assertTrue(ad instanceof AdMobLoadingView);
        assertEquals(ad, holder.getChildAt(0));
        assertEquals(Arrays.asList("banner failed"), recorder.events);
    }
}
