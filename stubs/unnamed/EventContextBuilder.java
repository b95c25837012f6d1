package unnamed;

/** Stand-in for datatransport's TransportContext.Builder; EventContext.builder() starts at priority DEFAULT. */
public final class EventContextBuilder {
    public String backendName;
    public byte[] extras;
    public Priority priority;

    public EventContextBuilder setBackendName(String name) {
        if (name == null) {
            throw new NullPointerException("Null backendName");
        }
        this.backendName = name;
        return this;
    }

    public EventContext build() {
        if (backendName == null || priority == null) {
            throw new IllegalStateException("Missing required properties: " + (backendName == null ? "backendName " : "") + (priority == null ? "priority" : ""));
        }
        return new EventContext(backendName, extras, priority);
    }
}
