// Stand-in for Firebase Cloud Messaging : FirebaseMessaging, topic subscriptions kept in a static set.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Set<String> TOPICS = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Test hook: a copy of the topics subscribed now, in subscription order. */
    public static synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(TOPICS));
    }

    /** Test hook: forgets every subscription. */
    public static synchronized void clearSubscribedTopics() {
        TOPICS.clear();
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (FirebaseMessaging.class) {
            TOPICS.add(topic);
        }
        return Task.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (FirebaseMessaging.class) {
            TOPICS.remove(topic);
        }
        return Task.forResult(null);
    }
}
