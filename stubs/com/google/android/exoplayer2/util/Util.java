// Plain stand-in for the video player's utilities: the user agent string.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    // "name/versionName", as a user agent.
    public static String getUserAgent(Context context, String name) {
        String version = "?";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // ExoPlayer's version also appends the Android release and library version.
        return name + "/" + version;
    }
}
