// Plain stand-in for Glide's downsample strategy; the options only keep it.
package com.bumptech.glide.load.resource.bitmap;

/**
 * Has none of Glide's strategy constants, such as CENTER_INSIDE.
 */
public final class DownsampleStrategy {
}
