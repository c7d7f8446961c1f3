// Plain stand-in for the video player's events.
package com.google.android.exoplayer2;

public class Player {
    public static final int STATE_READY = 3;

    public interface EventListener {
        // The play-when-ready flag or the playback state changed.
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
