package unnamed;

/** Stand-in for Play services' OnConnectionFailedListener. */
public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionStatus status);
}
