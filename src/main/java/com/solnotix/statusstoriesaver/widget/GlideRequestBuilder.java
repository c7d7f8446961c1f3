/*
 * A Glide RequestBuilder whose setters return the builder as a GlideRequestBuilder, so chained
 * calls keep the subclass type. placeholder, diskCacheStrategy and override first make sure
 * requestOptions is a GlideRequestOptions and then set the value on it. The other methods call the
 * parent and cast its result. copy and clone both end in the parent's clone.
 */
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
     * Package-private, so only code in this package can create these builders, as
     * GlideRequestManager.asType does.
     */
    GlideRequestBuilder(Glide glide,
                        RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Typed methods override the parent ones and call super, so nothing loops.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        // Reuses the current options when they are already GlideRequestOptions. Otherwise it wraps
        // the options into a new GlideRequestOptions before setting the placeholder.
        requestOptions = ((getMutableOptions() instanceof GlideRequestOptions) ? (GlideRequestOptions) getMutableOptions() : new GlideRequestOptions().apply(requestOptions)).placeholder(resourceId);
        return this;
    }


    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Same path as placeholder: an existing GlideRequestOptions is changed in place, and any
        // other options are first applied onto a new one.
        requestOptions = ((getMutableOptions() instanceof GlideRequestOptions) ? (GlideRequestOptions) getMutableOptions() : new GlideRequestOptions().apply(requestOptions)).diskCacheStrategy(strategy);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float f) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(f);
    }

    public GlideRequestBuilder<TranscodeType> override(int i) {
        // The single-size override takes the same path, so the stored options stay of the subclass
        // type.
        requestOptions = ((getMutableOptions() instanceof GlideRequestOptions) ? (GlideRequestOptions) getMutableOptions() : new GlideRequestOptions().apply(requestOptions)).override(i);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    public GlideRequestBuilder<TranscodeType> load(Object obj) {
        return (GlideRequestBuilder<TranscodeType>) super.load(obj);
    }

    public GlideRequestBuilder<TranscodeType> load(String s) {
        return (GlideRequestBuilder<TranscodeType>) super.load(s);
    }

    /**
     * clone delegates here and this calls the parent's clone directly, so the two methods never
     * call each other in a loop.
     */
    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return copy();
    }
}
