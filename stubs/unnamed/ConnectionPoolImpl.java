package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.internal.connection.RealConnectionPool;

/** Stand-in for okhttp's ConnectionPool(): 5 idle connections kept 5 minutes, cleaned on the given scheduler. */
public final class ConnectionPoolImpl {
    public final RealConnectionPool delegate;

    public ConnectionPoolImpl(TaskScheduler scheduler) {
        this.delegate = new RealConnectionPool(scheduler.runner, 5, 5, TimeUnit.MINUTES);
    }
}
