// A small working replacement for the support library's context permission check; the framework
// does the work.
package android.support.v4.a;

import android.content.Context;

public class a_2 {
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
