// Plain stand-in for the video player's data-source factory.
package com.google.android.exoplayer2.k;

import android.content.Context;

public class n {
    public n(Context context, String userAgent) {
    }
}
