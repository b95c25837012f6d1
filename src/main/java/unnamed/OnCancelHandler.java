package unnamed;

import java.util.concurrent.ScheduledFuture;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;

// kind 0 cancels a scheduled future, kind 1 disposes a handle, any other kind forwards to a callback
public final class OnCancelHandler implements CancelHandler, Function1 {
    public final int kind;
    public final Object target;

    public OnCancelHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kind 0 cancels only when a cause is given, so a null cause leaves the future running.
     * cancel(false) lets a task that has already started finish instead of interrupting it.
     */
    public final void onCancel(Throwable th) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                if (th != null) {
                    ((ScheduledFuture) obj).cancel(false);
                    break;
                }
                break;
            case 1:
                ((DisposableHandle) obj).dispose();
                break;
            default:
                ((Function1) obj).invoke(th);
                break;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                onCancel((Throwable) obj);
                return unit;
            case 1:
                onCancel((Throwable) obj);
                return unit;
            default:
                onCancel((Throwable) obj);
                return unit;
        }
    }

    @Override
    public final String toString() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                return "CancelFutureOnCancel[" + ((ScheduledFuture) obj) + "]";
            case 1:
                return "DisposeOnCancel[" + ((DisposableHandle) obj) + "]";
            default:
                // Uses the callback's simple class name plus DebugStrings.hexAddress(this), not the target's own
                // toString.
                return "InvokeOnCancel[" + obj.getClass().getSimpleName() + "@" + DebugStrings.hexAddress(this) + "]";
        }
    }
}
