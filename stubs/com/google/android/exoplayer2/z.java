// Plain stand-in for the video player's events.
package com.google.android.exoplayer2;

public class z {
    public interface a_2 {
        // The play-when-ready flag or the playback state changed (3 is ready).
        void a(boolean playWhenReady, int playbackState);
    }
}
