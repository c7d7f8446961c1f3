// A small working replacement for the support library's FragmentManager: it wraps the
// framework's android.app.FragmentManager, which does the work.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }

    // Runs the transaction now; when the manager is busy running others it is queued instead,
    // and the manager runs it when it is done.
    void commit(FragmentTransaction transaction) {
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            transaction.commitAllowingStateLoss();
        }
    }
}
