package com.google.android.gms.common.internal;

import unnamed.ObjectHolder;

/**
 * Stand-in for Play services' BaseGmsClient, with the members TypedHolder's binding report uses:
 * the requested scopes, the holder of the connection-failed listener, and the remote-service
 * request (recorded here; no service exists).
 */
public class BaseGmsClient {
    public Object scopes;
    public ObjectHolder connectionFailedListener;
    public Object requestedScopes;
    public boolean serviceRequested;

    public void getRemoteService(Object accountAccessor, Object scopes) {
        // Unlike Play services, sends no request.
        serviceRequested = true;
        requestedScopes = scopes;
    }
}
