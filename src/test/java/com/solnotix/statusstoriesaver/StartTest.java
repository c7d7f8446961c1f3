/*
 * Follows `SplashActivity` from the launcher intent to Home. The splash subscribes to the app's
 * messaging topic and asks for both storage permissions after a delay. When they are granted it
 * signs in, creates the two StatusSaver folders, starts Home and finishes. Other cases are checked
 * too: denial toasts and closes, storage granted beforehand skips the request, no network skips
 * sign-in, back during the delay opens nothing, and a pause and resume during the delay still open
 * Home once. `startedClasses` drains the recorded started intents, and `topics` reads the
 * messaging instance's subscription list by reflection.
 */
package com.solnotix.statusstoriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.solnotix.statusstoriesaver.activity.HomeActivity;
import com.solnotix.statusstoriesaver.activity.SplashActivity;
import com.solnotix.statusstoriesaver.application.GlobalApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start, from the launcher intent through the permission answer to home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The signed-in flag is static on `GlobalApplication`, so it is reset before each test so
        // that no earlier test's sign-in leaks in.
        GlobalApplication.setSignedIn(false);
    }

    @Test
    public void launcherAsksForStorageSignsInAndOpensHome() throws Exception {
        // Clearing the list first makes the topic check below see only this launch's subscription.
        topics().clear();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving the launcher intent checks that the manifest marks `SplashActivity` as the
        // launcher entry.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        launcher.setClassName(app, info.activityInfo.name);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = controller.get();
        assertTrue(topics().contains(app.getString(R.string.firebase_topic_name)));

        // No request at 2300 ms but one at 2400 ms places the permission request between those two
        // points in time.
        AppDriver.advance(2300);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        AppDriver.advance(100);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));

        AppDriver.answerPermissions(splash, true);
        AppDriver.waitFor(() -> splash.isFinishing());
        assertTrue(GlobalApplication.isSignedIn());
        // Splash must have started Home after signing in.
        assertTrue(startedClasses(splash).contains(HomeActivity.class.getName()));
        assertTrue(splash.isFinishing());

        // The grant also has to create both media folders under external storage.
        File root = new File(Environment.getExternalStorageDirectory(), "StatusSaver");
        assertTrue(new File(root, "StatusSaver Image").isDirectory());
        assertTrue(new File(root, "StatusSaver Video").isDirectory());
    }

    @Test
    public void deniedPermissionsCloseTheSplashWithAToast() {
        SplashActivity splash = AppDriver.launch().get();
        AppDriver.answerPermissions(splash, false);
        AppDriver.waitFor(() -> true);

        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // After denial Home must not open and the app stays signed out.
        assertFalse(startedClasses(splash).contains(HomeActivity.class.getName()));
        assertFalse(GlobalApplication.isSignedIn());
    }

    @Test
    public void grantedStorageSkipsTheAskAndNoNetworkSkipsSignIn() {
        AppDriver.grantStorage();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash goes to Home without signing in.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = AppDriver.launch().get();
        AppDriver.waitFor(() -> true);

        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(startedClasses(splash).contains(HomeActivity.class.getName()));
        assertFalse(GlobalApplication.isSignedIn());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        AppDriver.grantStorage();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Back is pressed before the delay runs out; the 2400 ms advance below then passes the
        // point where the request or Home would come.
        splash.onBackPressed();
        AppDriver.advance(2400);
        AppDriver.waitFor(() -> true);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(startedClasses(splash).isEmpty());
        assertFalse(GlobalApplication.isSignedIn());
    }

    @Test
    public void returningDuringTheDelayOpensHomeOnce() {
        AppDriver.grantStorage();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.advance(1000);
        // A full pause, stop, restart and resume cycle during the delay must not schedule a second
        // start of Home.
        controller.pause().stop().restart().resume();
        AppDriver.advance(2400);
        AppDriver.waitFor(() -> true);

        List<String> started = startedClasses(controller.get());
        // Exactly one entry proves Home opened once and nothing else with a component was started.
        assertEquals(Arrays.asList(HomeActivity.class.getName()), started);
    }

    // The classes of the activities started so far (the permission request starts one too).
    private static List<String> startedClasses(Activity activity) {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Each call removes the intent it returns, so this empties the record; a second call sees
        // only activities started after the first.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
            if (intent.getComponent() != null) names.add(intent.getComponent().getClassName());
        return names;
    }

    // The messaging stand-in keeps its subscribed topics in a private list.
    @SuppressWarnings("unchecked")
    private static List<String> topics() throws Exception {
        com.google.firebase.messaging.FirebaseMessaging messaging = com.google.firebase.messaging.FirebaseMessaging.getInstance();
        // Reflection reads the private `topics` field; the list returned is the live one, so
        // clearing it changes the instance's own subscriptions.
        Field field = messaging.getClass().getDeclaredField("topics");
        field.setAccessible(true);
        return (List<String>) field.get(messaging);
    }
}
