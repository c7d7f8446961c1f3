// Part of the small Firestore replacement: the documents a query returned, in order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(documents);
    }

    /** The documents. */
    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    /** How many documents. */
    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        List<QueryDocumentSnapshot> list = new ArrayList<>();
        for (DocumentSnapshot doc : documents) {
            // Every document must be a QueryDocumentSnapshot, or iteration throws.
            list.add((QueryDocumentSnapshot) doc);
        }
        return list.iterator();
    }
}
