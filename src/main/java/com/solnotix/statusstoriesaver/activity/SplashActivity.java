/*
 * Shows a portrait splash screen whose icon and three circle views are sized from the screen
 * width, waits a fixed delay, then checks that storage read and write permissions are held before
 * moving to the home screen. onCreate measures the display and computes the sizes. Each onStart
 * applies those sizes and schedules the delayed step. onStart and onStop keep the application-wide
 * foreground flag current, so the delayed step does nothing while the screen is hidden. When
 * permissions are missing, the permission result callback resumes the flow. With network, an
 * anonymous sign-in is tried, and the home screen opens whether or not it succeeds.
 */
package com.solnotix.statusstoriesaver.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.application.GlobalApplication;
import com.solnotix.statusstoriesaver.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity {
    private Activity activity;
    private Resources resources;
    private ImageView splashIconView;
    private int screenWidth, screenHeight;
    /**
     * Delay between scheduling in setupSplashViews and the permission check: 2.4 seconds.
     */
    private static int SPLASH_DELAY_MS = 2400;
    private int iconSize;
    /**
     * Diameters in pixels of the three circle views, filled by computeSizes from the screen width.
     */
    private int outerSize, middleSize, innerSize;
    private ImageView splashOuterView, splashMiddleView, splashInnerView;
    /**
     * Set by a back press or a refused permission so that a still-queued delayed step does not
     * open the home screen; reset in onCreate.
     */
    private boolean cancelled = false;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable runs
     * there and can touch views and start activities.
     */
    private final Handler handler = new Handler();

    private void initContext() {
        activity = this;
        resources = activity.getResources();
    }

    /**
     * Fills screenWidth and screenHeight in pixels: API 16 and later read a Point from getSize,
     * and older versions fall back to the deprecated getters.
     */
    private void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();  // deprecated
            screenHeight = display.getHeight();  // deprecated
        }
    }

    /**
     * Must run after readScreenSize. Every size is a fraction of screenWidth alone, so the height
     * plays no part and each view stays square.
     */
    private void computeSizes() {
        // 15.625% icon, inner circle 40.625%, middle circle 50%, outer circle 59.375%
        iconSize = (int) (15.625 * screenWidth / 100);
        // Example for a 1080-pixel width: icon 168, inner 438, middle 540 and outer 641 pixels,
        // each truncated toward zero by the int cast.
        innerSize = (int) (40.625 * screenWidth / 100);
        middleSize = (int) (50 * screenWidth / 100);
        outerSize = (int) (59.375 * screenWidth / 100);
    }

    /**
     * Writes the computed sizes into each view's layout params before layout, so it relies on
     * computeSizes having run in onCreate.
     */
    private void setupSplashViews() {
        splashIconView = findViewById(R.id.splash_icon);
        splashIconView.getLayoutParams().width = iconSize;
        splashIconView.getLayoutParams().height = iconSize;
        splashInnerView = findViewById(R.id.splashinner);
        splashInnerView.getLayoutParams().width = innerSize;
        splashInnerView.getLayoutParams().height = innerSize;
        splashMiddleView = findViewById(R.id.splashmiddle);
        splashMiddleView.getLayoutParams().width = middleSize;
        splashMiddleView.getLayoutParams().height = middleSize;
        splashOuterView = findViewById(R.id.splashouter);
        splashOuterView.getLayoutParams().width = outerSize;
        splashOuterView.getLayoutParams().height = outerSize;

        // Scheduled from onStart; a return to the foreground before the delay ends replaces the
        // pending runnable, so only one ever acts.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the step if the app went to the background through onStop or the user
                // backed out; nothing is rescheduled until the next onStart.
                if(GlobalApplication.isInForeground() && !cancelled) {
                    // When a permission is missing, checkAndRequestPermissions shows the system
                    // prompt and returns false, and the flow continues in
                    // onRequestPermissionsResult instead.
                    if(checkAndRequestPermissions()) {
                        // permissions available, proceed to proper activity
                        signInAndProceed();
                    }
                }
            }
        }, SPLASH_DELAY_MS);
    }

    /**
     * Clears the shared signed-in flag, then tries an anonymous sign-in. The home screen opens
     * once the attempt completes, and straight away when there is no network. The listener is
     * scoped to this activity, so it is removed if the activity stops first.
     */
    private void signInAndProceed() {
        if(AppUtils.isNetworkAvailable(activity)) {
            GlobalApplication.setSignedIn(false);
            FirebaseAuth.getInstance().signInAnonymously()
                    .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                GlobalApplication.setSignedIn(true);
                            }
                            // Runs on both success and failure, so a failed sign-in still reaches
                            // the home screen with the flag left false.
                            openHome();
                        }
                    });
        } else {
            openHome();
        }
    }

    /**
     * Starts HomeActivity with a slide-left transition and finishes the splash, so pressing back
     * from home does not return here. overridePendingTransition has to follow startActivity to
     * apply to it.
     */
    private void openHome() {
        Intent homeIntent = new Intent(activity, HomeActivity.class);
        activity.startActivity(homeIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        activity.finish();
    }

    /**
     * Marks the splash cancelled before finishing, so a delayed runnable still queued will not
     * proceed.
     */
    private void cancelSplash() {
        cancelled = true;
        try {
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code that ties the permission prompt to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int MULTIPLE_PERMISSIONS = 21;

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * just the missing ones in one prompt and returns false. Example: read granted and write
     * refused gives a one-element request for write.
     */
    public boolean checkAndRequestPermissions() {
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> pendingPermissions = new ArrayList<>();
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!pendingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]),
                    MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Lets the default back handling finish the activity, and sets cancelled so a pending delayed
     * step does nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelled = true;
    }

    /**
     * Locks portrait, then measures the screen and computes sizes in that order, because
     * computeSizes reads the screen size. Sizing the views and scheduling wait for onStart. Also
     * subscribes to the messaging topic whose name is a string resource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        cancelled = false;
        initContext();
        readScreenSize();
        computeSizes();
        FirebaseMessaging.getInstance().subscribeToTopic(resources.getString(R.string.firebase_topic_name));
    }

    /**
     * Entries default to granted and are then overwritten by the returned results. A permission
     * that was already held, and so not asked for, therefore still counts as granted. An empty
     * result array, which the platform gives when the request is interrupted, leads to no action
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<>();
// Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // Reads grantResults by the same index as permissions, since the two
                        // arrays line up one to one.
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for permissions
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                        try {
                            // Exceptions from sign-in or navigation are printed and not rethrown.
                            signInAndProceed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Permission Denied
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        // On refusal, shows a hint to enable permissions in settings and closes
                        // the splash through cancelSplash without reaching home.
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                .show();
                        cancelSplash();
                    }
                }
            }
            break;
            default: {
                //nothing to do here.
            }
        }
    }

    /**
     * Each start marks the app as in the foreground, reapplies the sizes and reschedules the
     * delayed step; this is how a return from the background resumes the flow.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GlobalApplication.setInForeground(true);
        setupSplashViews();
    }

    /**
     * Clears the foreground flag so that a delayed step firing while stopped does nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GlobalApplication.setInForeground(false);
    }
}
