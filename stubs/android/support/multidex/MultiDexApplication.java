// A small working replacement for the support library's multidex Application base: a plain
// Application, as one dex file is all the host needs.
package android.support.multidex;

import android.app.Application;

/**
 * No MultiDex.install call, unlike the library's class.
 */
public class MultiDexApplication extends Application {
}
