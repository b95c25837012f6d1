package unnamed;

import java.util.List;

/** Stand-in for datatransport's BatchedLogRequest: {"logRequest": [...]}. */
public final class LogRequest {
    public final List<Object> logRequest;

    public LogRequest(List<Object> logRequest) {
        this.logRequest = logRequest;
    }
}
