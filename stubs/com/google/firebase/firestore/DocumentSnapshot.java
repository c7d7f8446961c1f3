// Part of the small Firestore replacement: one document's id and fields.
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

public class DocumentSnapshot {
    final String id;
    final JSONObject data;

    DocumentSnapshot(String id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    /** The document id. */
    public String getId() {
        return id;
    }

    /** Builds the model with its no-arg constructor and fills it through its setters. */
    public <T> T toObject(Class<T> type) {
        try {
            T object = type.getConstructor().newInstance();
            Iterator<String> fields = data.keys();
            while (fields.hasNext()) {
                String field = fields.next();
                Object value = data.get(field);
                // Nested maps are skipped here and only setters are used, unlike Firestore's
                // mapper, which also fills nested objects and public fields.
                if (value == JSONObject.NULL || value instanceof JSONObject || field.isEmpty()) {
                    continue;
                }
                String setter = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        method.invoke(object, convert(value, method.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return object;
        } catch (Exception e) {
            throw new RuntimeException("Could not map document " + id + " to " + type.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> target) {
        if (target == String.class) {
            // Any value becomes a string here; Firestore's mapper throws instead.
            return String.valueOf(value);
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (target == int.class || target == Integer.class) return n.intValue();
            if (target == long.class || target == Long.class) return n.longValue();
            if (target == double.class || target == Double.class) return n.doubleValue();
        }
        return value;
    }
}
