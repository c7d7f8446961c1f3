// Part of the small Firestore replacement: a document returned by a query.
package com.google.firebase.firestore;

import org.json.JSONObject;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, JSONObject data) {
        super(id, data);
    }
}
