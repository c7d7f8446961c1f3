/*
 * Builds a portrait menu screen with rows that open the saved-media screen, a rating page, a share
 * action, a developer page and a help dialog, plus a banner ad and the app version at the bottom.
 * onCreate fixes the order of setup: resources, then screen size, then pixel sizes derived from
 * it, then views, because each step reads fields the step before it wrote. Icons, paddings,
 * dividers and the spacer are sized in code as percentages of the screen. Closing the screen and
 * opening saved media increment HomeActivity's ad counter, and the other rows call its
 * interstitial hook; any exception from those calls is ignored.
 */
package com.solnotix.statusstoriesaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.utils.AppUtils;

public class MoreActivity extends Activity implements View.OnClickListener {

    private ImageView backImage;
    private ImageView savedMediaImage, rateUsImage, shareAppImage, moreAppsImage, helpImage;
    private TextView headerText;
    private TextView savedMediaText, rateUsText, shareAppText, moreAppsText, helpText;
    private TextView versionText;

    private View spaceView;
    private View divider0, divider1, divider2, divider3, divider4, divider5;

    private LinearLayout savedMediaLayout, rateUsLayout, shareAppLayout, moreAppsLayout, helpLayout;

    private Activity activity;
    private Resources resources;

    /**
     * Pixel sizes. The screen size is written by initScreenSize and the other four by
     * computeDimensions, so all of them stay 0 until those methods run.
     */
    private int screenWidth, screenHeight;
    private int spaceHeight;
    private int textPadding, iconPadding, iconSize;

    private AdView adView;

    private void initResources() {

        activity = this;

        resources = activity.getResources();
    }

    /**
     * Reads the default display's size in pixels into screenWidth and screenHeight. From Jelly
     * Bean on it uses Display.getSize; earlier releases fall back to the deprecated getWidth and
     * getHeight.
     */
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

    /**
     * Each size is a percentage of the screen, truncated to int. On a 1080 by 1920 screen:
     * spaceHeight = 1920 × 6.25 / 100 = 120, textPadding = 1080 × 1.563 / 100 = 16.88 → 16,
     * iconPadding = 57.38 → 57, iconSize = 168.75 → 168. This must run after initScreenSize; with
     * a zero size every value is 0.
     */
    private void computeDimensions() {

        spaceHeight = (int) ((screenHeight * 6.25) / 100);
        textPadding = (int) ((screenWidth * 1.563) / 100);
        iconPadding = (int) ((screenWidth * 5.313) / 100);
        iconSize = (int) ((screenWidth * 15.625) / 100);
    }

