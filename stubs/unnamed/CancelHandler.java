package unnamed;

/** Stand-in for kotlinx.coroutines' internal CancelHandler: told when a cancellable continuation is cancelled. */
public interface CancelHandler {
    void onCancel(Throwable cause);
}
