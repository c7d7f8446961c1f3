// Small working replacement for Glide's request options: each call keeps its setting; only the
// placeholder and the sizes change what a load does.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.c.h;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.HashMap;

/**
 * Has no equals or hashCode here, so two options with the same settings are unequal, unlike Glide,
 * whose options compare by their settings.
 */
public class RequestOptions implements Cloneable {
    public static final String PLACEHOLDER = "placeholder";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String SIZE_MULTIPLIER = "sizeMultiplier";
    private static final String CROP = "crop";
    private static final String TRANSFORMATION = "transformation";

    private HashMap<Object, Object> settings = new HashMap<>();

    // A setting by key (the constants above), or null when none was set.
    public Object get(Object key) {
        return settings.get(key);
    }

    private RequestOptions put(Object key, Object value) {
        settings.put(key, value);
        return this;
    }

    // Copy, with its own settings map.
    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions clone() {
        try {
            RequestOptions copy = (RequestOptions) super.clone();
            copy.settings = (HashMap<Object, Object>) settings.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return put(SIZE_MULTIPLIER, sizeMultiplier);
    }

    public RequestOptions placeholder(int placeholderId) {
        return put(PLACEHOLDER, placeholderId);
    }

    public RequestOptions override(int width, int height) {
        put(WIDTH, width);
        return put(HEIGHT, height);
    }

    public RequestOptions downsample(DownsampleStrategy strategy) {
        return put(DownsampleStrategy.class, strategy);
    }

    public <T> RequestOptions set(Option<T> option, T value) {
        return put(option, value);
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return put(TRANSFORMATION, transformation);
    }

    // Copies the settings the other options made into these.
    public RequestOptions apply(RequestOptions other) {
        settings.putAll(other.settings);
        return this;
    }

    public RequestOptions priority(Priority priority) {
        return put(Priority.class, priority);
    }

    public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return put("skipMemoryCache", skipMemoryCache);
    }

    public RequestOptions override(int size) {
        return override(size, size);
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return put(DiskCacheStrategy.class, strategy);
    }

    public RequestOptions b(h value) {
        return put(h.class, value);
    }

    public RequestOptions decode(Class<?> resourceClass) {
        return put(Class.class, resourceClass);
    }

    public RequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return put("onlyRetrieveFromCache", onlyRetrieveFromCache);
    }

    public RequestOptions dontAnimate() {
        return put("dontAnimate", true);
    }

    public RequestOptions dontTransform() {
        settings.remove(CROP);
        settings.remove(TRANSFORMATION);
        return put("dontTransform", true);
    }

    public RequestOptions optionalCenterCrop() {
        return put(CROP, "optionalCenterCrop");
    }

    /**
     * Only records the crop name here, unlike Glide, where centerCrop also sets a downsample
     * strategy and replaces any earlier transform, so here a transform stays beside it.
     */
    public RequestOptions centerCrop() {
        return put(CROP, "centerCrop");
    }

    public RequestOptions centerInside() {
        return put(CROP, "centerInside");
    }
}
