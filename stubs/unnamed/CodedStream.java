package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for datatransport's merged internals under one name: the CCT upload request (url,
 * body, apiKey) and the WorkScheduler that schedule() hands a transport context to.
 */
public class CodedStream {
    public final Object url;
    public final Object body;
    public final Object apiKey;
    /** Each scheduled call as {context, attempt, force}. */
    public final List<Object[]> scheduled = new ArrayList<>();

    public CodedStream(Object url, Object body, Object apiKey) {
        this.url = url;
        this.body = body;
        this.apiKey = apiKey;
    }

    /**
     * Only records the call, unlike WorkScheduler, which schedules work.
     */
    public void schedule(Object context, int attempt, boolean force) {
        scheduled.add(new Object[]{context, attempt, force});
    }
}
