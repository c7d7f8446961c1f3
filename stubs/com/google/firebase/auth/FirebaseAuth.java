// Plain stand-in for the Firebase Auth sign-in service: anonymous sign-in always succeeds.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Signs in anonymously; the task succeeds on the main thread. */
    public Task<AuthResult> signInAnonymously() {
        final Task<AuthResult> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.setResult(new AuthResult());
            }
        });
        return task;
    }
}
