// Plain stand-in for Firebase Messaging's topic subscription: it only keeps the topics.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final List<String> topics = new ArrayList<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Subscribes to a topic. */
    public synchronized void subscribeToTopic(String topic) {
        // Only stored here; Firebase also returns a Task.
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
    }
}
