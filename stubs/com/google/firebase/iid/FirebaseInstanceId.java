package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase instance id (com.google.firebase.iid.FirebaseInstanceId), which is not
 * served here: this app instance's push token is made here on first use instead of by Firebase.
 */
public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Not persisted; a new token each process, unlike Firebase.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
