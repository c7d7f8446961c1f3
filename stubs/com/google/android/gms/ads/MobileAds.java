// Plain stand-in for the ads service's start-up call.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    // Starts the ads service for the given app id; nothing to start here.
    public static void initialize(Context context, String appId) {
    }
}
