/*
 * Hosts a two-tab pager for saved media, where each page is a StatusImagesFragment built with the
 * screen size, and tab taps are the only code here that changes the page. The pager starts with
 * one page; choosing the videos tab raises the static page count to two before moving there. The
 * screen size is kept in static fields so the static pager adapter can read it, and getInstance
 * exposes the latest instance. A loaded banner ad pads the pager's bottom by its own height, and
 * tab taps or closing the screen reload the ad or report to HomeActivity's ad counter.
 */
package com.solnotix.statusstoriesaver.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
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
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.fragment.StatusImagesFragment;
import com.solnotix.statusstoriesaver.widget.CustomViewPager;

public class SavedMediaActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in initContext and cleared in onDestroy only if it still points to this instance, so
     * destroying an older instance does not clear a newer one.
     */
    static private SavedMediaActivity instance;

    private ImageView backImage;
    private TextView headerText, imagesTab, videosTab;

    private CustomViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private AdView adView;

    private Activity activity;

    /**
     * These are static so the static adapter can read them in getItem, and each new instance
     * overwrites them when it is created.
     */
    private static int screenWidth, screenHeight;

    private int tabPaddingTop, tabPaddingBottom, textPadding, iconPadding, iconSize;


    static public class SavedMediaPagerAdapter extends FragmentPagerAdapter {

        /**
         * Static and shared by every adapter instance. initViews resets it to 1 each time the
         * activity is created, selectTab(1) raises it to 2, and nothing here lowers it again.
         */
        public static int pageCount = 1;

        public SavedMediaPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        public static void setPageCount(int count) {

            pageCount = count;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {

                case 0:
                    // Pages 0 and 1 differ only in the third argument. The null default is never
                    // reached while the count is 1 or 2, because the pager only asks for positions
                    // below the count.
                    return StatusImagesFragment.newInstance(screenWidth, screenHeight, false, true);

                case 1:
                    return StatusImagesFragment.newInstance(screenWidth, screenHeight, true, true);

                default:
                    return null;
            }
        }

        // The video page only exists once the video tab has been selected
        @Override
        public int getCount() {

            return pageCount;
        }
    }

    private void selectTab(int index) {

        if (index == 0) {

            // The tab colors mark the selected tab; choosing the tab that is already selected
            // repeats the same work.
            imagesTab.setTextColor(activity.getResources().getColor(R.color.colorTextHeader));
            videosTab.setTextColor(activity.getResources().getColor(R.color.colorTextHeaderDisable));

            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);

            pagerAdapter.notifyDataSetChanged();

        } else {

            videosTab.setTextColor(activity.getResources().getColor(R.color.colorTextHeader));
            imagesTab.setTextColor(activity.getResources().getColor(R.color.colorTextHeaderDisable));

            // The count must be 2, and the adapter notified, before setCurrentItem(1) runs.
            // ViewPager clamps the target to count − 1, so with one page the move would land on
            // page 0.
            SavedMediaPagerAdapter.setPageCount(2);

            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(1);

            pagerAdapter.notifyDataSetChanged();
        }

    }

    public static SavedMediaActivity getInstance() {

        return instance;
    }

    private void initContext() {

        activity = this;
        instance = this;
    }

    private void initScreenSize() {

        Display display = this.getWindowManager().getDefaultDisplay();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

        } else {

            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    private void computeDimensions() {

        tabPaddingTop = (int) ((screenHeight * 1.667) / 100);
        tabPaddingBottom = (int) ((screenHeight * 2.083) / 100);
        textPadding = (int) ((screenWidth * 1.563) / 100);
        iconPadding = (int) ((screenWidth * 5.313) / 100);
        iconSize = (int) ((screenWidth * 15.625) / 100);
    }

    private void initViews() {

        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.getLayoutParams().width = iconSize;
        backImage.getLayoutParams().height = iconSize;
        backImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        backImage.setOnClickListener(this);

        headerText = (TextView) findViewById(R.id.txt_header);
        headerText.setPadding(textPadding, 0, 0, 0);

        imagesTab = (TextView) findViewById(R.id.btn_images);
        imagesTab.setPadding(0, tabPaddingTop, 0, tabPaddingBottom);
        imagesTab.setOnClickListener(this);

        videosTab = (TextView) findViewById(R.id.btn_videos);
        videosTab.setPadding(0, tabPaddingTop, 0, tabPaddingBottom);
        videosTab.setOnClickListener(this);

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setPagingEnabled(false);
        pagerAdapter = new SavedMediaActivity.SavedMediaPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Resets the static count, which may still be 2 from an earlier instance, so each new
        // screen opens with only the images page.
        SavedMediaPagerAdapter.setPageCount(1);
        pagerAdapter.notifyDataSetChanged();

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(adListener);

        loadAd();
    }

    private void closeActivity() {

        try {
            // Any exception from HomeActivity is ignored, so finishing and the exit animation
            // still run.
            HomeActivity.getInstance().incrementAdCounter();
        } catch (Exception e) {

        }
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onClick(View v) {

        if (v == backImage) {

            closeActivity();
        }

        if (v == imagesTab) {

            selectTab(0);
            // Every tab tap requests a new ad and increments HomeActivity's counter, even a tap on
            // the tab that is already selected.
            loadAd();
            try {
                HomeActivity.getInstance().incrementAdCounter();
            } catch (Exception e) {

            }
        }

        if (v == videosTab) {

            selectTab(1);
            loadAd();
            try {
                HomeActivity.getInstance().incrementAdCounter();
            } catch (Exception e) {

            }
        }

    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
            // Posting to the banner delays the height read until the visibility change has been
            // laid out, because a view that has not been laid out yet reports a height of 0. The
            // pager then gets bottom padding equal to the banner's height.
            adView.post(new Runnable() {
                @Override
                public void run() {
                    int adHeight = adView.getHeight();
                    viewPager.setPadding(0, 0, 0, adHeight);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_saved_media);

        // initContext must run first so that instance and activity are set; computeDimensions
        // needs the screen size, and initViews uses both.
        initContext();
        initScreenSize();
        computeDimensions();
        initViews();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
}
