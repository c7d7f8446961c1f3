// Part of the small Firestore replacement: a document, reached through its collection.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class DocumentReference {
    private final List<String> path;

    DocumentReference(List<String> path) {
        this.path = path;
    }

    /** The document's sub-collection of this name. */
    public CollectionReference collection(String collection) {
        // A slash stays in one segment; Firestore reads a slash-separated path.
        List<String> subPath = new ArrayList<>(path);
        subPath.add(collection);
        return new CollectionReference(subPath);
    }
}
