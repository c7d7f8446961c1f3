// A small working replacement for Cloud Firestore: an in-process store whose collections come
// from the JSON file named by the system property "firestore.data" (read on every query).
package com.google.firebase.firestore;

import java.util.Collections;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** A top-level collection. */
    public CollectionReference collection(String collection) {
        return new CollectionReference(Collections.singletonList(collection));
    }
}
