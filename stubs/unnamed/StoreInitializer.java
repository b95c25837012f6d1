package unnamed;

/** Stand-in for datatransport's WorkInitializer: the store and the scheduler it reschedules pending contexts on. */
public final class StoreInitializer {
    public final Object store;
    public final Object scheduler;

    public StoreInitializer(EventStore store, CodedStream scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
