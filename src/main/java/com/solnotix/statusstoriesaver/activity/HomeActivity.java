/*
 * The portrait home screen hosts a three-page pager, sizes its header and tab views as percentages
 * of the screen, and runs a banner ad and an interstitial ad. onCreate must call initContext,
 * readScreenSize, computeSizes and setupViews in that order, because the sizes need the screen
 * read and the adapter's fragments read the static screen size. Tapping a tab goes through onClick
 * to selectTab, which tints the buttons, raises the static page count and moves the pager. Every
 * click also counts toward maybeShowInterstitial, which other classes reach through the static
 * getInstance.
 */
package com.solnotix.statusstoriesaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.fragment.CategoryTabsFragment;
import com.solnotix.statusstoriesaver.fragment.StatusImagesFragment;
import com.solnotix.statusstoriesaver.prefs.AdClickPrefs;
import com.solnotix.statusstoriesaver.utils.AppUtils;
import com.solnotix.statusstoriesaver.widget.CustomViewPager;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {
    private TextView headerText;
    private ImageView imagesButton, videosButton, categoriesButton, iconView, settingsButton;
    private CustomViewPager pager;
    private FragmentPagerAdapter pagerAdapter;

    private Activity activity;
    /**
     * Holds the most recently created HomeActivity. It stays null until the first onCreate runs.
     */
    private static HomeActivity instance;
    private Resources resources;

    /**
     * These are static so that the static nested HomePagerAdapter can pass them to the fragments
     * it creates.
     */
    private static int screenWidth;
    private static int screenHeight;

    private int verticalMargin;
    private int verticalGap;
    private int headerPadding;
    private int buttonPadding;
    private int iconPadding;
    private int buttonHeight;
    private int iconSize;

    private AdView adView;
    private InterstitialAd interstitialAd;
    private AdClickPrefs adCounter;

    /**
     * The banner only shows once it has loaded. Its height is read in a posted Runnable because
     * the view is measured only after the layout pass that follows becoming VISIBLE. That height
     * becomes the pager's bottom padding.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
            adView.post(new Runnable() {
                @Override
                public void run() {
                    int height = adView.getHeight();
                    pager.setPadding(0, 0, 0, height);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_home);

        initContext();
        readScreenSize();
        computeSizes();
        setupViews();
    }

    private void initContext() {
        activity = this;
        resources = activity.getResources();
        adCounter = new AdClickPrefs(activity);
        instance = this;
    }

    public static HomeActivity getInstance() {
        return instance;
    }

    private void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();

        // From Jelly Bean onward the size comes from getSize; older devices use the Display width
        // and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Point point = new Point();
            display.getSize(point);

            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    private void computeSizes() {
        // Example for a 1080x1920 screen: verticalMargin 32, verticalGap 39, headerPadding 16,
        // buttonPadding 33, iconPadding 57, buttonHeight 135 and iconSize 168. The int cast
        // truncates, so 1920 * 2.083 / 100 = 39.99 becomes 39.
        verticalMargin = (int) ((screenHeight * 1.667) / 100);
        verticalGap = (int) ((screenHeight * 2.083) / 100);

        headerPadding = (int) ((screenWidth * 1.563) / 100);
        buttonPadding = (int) ((screenWidth * 3.125) / 100);

        iconPadding = (int) ((screenWidth * 5.313) / 100);
        buttonHeight = (int) ((screenWidth * 12.5) / 100);
        iconSize = (int) ((screenWidth * 15.625) / 100);
    }

    private void setupViews() {
        iconView = (ImageView) findViewById(R.id.img_icon);
        iconView.getLayoutParams().width = iconSize;
        iconView.getLayoutParams().height = iconSize;
        iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        headerText = (TextView) findViewById(R.id.txt_header);
        headerText.setPadding(headerPadding, 0, 0, 0);

        settingsButton = (ImageView) findViewById(R.id.img_settings);
        // The width and the right padding both shrink by headerPadding, so the drawable area
        // matches iconView. On a 1080-wide screen both are 168 - 57 - 57 = 152 - 57 - 41 = 54 px.
        settingsButton.getLayoutParams().width = iconSize - headerPadding;
        settingsButton.getLayoutParams().height = iconSize;
        settingsButton.setPadding(iconPadding, iconPadding, iconPadding - headerPadding, iconPadding);
        settingsButton.setOnClickListener(this);

        imagesButton = (ImageView) findViewById(R.id.btn_whatsapp_images);
        imagesButton.getLayoutParams().height = buttonHeight;
        imagesButton.setPadding(0, buttonPadding, 0, buttonPadding);
        imagesButton.setOnClickListener(this);

        videosButton = (ImageView) findViewById(R.id.btn_whatsapp_videos);
        videosButton.getLayoutParams().height = buttonHeight;
        videosButton.setPadding(0, buttonPadding, 0, buttonPadding);
        videosButton.setOnClickListener(this);

        categoriesButton = (ImageView) findViewById(R.id.btn_categories);
        categoriesButton.getLayoutParams().height = buttonHeight;
        categoriesButton.setPadding(0, buttonPadding, 0, buttonPadding);
        categoriesButton.setOnClickListener(this);

        // With an offscreen limit of 4 and at most 3 pages, every page that has been opened stays
        // alive.
        pager = (CustomViewPager) findViewById(R.id.viewPager);
        pager.setPagingEnabled(false);
        pager.setOffscreenPageLimit(4);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // pageCount is static and keeps its value while the process lives, so each new activity
        // resets it to 1. Only the images page exists until another tab is tapped.
        HomePagerAdapter.setPageCount(1);
        pagerAdapter.notifyDataSetChanged();

        // The pager is already on page 0, so the first tab only needs its tint here.
        selectTab(0, true);

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(adListener);
        loadBannerAd();

        // The interstitial is requested up front so it may be loaded by the time
        // maybeShowInterstitial wants to show it.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(resources.getString(R.string.ADMOB_FULL_SCREEN_UNIT_ID));
        loadInterstitial();
    }

    @Override
    public void onClick(View view) {
        // Every tap, settings included, reaches maybeShowInterstitial below. Each tab tap also
        // requests a new banner.
        if (view == settingsButton) {
            Intent intent = new Intent(activity, MoreActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
        }if (view == imagesButton) {
            selectTab(0, false);
            loadBannerAd();
        }
        if (view == videosButton) {
            selectTab(1, false);
            loadBannerAd();
        }
        if (view == categoriesButton) {
            selectTab(2, false);
            loadBannerAd();
        }

        // Any exception from the interstitial step is caught and ignored, so the tab change or
        // navigation above still stands.
        try {
            maybeShowInterstitial();
        } catch (Exception e) {
        }
    }

    // With tintOnly set, only the tab tint is updated for the first tab; the pager is left as is.
    private void selectTab(int index, boolean tintOnly) {
        // The chosen tab gets colorImageHeader and the other two get colorImageGreenDisable, each
        // applied with SRC_ATOP.
        if (index == 0) {
            imagesButton.setColorFilter(null);
            imagesButton.setColorFilter(resources.getColor(R.color.colorImageHeader), PorterDuff.Mode.SRC_ATOP);

            videosButton.setColorFilter(null);
            videosButton.setColorFilter(resources.getColor(R.color.colorImageGreenDisable), PorterDuff.Mode.SRC_ATOP);

            categoriesButton.setColorFilter(null);
            categoriesButton.setColorFilter(resources.getColor(R.color.colorImageGreenDisable), PorterDuff.Mode.SRC_ATOP);

            if (tintOnly) return;

            pagerAdapter.notifyDataSetChanged();
            pager.setCurrentItem(0, true);
        } else if (index == 1) {
            videosButton.setColorFilter(null);
            videosButton.setColorFilter(resources.getColor(R.color.colorImageHeader), PorterDuff.Mode.SRC_ATOP);

            imagesButton.setColorFilter(null);
            imagesButton.setColorFilter(resources.getColor(R.color.colorImageGreenDisable), PorterDuff.Mode.SRC_ATOP);

            categoriesButton.setColorFilter(null);
            categoriesButton.setColorFilter(resources.getColor(R.color.colorImageGreenDisable), PorterDuff.Mode.SRC_ATOP);

            // ViewPager clamps setCurrentItem to count - 1, so the count must rise and
            // notifyDataSetChanged must run first. Otherwise setCurrentItem(1) would stay on page
            // 0. Going back to tab 0 leaves the count unchanged.
            HomePagerAdapter.setPageCount(2);
            pagerAdapter.notifyDataSetChanged();

            pager.setCurrentItem(1, true);
        } else if (index == 2) {
            categoriesButton.setColorFilter(null);
            categoriesButton.setColorFilter(resources.getColor(R.color.colorImageHeader), PorterDuff.Mode.SRC_ATOP);

            imagesButton.setColorFilter(null);
            imagesButton.setColorFilter(resources.getColor(R.color.colorImageGreenDisable), PorterDuff.Mode.SRC_ATOP);

            videosButton.setColorFilter(null);
            videosButton.setColorFilter(resources.getColor(R.color.colorImageGreenDisable), PorterDuff.Mode.SRC_ATOP);

            // Raising the count to 3 exposes the category page at position 2 and keeps pages 0 and
            // 1 reachable.
            HomePagerAdapter.setPageCount(3);
            pagerAdapter.notifyDataSetChanged();

            pager.setCurrentItem(2, true);
        } else {
            // Any index other than 0, 1 or 2 changes nothing, including the adapter.
            return;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    private void loadInterstitial() {
        // A new request is made only when no ad is ready, so calling this again while one is
        // loaded does nothing.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void incrementAdCounter() {
        adCounter.setClickCount(adCounter.getClickCount() + 1);
    }

    // Shows the interstitial on every fourth counted click.
    public void maybeShowInterstitial() {
        // The count is read back from AdClickPrefs on each call. Example: a stored 3 becomes 4, is
        // reset to 0, and a show is scheduled; a stored 1 just becomes 2.
        try {
            adCounter.setClickCount(adCounter.getClickCount() + 1);
            if (adCounter.getClickCount() >= 4) {
                adCounter.setClickCount(0);
                // Closing the shown ad triggers a reload, so the next fourth click has an ad
                // ready.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitial();
                    }
                });

                // The show runs 200 ms later on this thread's Handler and is skipped when no ad
                // has loaded. The counter is already reset, so that cycle passes without an ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }, 200);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each call builds a fresh request, replacing whatever the banner last loaded.
     */
    public void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Nested static classes cannot see instance fields, so the adapter reads the static screen
     * size and a static pageCount that every instance shares.
     */
    public static class HomePagerAdapter extends FragmentPagerAdapter {
        // Number of pages currently exposed by the pager; grows as further tabs are opened.
        public static int pageCount = 1;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public static void setPageCount(int count) {
            pageCount = count;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position.
         * Positions 0 and 1 differ only in the third argument to StatusImagesFragment.newInstance.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return StatusImagesFragment.newInstance(screenWidth, screenHeight, false, false);

                case 1:
                    return StatusImagesFragment.newInstance(screenWidth, screenHeight, true, false);

                case 2:
                    return CategoryTabsFragment.newInstance(screenWidth, screenHeight);

                // This activity sets pageCount only to 1, 2 or 3, so positions past 2 are never
                // requested from here.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back shows the rate-us dialog instead of finishing; any
        // exception from the dialog is swallowed.
        try {
            AppUtils.showRateUsDialog(activity, screenWidth, screenHeight);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }
}
