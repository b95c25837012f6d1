package unnamed;

import android.content.ServiceConnection;

/** Stand-in for Play services' connection wrapper that is bound and unbound as is, without the tracking map. */
public interface TrackedConnection extends ServiceConnection {
}
