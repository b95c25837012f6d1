package unnamed;

import okhttp3.internal.concurrent.TaskRunner;

/** Stand-in for okhttp's TaskRunner.INSTANCE. */
public final class TaskScheduler {
    public static final TaskScheduler INSTANCE = new TaskScheduler(TaskRunner.INSTANCE);
    public final TaskRunner runner;

    private TaskScheduler(TaskRunner runner) {
        this.runner = runner;
    }
}
