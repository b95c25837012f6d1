package unnamed;

/** Stand-in for Play services' ConnectionResult: 0 is success. */
public class ConnectionStatus {
    public final int statusCode;

    public ConnectionStatus(int statusCode) {
        this.statusCode = statusCode;
    }
}
