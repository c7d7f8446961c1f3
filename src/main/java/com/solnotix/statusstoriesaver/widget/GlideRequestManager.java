package com.solnotix.statusstoriesaver.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Custom request manager for glide that will use custom request builder
 */
public class GlideRequestManager extends RequestManager {

    /**
     * Built with the Glide instance, lifecycle, tree node and context passed on to the parent.
     */
    public GlideRequestManager(Glide glide, Lifecycle manager, RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, manager, treeNode, context);
    }

    /**
     * Parent overrides go to typed methods so callers get GlideRequestBuilder.
     */
    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder load(String s) {
        return loadFromUrl(s);
    }

    @Override
    protected void setRequestOptions(RequestOptions defaultOptions) {
        // Default options are wrapped in GlideRequestOptions if needed, so later typed casts on
        // them do not fail.
        super.setRequestOptions(
                defaultOptions instanceof GlideRequestOptions
                        ? defaultOptions
                        : new GlideRequestOptions().apply(defaultOptions));
    }

    public GlideRequestBuilder<Drawable> loadFromUrl(String s) {
        return (GlideRequestBuilder<Drawable>) super.load(s);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds the custom builder directly from the parent fields glide and context, so it never
        // gets a plain RequestBuilder.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The cast holds because as is overridden to go through asType.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }
}
