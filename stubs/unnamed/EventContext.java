package unnamed;

import java.util.Arrays;

/** Stand-in for datatransport's TransportContext: backend name, extras and priority. */
public final class EventContext {
    public final String backendName;
    public final byte[] extras;
    public final al0 priority;

    public EventContext(String backendName, byte[] extras, al0 priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "TransportContext(" + backendName + ", " + priority + ", " + Arrays.toString(extras) + ")";
    }
}
