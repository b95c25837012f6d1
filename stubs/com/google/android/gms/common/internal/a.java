package com.google.android.gms.common.internal;

import unnamed.ObjectHolder;

/**
 * Stand-in for Play services' BaseGmsClient under its shrunk name, with the members TypedHolder's
 * binding report uses: w the requested scopes, o the holder of the connection-failed listener,
 * l(accountAccessor, scopes) the remote-service request (recorded here; no service exists).
 */
public class a {
    public Object w;
    public ObjectHolder o;
    public Object requestedScopes;
    public boolean serviceRequested;

    public void l(Object accountAccessor, Object scopes) {
        serviceRequested = true;
        requestedScopes = scopes;
    }
}
