/*
 * Wraps Glide's RequestOptions so each setter returns GlideRequestOptions and chained calls keep
 * the subclass type. Most typed methods call the parent method of the same meaning and cast the
 * result. The parent setters whose names the typed methods do not reuse are overridden at the
 * bottom and sent on to those typed methods. Because the typed methods call super, a call by
 * either name ends in the parent's implementation without looping. The class is final, so no
 * further subclass can change this wiring.
 */
package com.solnotix.statusstoriesaver.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.c.h;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Custom request options for Glide image loading configuration
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Uses the parent's clone, and clone below leads here, so copying has a single path.
     */
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.clone();
    }

    public final GlideRequestOptions withoutAnimation() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public final GlideRequestOptions withoutTransformation() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions sizeMultiplier(float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    /**
     * Calls the parent's two-size override directly. The override(int, int) below routes here, so
     * a call by either name ends in the parent.
     */
    public final GlideRequestOptions overrideSize(int i, int j) {
        return (GlideRequestOptions) super.override(i, j);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * Typed form of set: the type parameter ties the value to the option's type. The raw set
     * override below forwards untyped calls here.
     */
    public final <T> GlideRequestOptions setOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions placeholder(int i) {
        return (GlideRequestOptions) super.placeholder(i);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Passes the value to the parent's b. The override of b below forwards to this method, so both
     * names reach the same parent call.
     */
    public final GlideRequestOptions decode(h value) {
        return (GlideRequestOptions) super.b(value);
    }

    /**
     * Reaches the parent's decode(Class). The override of that method below sends its callers
     * here, which calls super and does not loop.
     */
    public final GlideRequestOptions decodeType(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * Delegates to copy so clone and copy give the same result with the subclass type.
     */
    @Override
    public GlideRequestOptions clone() {
        return copy();
    }

    public final GlideRequestOptions override(int i) {
        return (GlideRequestOptions) super.override(i);
    }

    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    /**
     * These parent overrides send each parent call to the typed method of the same meaning; the
     * typed methods that carry the parent's name override it directly.
     */
    @Override
    public RequestOptions override(int i, int j) {
        // The return type matches the parent signature, but the object returned comes from
        // overrideSize and is cast there to GlideRequestOptions.
        return overrideSize(i, j);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions b(h value) {
        return decode(value);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return decodeType(resourceClass);
    }

    @Override
    public RequestOptions dontAnimate() {
        // Callers using the parent names dontAnimate and dontTransform get the same result as
        // withoutAnimation and withoutTransformation.
        return withoutAnimation();
    }

    @Override
    public RequestOptions dontTransform() {
        return withoutTransformation();
    }
}
