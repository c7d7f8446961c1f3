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

    private RequestOptions set(Object key, Object value) {
        settings.put(key, value);
        return this;
    }

    // Copy: Object.clone() directly, as subclasses route clone() back here.
    @SuppressWarnings("unchecked")
    public RequestOptions a() {
        try {
            RequestOptions copy = (RequestOptions) super.clone();
            copy.settings = (HashMap<Object, Object>) settings.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public RequestOptions a(float sizeMultiplier) {
        return set(SIZE_MULTIPLIER, sizeMultiplier);
    }

    public RequestOptions a(int placeholderId) {
        return set(PLACEHOLDER, placeholderId);
    }

    public RequestOptions a(int width, int height) {
        set(WIDTH, width);
        return set(HEIGHT, height);
    }

    public RequestOptions a(DownsampleStrategy strategy) {
        return set(DownsampleStrategy.class, strategy);
    }

    public <T> RequestOptions a(Option<T> option, T value) {
        return set(option, value);
    }

    public RequestOptions a(Transformation<Bitmap> transformation) {
        return set(TRANSFORMATION, transformation);
    }

    // Copies the settings the other options made into these.
    public RequestOptions a(RequestOptions other) {
        settings.putAll(other.settings);
        return this;
    }

    public RequestOptions a(Priority priority) {
        return set(Priority.class, priority);
    }

    public RequestOptions a(boolean skipMemoryCache) {
        return set("skipMemoryCache", skipMemoryCache);
    }

    public RequestOptions b(int size) {
        return a(size, size);
    }

    public RequestOptions b(DiskCacheStrategy strategy) {
        return set(DiskCacheStrategy.class, strategy);
    }

    public RequestOptions b(h value) {
        return set(h.class, value);
    }

    public RequestOptions b(Class<?> resourceClass) {
        return set(Class.class, resourceClass);
    }

    public RequestOptions b(boolean onlyRetrieveFromCache) {
        return set("onlyRetrieveFromCache", onlyRetrieveFromCache);
    }

    public RequestOptions d() {
        return set("dontAnimate", true);
    }

    public RequestOptions e() {
        settings.remove(CROP);
        settings.remove(TRANSFORMATION);
        return set("dontTransform", true);
    }

    public RequestOptions f() {
        return set(CROP, "optionalCenterCrop");
    }

    public RequestOptions g() {
        return set(CROP, "centerCrop");
    }

    public RequestOptions h() {
        return set(CROP, "centerInside");
    }
}
