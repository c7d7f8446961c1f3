/*
 * Hands out Glide's request manager for a context or an activity, cast to GlideRequestManager so
 * calls chain into the typed builders.
 */
package com.solnotix.statusstoriesaver.widget;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Get object of GlideRequestManager from context for compact usage
 */
public final class GlideHelper {

    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager getRequestManager(Activity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

}
