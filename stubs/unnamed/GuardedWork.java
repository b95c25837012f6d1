package unnamed;

/** Stand-in for datatransport's SynchronizationGuard.CriticalSection: work run under the store guard. */
public interface GuardedWork {
    Object invoke();
}
