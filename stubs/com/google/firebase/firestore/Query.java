// Part of the small Firestore replacement: runs order / start-after / limit over the
// documents of a collection read from the JSON data file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    static final String DATA_PROPERTY = "firestore.data";

    final List<String> path;
    private String orderField;
    private Direction direction = Direction.ASCENDING;
    private DocumentSnapshot startAfter;
    private int limit = -1;

    Query(List<String> path) {
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderField = orderField;
        q.direction = direction;
        q.startAfter = startAfter;
        q.limit = limit;
        return q;
    }

    /**
     * A second call replaces the first order here, unlike Firestore, which adds each orderBy as a
     * further sort key.
     */
    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderField = field;
        q.direction = direction;
        return q;
    }

    /** Starts after the given document. */
    public Query startAfter(DocumentSnapshot document) {
        Query q = copy();
        q.startAfter = document;
        return q;
    }

    /**
     * Any limit is taken here, a negative one meaning none; Firestore rejects a limit that is not
     * positive.
     */
    public Query limit(int limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    /** Runs the query now; Task hands the result to its listeners by a post to the main thread. */
    public Task<QuerySnapshot> get() {
        Task<QuerySnapshot> task = new Task<>();
        try {
            task.setResult(run());
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    private QuerySnapshot run() throws Exception {
        String file = System.getProperty(DATA_PROPERTY);
        if (file == null) {
            throw new IllegalStateException(DATA_PROPERTY + " is not set");
        }
        String json = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
        // The root holds the collections; each document holds its sub-collections.
        JSONObject node = new JSONObject(json);
        for (String segment : path) {
            node = node == null ? null : node.optJSONObject(segment);
        }

        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        if (node != null) {
            Iterator<String> ids = node.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                JSONObject data = node.optJSONObject(id);
                if (data == null) {
                    continue;
                }
                // Like Firestore, documents without the order field are left out.
                if (orderField != null && !hasField(data, orderField)) {
                    continue;
                }
                docs.add(new QueryDocumentSnapshot(id, data));
            }
        }

        Comparator<DocumentSnapshot> order = new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot x, DocumentSnapshot y) {
                int c = 0;
                if (orderField != null) {
                    c = compareValues(x.data.opt(orderField), y.data.opt(orderField));
                }
                if (c == 0) {
                    c = x.id.compareTo(y.id);
                }
                return direction == Direction.DESCENDING ? -c : c;
            }
        };
        Collections.sort(docs, order);

        List<DocumentSnapshot> results = new ArrayList<>();
        for (QueryDocumentSnapshot doc : docs) {
            if (startAfter != null && order.compare(doc, startAfter) <= 0) {
                continue;
            }
            if (limit >= 0 && results.size() >= limit) {
                break;
            }
            results.add(doc);
        }
        return new QuerySnapshot(results);
    }

    private static boolean hasField(JSONObject data, String field) {
        Object value = data.opt(field);
        // Null and map values count as missing here, unlike Firestore, which keeps such documents
        // and orders them by type.
        return value != null && value != JSONObject.NULL && !(value instanceof JSONObject);
    }

    // Numbers compare numerically and sort before strings; strings compare as strings.
    private static int compareValues(Object x, Object y) {
        // Non-numbers compare by their text here, so a boolean sorts among strings; Firestore
        // orders values by type first.
        boolean xNum = x instanceof Number;
        boolean yNum = y instanceof Number;
        if (xNum && yNum) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        if (xNum != yNum) {
            return xNum ? -1 : 1;
        }
        return String.valueOf(x).compareTo(String.valueOf(y));
    }
}
