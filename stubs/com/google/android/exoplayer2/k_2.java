// Plain stand-in for the video player's factory.
package com.google.android.exoplayer2;

import android.content.Context;

public class k_2 {
    // Makes a new player.
    public static ag a(Context context) {
        return new ag();
    }
}
