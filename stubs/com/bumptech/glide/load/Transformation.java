// Plain stand-in for a Glide picture transformation; the options only keep it.
package com.bumptech.glide.load;

/**
 * Declares no transform method here, unlike Glide's Transformation.
 */
public interface Transformation<T> {
}
