// Plain stand-in for the video player's data-source factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    /**
     * Keeps neither argument; ExoPlayer's factory builds data sources from them.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
