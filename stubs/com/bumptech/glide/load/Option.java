// Plain stand-in for a Glide load option key; the options keep its value.
package com.bumptech.glide.load;

/**
 * Has no key or default value here, unlike Glide's Option.
 */
public final class Option<T> {
}
