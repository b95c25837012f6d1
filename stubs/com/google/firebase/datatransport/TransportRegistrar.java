package com.google.firebase.datatransport;

import unnamed.ComponentContainer;

/**
 * Stand-in for Firebase's TransportRegistrar component factories: each names the CCT destination
 * its transport factory sends to (the unqualified default, @TransportBackend and @LegacyTransportBackend).
 */
public final class TransportRegistrar {
    private TransportRegistrar() {
    }

    /**
     * Returns a name, not a TransportFactory.
     */
    public static Object defaultTransportFactory(ComponentContainer container) {
        return "cct-legacy";
    }

    public static Object backendTransportFactory(ComponentContainer container) {
        return "cct";
    }

    public static Object legacyBackendTransportFactory(ComponentContainer container) {
        return "cct-legacy";
    }
}
