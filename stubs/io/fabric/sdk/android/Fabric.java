// Plain stand-in for the Fabric crash-reporting starter: it only keeps the started kits.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static final List<Object> kits = new ArrayList<>();

    /** Starts the given kits for the app. */
    public static synchronized void with(Context context, Object... started) {
        kits.addAll(Arrays.asList(started));
    }
}
