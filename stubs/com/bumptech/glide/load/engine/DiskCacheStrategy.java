// Plain stand-in for Glide's disk cache strategy; the options only keep it.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    /**
     * Only ALL exists here; Glide also has NONE, DATA, RESOURCE and AUTOMATIC.
     */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
}
