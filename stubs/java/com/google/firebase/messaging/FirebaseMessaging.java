// Stand-in for Firebase Cloud Messaging FirebaseMessaging (outside library, not served here).
package com.google.firebase.messaging;

import app.tasks.TaskResult;

import inject.DependencyProvider;

import java.io.IOException;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. getToken() returns a task completed
 * with the token this stand-in holds. Whoever plays the push service sets it with setToken (or by
 * sending FirebaseMessagingService a NEW_TOKEN intent); with no token the task fails with
 * IOException("SERVICE_NOT_AVAILABLE"), as FCM does on a device without Play services.
 */
public final class FirebaseMessaging {

    /**
     * Provider of the datatransport TransportFactory; there is none here, so it provides null.
     */
    public static final DependencyProvider l = () -> null;

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private volatile String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public TaskResult getToken() {
        TaskResult task = new TaskResult();
        String current = token;
        if (current != null) {
            task.setResult(current);
        } else {
            task.setException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return task;
    }
}
