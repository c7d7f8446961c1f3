package com.solnotix.statusstoriesaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app the way a user does: launcher intent, permission answer, waits for its work. */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * Creates the folder if it is absent so tests can drop status files in first; the path is
     * returned even if mkdirs fails.
     */
    public static File statusesDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        return dir;
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time because the background work runs on real threads, not on
        // the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs what background threads have posted to the main thread, so the
            // condition sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short sleep gives the background threads real time to progress between
                // passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock move on, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Fires the launcher intent at the splash and waits out its delay; returns the splash. */
    public static ActivityController<SplashActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // This moves the looper's clock, not wall time, and must exceed the splash's delay before
        // it asks for permissions.
        advance(2400);
        return splash;
    }

    /** Answers the splash's permission request as the user would. */
    public static void answerPermissions(Activity splash, boolean grant) {
        // If the splash made no request this is null, and the next line fails.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++)
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Granting comes before the callback so that permission checks made inside it already
        // pass; a denial changes nothing.
        if (grant) shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Launches, grants storage, follows the splash to home and waits for its first page to load. */
    public static ActivityController<HomeActivity> startHome() {
        ActivityController<SplashActivity> splash = launch();
        answerPermissions(splash.get(), true);
        // Peek leaves the intent queued for getNextStartedActivity to take.
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // The first page counts as loaded once the progress view stops showing.
        waitFor(() -> home.get().findViewById(R.id.progress_loading).getVisibility() != View.VISIBLE);
        return home;
    }

    /** Grants the storage permissions without going through the splash. */
    public static void grantStorage() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The texts and list sizes that show on screen, one line each, indented by depth. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String indent = "  ".repeat(depth);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(indent).append(((TextView) view).getText()).append('\n');
        // The child count is the rows laid out on screen, not the adapter's item count.
        if (view instanceof RecyclerView)
            out.append(indent).append("list of ").append(((RecyclerView) view).getChildCount()).append(" items\n");
        // A RecyclerView is also a ViewGroup, so its rows are described beneath its count line.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), depth + 1, out);
        }
    }
}