    private void initViews() {

        backImage = (ImageView) findViewById(R.id.img_back);
        // The existing layout params object is changed in place without calling setLayoutParams,
        // which works because this runs in onCreate, before the first layout pass. Each icon is a
        // square of iconSize with iconPadding on every side, so the drawn image gets smaller as
        // the padding grows.
        backImage.getLayoutParams().width = iconSize;
        backImage.getLayoutParams().height = iconSize;
        backImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        backImage.setOnClickListener(this);

        headerText = (TextView) findViewById(R.id.txt_header);
        headerText.setPadding(textPadding, 0, 0, 0);

        spaceView = findViewById(R.id.view_space);
        spaceView.getLayoutParams().height = spaceHeight;

        divider0 = findViewById(R.id.view_0);
        // Each divider spans the screen minus the icon column and the text indent, so it lines up
        // under the row text. With the numbers above that is 1080 − 168 − 16 = 896 pixels.
        divider0.getLayoutParams().width = screenWidth - iconSize - textPadding;

        savedMediaLayout = (LinearLayout) findViewById(R.id.layout_saved_media);
        // The click listener goes on the whole row layout rather than on its icon or text, and
        // onClick matches the clicked view by identity against these fields.
        savedMediaLayout.setOnClickListener(this);

        savedMediaImage = (ImageView) findViewById(R.id.img_saved_media);
        savedMediaImage.getLayoutParams().width = iconSize;
        savedMediaImage.getLayoutParams().height = iconSize;
        savedMediaImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        savedMediaText = (TextView) findViewById(R.id.txt_saved_media);
        savedMediaText.setPadding(textPadding, 0, 0, 0);

        divider1 = findViewById(R.id.view_1);
        divider1.getLayoutParams().width = screenWidth - iconSize - textPadding;

        rateUsLayout = (LinearLayout) findViewById(R.id.layout_rate_us);
        rateUsLayout.setOnClickListener(this);

        rateUsImage = (ImageView) findViewById(R.id.img_rate_us);
        rateUsImage.getLayoutParams().width = iconSize;
        rateUsImage.getLayoutParams().height = iconSize;
        rateUsImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        rateUsText = (TextView) findViewById(R.id.txt_rate_us);
        rateUsText.setPadding(textPadding, 0, 0, 0);

        divider2 = findViewById(R.id.view_2);
        divider2.getLayoutParams().width = screenWidth - iconSize - textPadding;

        shareAppLayout = (LinearLayout) findViewById(R.id.layout_share_app);
        shareAppLayout.setOnClickListener(this);

        shareAppImage = (ImageView) findViewById(R.id.img_share_app);
        shareAppImage.getLayoutParams().width = iconSize;
        shareAppImage.getLayoutParams().height = iconSize;
        shareAppImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        shareAppText = (TextView) findViewById(R.id.txt_share_app);
        shareAppText.setPadding(textPadding, 0, 0, 0);

        divider3 = findViewById(R.id.view_3);
        divider3.getLayoutParams().width = screenWidth - iconSize - textPadding;

        moreAppsLayout = (LinearLayout) findViewById(R.id.layout_more_apps);
        moreAppsLayout.setOnClickListener(this);

        moreAppsImage = (ImageView) findViewById(R.id.img_more_apps);
        moreAppsImage.getLayoutParams().width = iconSize;
        moreAppsImage.getLayoutParams().height = iconSize;
        moreAppsImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        moreAppsText = (TextView) findViewById(R.id.txt_more_apps);
        moreAppsText.setPadding(textPadding, 0, 0, 0);

        divider4 = findViewById(R.id.view_4);
        divider4.getLayoutParams().width = screenWidth - iconSize - textPadding;

        helpLayout = (LinearLayout) findViewById(R.id.layout_help);
        helpLayout.setOnClickListener(this);

        helpImage = (ImageView) findViewById(R.id.img_help);
        helpImage.getLayoutParams().width = iconSize;
        helpImage.getLayoutParams().height = iconSize;
        helpImage.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        helpText = (TextView) findViewById(R.id.txt_help);
        helpText.setPadding(textPadding, 0, 0, 0);

        divider5 = findViewById(R.id.view_5);
        divider5.getLayoutParams().width = screenWidth - iconSize - textPadding;

        versionText = (TextView) findViewById(R.id.txt_version);
        // spaceHeight is used as the top and bottom padding, so the version line gets the same
        // vertical gap as the header spacer.
        versionText.setPadding(iconPadding, spaceHeight, iconPadding, spaceHeight);

        // If the package lookup throws, the name stays empty and the label is shown followed by a
        // single space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText(resources.getString(R.string.menu_version) + " " + version);

        adView = (AdView) findViewById(R.id.adView);
        // adListener is a field that is initialized when the instance is constructed, so it
        // already exists here even though it is declared further down.
        adView.setAdListener(adListener);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * After the default back handling, this runs the same close path as the back icon, so the exit
     * animation is applied and the ad counter is incremented.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        closeWithTransition();
    }

    @Override
    public void onClick(View v) {

        // These are separate ifs, but each one compares v to a different view, so at most one
        // branch runs per click.
        if (v == backImage) {

            closeWithTransition();
        }

        if (v == savedMediaLayout) {

            Intent intent = new Intent(activity, SavedMediaActivity.class);
            activity.startActivity(intent);
            // The new screen slides in from the right while this one fades; closeWithTransition
            // uses the mirror pair of animations.
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
            try {
                // Any exception from HomeActivity is caught and ignored, including one caused by
                // getInstance returning null, so the navigation above is not affected.
                HomeActivity.getInstance().incrementAdCounter();
            } catch (Exception e) {

            }
        }

        if (v == rateUsLayout) {

            AppUtils.openRatingPage(activity);
            try {
                // The rate, share, more-apps and help rows call maybeShowInterstitial, while
                // opening saved media and closing the screen call incrementAdCounter instead.
                HomeActivity.getInstance().maybeShowInterstitial();
            } catch (Exception e) {

            }
        }

        if (v == shareAppLayout) {

            AppUtils.shareApp(activity);
            try {
                HomeActivity.getInstance().maybeShowInterstitial();
            } catch (Exception e) {

            }
        }

        if (v == moreAppsLayout) {

            AppUtils.openDeveloperPage(activity);
            try {
                HomeActivity.getInstance().maybeShowInterstitial();
            } catch (Exception e) {

            }
        }

        if (v == helpLayout) {

            // Passes the screen size that initScreenSize measured.
            AppUtils.showHelpDialog(activity, resources, screenWidth, screenHeight);
            try {
                HomeActivity.getInstance().maybeShowInterstitial();
            } catch (Exception e) {

            }
        }

    }

    private void closeWithTransition() {

        // overridePendingTransition is called right after finish so the fade-in and slide-out
        // apply to this exit.
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
        try {
            HomeActivity.getInstance().incrementAdCounter();
        } catch (Exception e) {

        }
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // The banner becomes visible only after an ad has loaded; nothing here changes its
            // visibility when a load fails.
            adView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait, so screenWidth is measured in portrait and every
        // percentage is taken of the portrait width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_more);

        // Order matters here: computeDimensions reads the screen size, initViews reads both the
        // screen size and the derived sizes, and findViewById in initViews needs setContentView to
        // have run first.
        initResources();
        initScreenSize();
        computeDimensions();
        initViews();
    }
}
