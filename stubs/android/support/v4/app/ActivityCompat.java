// A small working replacement for the support library's activity permission calls; the
// framework's Activity does the work.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    // Asks for the permissions; the answer comes to activity.onRequestPermissionsResult.
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No SDK version check, unlike the library.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
