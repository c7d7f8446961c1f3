package com.solnotix.statusstoriesaver.application;

import io.fabric.sdk.android.Fabric;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.utils.AppUtils;

import java.util.ArrayList;

/**
 * Process-wide holder for media lists, selection state and two static flags that activities and
 * fragments share.
 */
public class GlobalApplication extends MultiDexApplication {
    public static ArrayList<String> imageList = new ArrayList<>();
    public static ArrayList<String> videoList = new ArrayList<>();
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static ArrayList<String> recentPaths = new ArrayList<>();
    public static String currentSearchQuery = "";
    private Context appContext;
    private static boolean signedIn = false;

    /**
     * Written by SplashActivity on start and stop; read by its delayed runnable.
     */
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
        Fabric.with(this, new Crashlytics());
        appContext = this;
        MobileAds.initialize(appContext, appContext.getResources().getString(R.string.ADMOB_APP_ID));
        //init image array lists
        videoList.clear();
        selectedPaths.clear();
        recentPaths.clear();
        imageList.clear();
        currentSearchQuery = "";
        // Folder creation failures are swallowed so startup continues; true and false create the
        // two separate status folders.
        try {
            AppUtils.createStatusFolder(true);
            AppUtils.createStatusFolder(false);
        } catch (Exception e) {
        }
    }
}
