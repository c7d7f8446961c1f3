// Part of the small Firestore replacement: a collection, queried as a whole.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class CollectionReference extends Query {

    CollectionReference(List<String> path) {
        super(path);
    }

    /** The document with this id. */
    public DocumentReference document(String id) {
        // A slash in id stays in one segment; Firestore reads it as a deeper path.
        List<String> docPath = new ArrayList<>(path);
        docPath.add(id);
        return new DocumentReference(docPath);
    }
}
