// Plain stand-in for the ads service's start-up call.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    // Starts the ads service for the given app id; nothing to start here.
    public static void a(Context context, String appId) {
    }
}
