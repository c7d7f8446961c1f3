// Small working replacement for Glide: one per application, set up from the manifest's
// <application> meta-data (name = class, value "GlideModule" for the app module to run and
// "RequestManager" for the request manager class to hand out).
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static Glide glide;

    final Registry registry = new Registry();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Decodes run on these daemon threads, off the main thread.
    final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "glide-decode");
        thread.setDaemon(true);
        return thread;
    });
    // The latest load of each view (main thread only), so a reused view keeps only its own picture.
    final Map<ImageView, Object> targets = new WeakHashMap<>();
    private final Context context;
    private RequestManager requestManager;

    private Glide(Context context) {
        this.context = context;
    }

    private static synchronized Glide get(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance here; the library keeps its first
        // one.
        if (glide == null || glide.context != app) {
            glide = new Glide(app);
            glide.setUp();
        }
        return glide;
    }

    private void setUp() {
        String managerClass = null;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    String value = metaData.getString(key);
                    if ("GlideModule".equals(value)) {
                        ((AppGlideModule) Class.forName(key).getConstructor().newInstance()).registerComponents(context, this, registry);
                    } else if ("RequestManager".equals(value)) {
                        managerClass = key;
                    }
                }
            }
            requestManager = managerClass == null
                    ? new RequestManager(this, null, null, context)
                    : (RequestManager) Class.forName(managerClass)
                            .getConstructor(Glide.class, Lifecycle.class, RequestManagerTreeNode.class, Context.class)
                            .newInstance(this, null, null, context);
        } catch (Exception e) {
            throw new IllegalStateException("Glide set-up from the manifest failed", e);
        }
    }

    public static RequestManager with(Context context) {
        return get(context).requestManager;
    }

    public static RequestManager with(Activity activity) {
        // The same shared manager as for any context; the library ties one to the activity's
        // lifecycle.
        return get(activity).requestManager;
    }
}
