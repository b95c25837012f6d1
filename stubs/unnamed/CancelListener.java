package unnamed;

import android.os.CancellationSignal;

/** Stand-in for the platform CancellationSignal.OnCancelListener under the name TypedHolder implements. */
public interface CancelListener extends CancellationSignal.OnCancelListener {
}
