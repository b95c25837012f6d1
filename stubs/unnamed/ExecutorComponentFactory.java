package unnamed;

/** Stand-in for Firebase's ComponentFactory for executors. */
public interface ExecutorComponentFactory {
    Object createExecutorAdapter(ComponentContainer container);
}
