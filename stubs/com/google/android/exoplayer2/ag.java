// Plain stand-in for the video player (a renderer): keeps its source and flags, and reports
// ready to its listeners on the main thread once prepared with play set.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.h.e;

import java.util.ArrayList;
import java.util.List;

public class ag {
    private static final int STATE_READY = 3;

    private final List<z.a_2> listeners = new ArrayList<z.a_2>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private e mediaSource;
    private boolean playWhenReady;
    private boolean stopped;
    private boolean released;

    ag() {
    }

    public void a(z.a_2 listener) {
        listeners.add(listener);
    }

    // Play when ready; false pauses.
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        reportReadyIfPlaying();
    }

    // Prepares the player with the source.
    public void a(e mediaSource) {
        this.mediaSource = mediaSource;
        stopped = false;
        reportReadyIfPlaying();
    }

    // Stops.
    public void i() {
        stopped = true;
    }

    // Releases.
    public void o() {
        released = true;
        listeners.clear();
    }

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
                for (z.a_2 listener : new ArrayList<z.a_2>(listeners)) {
                    listener.a(playWhenReady, STATE_READY);
                }
            }
        });
    }
}
