// Small working replacement for Glide's request manager: makes the builders that load pictures.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class RequestManager {
    protected final Glide a;
    protected final Context b;
    RequestOptions defaultOptions;

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                          Context context) {
        a = glide;
        b = context;
        a(new RequestOptions());
    }

    // Default options hook: every builder starts from a copy of these.
    protected void a(RequestOptions options) {
        defaultOptions = options.a();
    }

    public <T> RequestBuilder<T> a(Class<T> resourceClass) {
        return new RequestBuilder<>(a, this, resourceClass, b);
    }

    public RequestBuilder<Drawable> a(String model) {
        return g().a(model);
    }

    public RequestBuilder<Drawable> b(String model) {
        return a(model);
    }

    public RequestBuilder<Bitmap> f() {
        return a(Bitmap.class);
    }

    public RequestBuilder<Drawable> g() {
        return a(Drawable.class);
    }
}
