package unnamed;

import java.util.concurrent.Executor;

/** Stand-in for Firebase's lazy executor holder: the executor a component provides. */
public final class ExecutorHolder {
    public final Executor executor;

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }
}
