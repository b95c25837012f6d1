package unnamed;

/** Stand-in for androidx's ResolvableFuture / Play services' TaskCompletionSource: completed once by a result. */
public class SettableTask extends FutureBase {
    public boolean setResult(Object result) {
        if (atomicHelper.compareAndSetValue(this, null, result == null ? NULL : result)) {
            complete(this);
            return true;
        }
        return false;
    }
}
