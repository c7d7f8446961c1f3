/*
 * Drives home as reached through the launch flow: the tab buttons bring their pages and tint, back
 * shows a rate-us dialog, and a counter kept under ad_after_click in the QUICK_PREFS preferences
 * decides when the interstitial shows. The ad tests read home's private interstitialAd and the
 * ad's adListener by reflection through field and declared; one test swaps the listener to count
 * closes. setUp clears the preferences so that every test starts the counter at zero. click idles
 * the looper after each press, so pages and the count settle before they are checked.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.ImageDetailActivity;
import com.solnotix.statusstoriesaver.activity.MoreActivity;
import com.solnotix.statusstoriesaver.activity.SavedMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/** Home: its tabs, the rate-us dialog on back, and the banner and interstitial count. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("QUICK_PREFS", Context.MODE_PRIVATE);
        // commit rather than apply, so the clear is written before the test runs.
        prefs.edit().clear().commit();
    }

    @Test
    public void tabButtonsBringTheirPagesAndTintTheChosenOne() {
        HomeActivity home = AppDriver.startHome().get();
        String noImages = home.getString(R.string.msg_no_image_status);
        String noVideos = home.getString(R.string.msg_no_video_status);
        // The first page is the images page, and it shows its no-image message.
        assertTrue(shownPage(home).contains(noImages));
        assertTinted(home, R.id.btn_whatsapp_images);

        click(home, R.id.btn_whatsapp_videos);
        AppDriver.waitFor(() -> shownPage(home).contains(noVideos));
        assertTinted(home, R.id.btn_whatsapp_videos);

        click(home, R.id.btn_categories);
        // The categories page is recognised by its Images and Videos labels, each on its own line
        // of describe's output.
        AppDriver.waitFor(() -> shownPage(home).contains("Images\n") && shownPage(home).contains("Videos\n"));
        assertTinted(home, R.id.btn_categories);

        click(home, R.id.btn_whatsapp_images);
        AppDriver.waitFor(() -> shownPage(home).contains(noImages));
        assertTinted(home, R.id.btn_whatsapp_images);

        click(home, R.id.img_settings);
        assertEquals(MoreActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void backShowsRateUsDialog() {
        HomeActivity home = AppDriver.startHome().get();

        // The first back press shows the dialog instead of finishing. Rate now opens the market
        // page and closes the dialog, but home keeps running.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_rate_now).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.solnotix.statusstoriesaver",
                store.getAction() + " " + store.getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back press shows the dialog again; later closes it and finishes home.
        home.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.btn_later).performClick();
        assertFalse(again.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerMakesRoomAndEveryFourthCountShowsTheInterstitial() throws Exception {
        // One status file, so the images page has a thumbnail to click.
        new File(AppDriver.statusesDir(), "a.jpg").createNewFile();
        HomeActivity home = AppDriver.startHome().get();
        View banner = home.findViewById(R.id.adView), pager = home.findViewById(R.id.viewPager);
        // Once the banner shows, the pager's bottom padding must equal the banner's height.
        AppDriver.waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getHeight() > 0
                && pager.getPaddingBottom() == banner.getHeight());

        InterstitialAd interstitial = field(home, "interstitialAd");
        AppDriver.waitFor(() -> home.findViewById(R.id.img_status) != null);
        home.findViewById(R.id.img_status).performClick();
        assertEquals(ImageDetailActivity.class.getName(), nextStarted(home));
        // Opening a status counts 1, and the videos and categories tabs bring it to 3. No ad
        // listener is set yet, so the interstitial has not been shown.
        assertEquals(1, count());
        click(home, R.id.btn_whatsapp_videos);
        click(home, R.id.btn_categories);
        assertEquals(3, count());
        assertNull(field(interstitial, "adListener"));

        // Switching to images is the fourth counted action: the counter goes back to 0 and home's
        // listener appears on the ad.
        click(home, R.id.btn_whatsapp_images);
        assertEquals(0, count());
        // Watch the shown ad close; home's own listener still hears it.
        AdListener homeListener = field(interstitial, "adListener");
        // One-element array, so the anonymous listener can change the count.
        int[] closes = {0};
        declared(interstitial, "adListener").set(interstitial, new AdListener() {
            @Override
            public void onAdClosed() {
                closes[0]++;
                homeListener.onAdClosed();
            }
        });
        // The close falls due between 150 and 200 ms of looper time: none after 150 ms, one after
        // 200 ms.
        AppDriver.advance(150);
        assertEquals(0, closes[0]);
        AppDriver.advance(50);
        assertEquals(1, closes[0]);
        // After the close the interstitial is loaded again.
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void closingScreensCountsWithoutShowing() throws Exception {
        HomeActivity home = AppDriver.startHome().get();
        InterstitialAd interstitial = field(home, "interstitialAd");

        // Built on their own, the more and saved-media screens also count: saved media, then each
        // back button, bring the count to 3, and the back press to 4, without showing the ad.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.layout_saved_media).performClick();
        more.findViewById(R.id.img_back).performClick();
        SavedMediaActivity saved = Robolectric.buildActivity(SavedMediaActivity.class).setup().get();
        saved.findViewById(R.id.img_back).performClick();
        assertEquals(3, count());
        saved.onBackPressed();
        assertEquals(4, count());
        assertNull(field(interstitial, "adListener"));
        // The next counted action is past the fourth: it starts the count again.
        click(home, R.id.btn_whatsapp_images);
        // With the count at 4, this action shows the ad and resets the count to 0.
        assertEquals(0, count());
        assertNotNull(field(interstitial, "adListener"));
    }

    /**
     * Reads 0 when the key is absent, as it is after setUp's clear.
     */
    private int count() { return prefs.getInt("ad_after_click", 0); }

    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // A condition that is always true just idles the main looper once.
        AppDriver.waitFor(() -> true);
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // The texts of the pager's page that is on screen.
    private static String shownPage(HomeActivity home) {
        ViewGroup pager = home.findViewById(R.id.viewPager);
        // The pager can hold pages besides the one on screen as children; the first visible child
        // is taken, and an empty string is returned if there is none.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) return AppDriver.describe(pager.getChildAt(i));
        return "";
    }

    private static void assertTinted(HomeActivity home, int chosen) {
        int on = home.getResources().getColor(R.color.colorImageHeader);
        int off = home.getResources().getColor(R.color.colorImageGreenDisable);
        for (int id : new int[] {R.id.btn_whatsapp_images, R.id.btn_whatsapp_videos, R.id.btn_categories}) {
            // Compares the filter with equals, so each button needs a PorterDuffColorFilter in
            // SRC_ATOP mode with exactly the on or off color.
            assertEquals(new PorterDuffColorFilter(id == chosen ? on : off, PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) home.findViewById(id)).getColorFilter());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // The cast is unchecked: T comes from the caller's target type, so a wrong type fails with
        // a ClassCastException at the call site.
        return (T) declared(owner, name).get(owner);
    }

    private static Field declared(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so the
        // field must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
