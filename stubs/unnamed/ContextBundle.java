package unnamed;

import android.content.Context;

/** Stand-in for datatransport's CreationContext: context, wall clock, monotonic clock and backend kind. */
public final class ContextBundle {
    public final Context context;
    public final TimeSource wallClock;
    public final MonotonicSource monotonicClock;
    public final int kind;

    public ContextBundle(Context context, TimeSource wallClock, MonotonicSource monotonicClock, int kind) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.kind = kind;
    }
}
