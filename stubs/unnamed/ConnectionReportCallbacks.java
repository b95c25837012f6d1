package unnamed;

/** Stand-in for Play services' BaseGmsClient.ConnectionProgressReportCallbacks. */
public interface ConnectionReportCallbacks {
    void onReportServiceBinding(ConnectionStatus status);
}
