/*
 * Stand-in for Firebase Cloud Messaging on the device: one registration token per process
 * (made on first request) and the topics subscribed to, kept so a test can read them. Answers
 * come as real Tasks from play-services-tasks.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final List<String> topics = new ArrayList<>();
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        // Only a null or empty name fails here, whereas Firebase also rejects names outside its
        // allowed topic pattern.
        if (topic == null || topic.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

    /** The topics subscribed to so far (for tests). */
    public synchronized List<String> getSubscribedTopics() {
        return new ArrayList<>(topics);
    }
}
