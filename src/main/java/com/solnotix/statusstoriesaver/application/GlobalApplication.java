/*
 * Sets up the app and holds state that all screens share. On process start it initializes crash
 * reporting and the mobile ads SDK, empties the static image lists, resets the category id and
 * tries to create two status folders. The splash screen and the category list write the static
 * foreground and signed-in flags, and other screens read them. These values live only as long as
 * the process.
 */
package com.solnotix.statusstoriesaver.application;

import io.fabric.sdk.android.Fabric;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.utils.AppUtils;

import java.util.ArrayList;

public class GlobalApplication extends MultiDexApplication {
    /**
     * Static lists shared across screens, emptied again in onCreate.
     */
    public static ArrayList<String> onlineImageIds = new ArrayList<>();
    public static ArrayList<String> statusImagePaths = new ArrayList<>();
    public static ArrayList<String> savedImagePaths = new ArrayList<>();
    public static ArrayList<String> onlineImageUrls = new ArrayList<>();
    public static String currentCategoryId = "";
    private Context appContext;
    /**
     * Written by the anonymous sign-in attempts; false until one succeeds in this process.
     */
    private static boolean signedIn = false;

    private static boolean inForeground = false;

    public static void setInForeground(boolean inForeground) {
        GlobalApplication.inForeground = inForeground;
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    public static void setSignedIn(boolean signedIn) {
        GlobalApplication.signedIn = signedIn;
    }

    public static boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started before the rest of setup.
        Fabric.with(this, new Crashlytics());
        appContext = this;
        MobileAds.initialize(appContext, appContext.getResources().getString(R.string.ADMOB_APP_ID));
        //init image array lists
        statusImagePaths.clear();
        savedImagePaths.clear();
        onlineImageUrls.clear();
        onlineImageIds.clear();
        currentCategoryId = "";
        // Calls createStatusFolder with true and then false. Any failure is swallowed so startup
        // continues.
        try {
            AppUtils.createStatusFolder(true);
            AppUtils.createStatusFolder(false);
        } catch (Exception e) {
        }
    }
}
