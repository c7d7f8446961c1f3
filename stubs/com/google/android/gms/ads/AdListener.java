// Plain stand-in for the ads service: the listener of a banner or an interstitial.
package com.google.android.gms.ads;

/**
 * Lacks the other callbacks, such as onAdFailedToLoad and onAdOpened.
 */
public abstract class AdListener {
    // The ad has loaded.
    public void onAdLoaded() {
    }

    // The ad was closed.
    public void onAdClosed() {
    }
}
