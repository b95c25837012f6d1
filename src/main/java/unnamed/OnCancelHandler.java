/*
 * Adapts one cancellation target to a cancel handler that can also be called as a Kotlin
 * one-argument function. invoke casts its argument to Throwable and runs onCancel, whose behavior
 * depends on kind.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;

// kind 0 cancels a scheduled future, kind 1 disposes a handle, any other kind forwards to a callback
public final class OnCancelHandler implements CancelHandler, Function1 {
    /**
     * Decides how target is cast, so a kind that does not match the target's type shows up as a
     * ClassCastException on the first call.
     */
    public final int kind;
    public final Object target;

    public OnCancelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onCancel(Throwable cause) {
        switch (kind) {
            case 0:
                // A null cause leaves the future running. Otherwise cancel(false) stops it without
                // interrupting a task already in progress.
                if (cause != null) {
                    ((ScheduledFuture) target).cancel(false);
                    break;
                }
                break;
            case 1:
                ((DisposableHandle) target).dispose();
                break;
            default:
                ((Function1) target).invoke(cause);
                break;
        }
    }

    @Override
    public final Object invoke(Object cause) {
        onCancel((Throwable) cause);
        // Returns Unit because a Kotlin function type expects a value.
        return Unit.INSTANCE;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return "CancelFutureOnCancel[" + target + "]";
            case 1:
                return "DisposeOnCancel[" + target + "]";
            default:
                // Uses the callback's simple class name plus DebugStrings.hexAddress(this), not the target's own
                // toString.
                return "InvokeOnCancel[" + target.getClass().getSimpleName() + "@" + DebugStrings.hexAddress(this) + "]";
        }
    }
}
