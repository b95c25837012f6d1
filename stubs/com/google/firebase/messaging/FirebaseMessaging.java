// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Messaging is not served):
// only the registration token the admin panel sends to its server. The real getToken() answers a
// Task<String>; here it answers the token itself, made once per app process like an install's token.
package com.google.firebase.messaging;

import java.security.SecureRandom;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        // Kept in memory only; the real token survives restarts.
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
        }
        return token;
    }
}
