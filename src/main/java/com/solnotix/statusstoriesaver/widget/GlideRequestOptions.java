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
     * Each wrapper casts the parent result, so parent calls must return GlideRequestOptions.
     */
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.a();
    }

    public final GlideRequestOptions withoutAnimation() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions withoutTransformation() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions sizeMultiplier(float f) {
        return (GlideRequestOptions) super.a(f);
    }

    public final GlideRequestOptions overrideSize(int i, int j) {
        return (GlideRequestOptions) super.a(i, j);
    }

    /**
     * Takes a DownsampleStrategy despite the method name.
     */
    public final GlideRequestOptions diskCacheStrategy(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final <T> GlideRequestOptions setOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.a(options);
    }

    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions placeholder(int i) {
        return (GlideRequestOptions) super.a(i);
    }

    public final GlideRequestOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }


    public final GlideRequestOptions decode(h value) {
        return (GlideRequestOptions) super.b(value);
    }

    public final GlideRequestOptions decodeType(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    /**
     * Clone goes through copy, so a clone keeps the subclass type.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public final GlideRequestOptions override(int i) {
        return (GlideRequestOptions) super.b(i);
    }

    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    /**
     * These parent overrides send each parent call to the typed method of the same meaning.
     */
    @Override
    public RequestOptions a() {
        return copy();
    }

    @Override
    public RequestOptions a(float f) {
        return sizeMultiplier(f);
    }

    @Override
    public RequestOptions a(int i) {
        return placeholder(i);
    }

    @Override
    public RequestOptions a(int i, int j) {
        return overrideSize(i, j);
    }

    @Override
    public RequestOptions a(DownsampleStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions a(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions a(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestOptions a(Priority priority) {
        return priority(priority);
    }

    @Override
    public RequestOptions a(boolean flag) {
        return skipMemoryCache(flag);
    }

    @Override
    public RequestOptions b(int i) {
        return override(i);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategyOf(strategy);
    }

    @Override
    public RequestOptions b(h value) {
        return decode(value);
    }

    @Override
    public RequestOptions b(Class resourceClass) {
        return decodeType(resourceClass);
    }

    @Override
    public RequestOptions b(boolean flag) {
        return onlyRetrieveFromCache(flag);
    }

    @Override
    public RequestOptions d() {
        return withoutAnimation();
    }

    @Override
    public RequestOptions e() {
        return withoutTransformation();
    }

    @Override
    public RequestOptions f() {
        return optionalCenterCrop();
    }

    @Override
    public RequestOptions g() {
        return centerCrop();
    }

    @Override
    public RequestOptions h() {
        return centerInside();
    }
}
