package unnamed;

import java.util.concurrent.Executor;

/** Stand-in for Firebase's executor wrapper: runs tasks on the wrapped executor. */
public final class ExecutorWrapper implements Executor {
    public final Executor executor;

    public ExecutorWrapper(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
