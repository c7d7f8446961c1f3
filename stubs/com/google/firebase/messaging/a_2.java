// Plain stand-in for Firebase Messaging's topic subscription: it only keeps the topics.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static a_2 instance;
    private final List<String> topics = new ArrayList<>();

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Subscribes to a topic. */
    public synchronized void a(String topic) {
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
    }
}
