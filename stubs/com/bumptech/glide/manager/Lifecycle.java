// Plain stand-in for Glide's lifecycle hook; loads here are not tied to one.
package com.bumptech.glide.manager;

/**
 * Glide's Lifecycle adds and removes listeners; this one has no methods.
 */
public interface Lifecycle {
}
