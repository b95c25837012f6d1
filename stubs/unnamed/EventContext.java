package unnamed;

import java.util.Arrays;

/** Stand-in for datatransport's TransportContext: backend name, extras and priority. */
public final class EventContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public EventContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static EventContextBuilder builder() {
        EventContextBuilder builder = new EventContextBuilder();
        builder.priority = Priority.DEFAULT;
        return builder;
    }

    @Override
    public String toString() {
        return "TransportContext(" + backendName + ", " + priority + ", " + Arrays.toString(extras) + ")";
    }
}
