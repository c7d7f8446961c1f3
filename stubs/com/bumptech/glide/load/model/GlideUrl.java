// Small working replacement for Glide's URL model: an http(s) address to fetch.
package com.bumptech.glide.load.model;

public class GlideUrl {
    private final String url;

    /**
     * A null or empty url is kept here; Glide's constructor throws.
     */
    public GlideUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
