package unnamed;

/** Stand-in for datatransport's TransportContext.Builder: W = setBackendName, c = extras, d = priority, p = build. */
public final class bc {
    public String backendName;
    public byte[] c;
    public al0 d;

    public bc W(String name) {
        if (name == null) {
            throw new NullPointerException("Null backendName");
        }
        this.backendName = name;
        return this;
    }

    public EventContext p() {
        if (backendName == null || d == null) {
            throw new IllegalStateException("Missing required properties: " + (backendName == null ? "backendName " : "") + (d == null ? "priority" : ""));
        }
        return new EventContext(backendName, c, d);
    }
}
