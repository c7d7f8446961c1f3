// Plain stand-in for Glide's load priority; the options only keep it.
package com.bumptech.glide;

/**
 * Has no levels, unlike Glide's enum.
 */
public final class Priority {
}
