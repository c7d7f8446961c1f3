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
    public void a(Context context, Glide glide, Registry registry) {
        // Parent setup runs first, then the registration below.
        super.a(context, glide, registry);
        Class modelClass = GlideUrl.class;
        Class dataClass = InputStream.class;
        OkHttpClient client = new OkHttpClient();
        // GlideUrl requests that produce an InputStream go through this OkHttp client.
        registry.b(modelClass, dataClass, new OkHttpUrlLoader.Factory(client));
    }
}
