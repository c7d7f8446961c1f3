// Plain stand-in for the video player's media source: holds the Uri to play.
package com.google.android.exoplayer2.h;

import android.net.Uri;

import com.google.android.exoplayer2.k.n;

public class e {
    private final Uri uri;

    e(Uri uri) {
        this.uri = uri;
    }

    // Factory of media sources.
    public static class a_2 {
        public a_2(n dataSourceFactory) {
        }

        public e a(Uri uri) {
            return new e(uri);
        }
    }
}
