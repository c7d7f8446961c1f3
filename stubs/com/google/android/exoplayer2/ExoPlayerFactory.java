// Plain stand-in for the video player's factory.
package com.google.android.exoplayer2;

import android.content.Context;

public class ExoPlayerFactory {
    // Makes a new player.
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        // Ignores context; this player always reports on the main thread, whatever thread calls
        // this.
        return new SimpleExoPlayer();
    }
}
