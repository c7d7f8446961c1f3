// Plain stand-in for the ads service's full-screen ad: loads at once, and showing it ends at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads at once without calling onAdLoaded, which the real ad calls.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    // Whether an ad is loaded and can be shown.
    public boolean isLoaded() {
        return loaded;
    }

    // Shows the ad: it closes at once and is used up.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
