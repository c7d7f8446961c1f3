// Plain stand-in for the video player (a renderer): keeps its source and flags, and reports
// ready to its listeners on the main thread once prepared with play set.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {
    private final List<Player.EventListener> listeners = new ArrayList<Player.EventListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExtractorMediaSource mediaSource;
    private boolean playWhenReady;
    private boolean stopped;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    // Play when ready; false pauses.
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        reportReadyIfPlaying();
    }

    // Prepares the player with the source.
    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
        stopped = false;
        reportReadyIfPlaying();
    }

    // Stops.
    public void stop() {
        stopped = true;
    }

    // Releases.
    public void release() {
        released = true;
        listeners.clear();
    }

    /**
     * Only READY is ever reported, and only while playing; ExoPlayer also reports pausing,
     * buffering, idle and ended.
     */
    private void reportReadyIfPlaying() {
        if (mediaSource == null || !playWhenReady || stopped || released) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                for (Player.EventListener listener : new ArrayList<Player.EventListener>(listeners)) {
                    listener.onPlayerStateChanged(playWhenReady, Player.STATE_READY);
                }
            }
        });
    }
}
