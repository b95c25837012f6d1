package unnamed;

/** Stand-in for datatransport's Uploader: the event store it clears. */
public final class EventUploader {
    public final EventStore eventStore;

    public EventUploader(EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
