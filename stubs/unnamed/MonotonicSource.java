package unnamed;

import android.os.SystemClock;

/** Stand-in for datatransport's UptimeClock: time since boot. */
public final class MonotonicSource {
    public final int kind;

    public MonotonicSource(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
