/*
 * Glide module that replaces how Glide fetches GlideUrl models as InputStreams with an OkHttp
 * loader built on a default OkHttpClient.
 */
package com.solnotix.statusstoriesaver.widget;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * Registers an OkHttp client as the loader for Glide url requests
 */
public final class OkHttpGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Parent registrations run first. replace then drops the existing GlideUrl to InputStream
        // loaders, so only the OkHttp factory serves them.
        super.registerComponents(context, glide, registry);
        OkHttpClient client = new OkHttpClient();
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
