package com.solnotix.statusstoriesaver.widget;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Custom request builder for glide which will be used with the custom request manager
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so builders come from GlideRequestManager.asType.
     */
    GlideRequestBuilder(Glide glide,
                        RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Parent overrides go to typed methods, which call super, so nothing loops.
     */
    @Override
    public RequestBuilder a(float f) {
        return sizeMultiplier(f);
    }

    @Override
    public RequestBuilder a(RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestBuilder a(Object obj) {
        return loadObject(obj);
    }

    @Override
    public RequestBuilder a(String s) {
        return loadString(s);
    }

    @Override
    public RequestBuilder b() {
        return copy();
    }

    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        // Reuses the current options when they are already GlideRequestOptions. Otherwise it wraps
        // field b into a new GlideRequestOptions before setting the placeholder.
        b = ((a() instanceof GlideRequestOptions) ? (GlideRequestOptions) a() : new GlideRequestOptions().apply(b)).placeholder(resourceId);
        return this;
    }


    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Same wrapping as placeholder, then sets the disk cache strategy.
        b = ((a() instanceof GlideRequestOptions) ? (GlideRequestOptions) a() : new GlideRequestOptions().apply(b)).diskCacheStrategyOf((strategy));
        return this;
    }

    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float f) {
        return (GlideRequestBuilder<TranscodeType>) super.a(f);
    }

    public GlideRequestBuilder<TranscodeType> override(int i) {
        // Same wrapping as placeholder, then sets the single-size override.
        b = ((a() instanceof GlideRequestOptions) ? (GlideRequestOptions) a() : new GlideRequestOptions().apply(b)).override(i);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    /**
     * The casts need the parent to return this builder type.
     */
    public GlideRequestBuilder<TranscodeType> loadObject(Object obj) {
        return (GlideRequestBuilder<TranscodeType>) super.a(obj);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String s) {
        return (GlideRequestBuilder<TranscodeType>) super.a(s);
    }

    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * Clone returns copy, so a clone keeps the subclass type.
     */
    @Override
    public Object clone() {
        return copy();
    }
}
