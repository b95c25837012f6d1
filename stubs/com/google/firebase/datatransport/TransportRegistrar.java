package com.google.firebase.datatransport;

import unnamed.kb0;

/**
 * Stand-in for Firebase's TransportRegistrar component factories: each names the CCT destination
 * its transport factory sends to (a = legacy default, b = @TransportBackend, c = @LegacyTransportBackend).
 */
public final class TransportRegistrar {
    private TransportRegistrar() {
    }

    public static Object a(kb0 container) {
        return "cct-legacy";
    }

    public static Object b(kb0 container) {
        return "cct";
    }

    public static Object c(kb0 container) {
        return "cct-legacy";
    }
}
