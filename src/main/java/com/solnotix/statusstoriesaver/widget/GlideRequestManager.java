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
    public RequestBuilder a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder a(String s) {
        return loadFromUrl(s);
    }

    @Override
    protected void a(RequestOptions defaultOptions) {
        // Default options are wrapped in GlideRequestOptions if needed, so later typed casts on
        // them do not fail.
        super.a(
                defaultOptions instanceof GlideRequestOptions
                        ? (GlideRequestOptions) defaultOptions
                        : new GlideRequestOptions().apply(defaultOptions));
    }

    public GlideRequestBuilder<Drawable> loadFromUrl(String s) {
        return (GlideRequestBuilder<Drawable>) super.a(s);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds the custom builder directly from parent fields a and b, so it never gets a plain
        // RequestBuilder.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public RequestBuilder f() {
        return asBitmap();
    }

    @Override
    public RequestBuilder g() {
        return asDrawable();
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The cast holds because f is overridden to go through asType.
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.g();
    }
}
