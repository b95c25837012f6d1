package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Activity-result contract chosen by kind: 2 asks a permission (the result is a Boolean); any other
 * kind starts an activity for its result (the result is an ActivityResult).
 */
public final class RequestContract extends ActivityResultContract<Object, Object> {
    public final int kind;
    private final ActivityResultContracts.RequestPermission permission = new ActivityResultContracts.RequestPermission();

    public RequestContract(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        // Kind 2 needs a permission name as input and other kinds a ready Intent; any other input
        // type fails with ClassCastException.
        return kind == 2 ? permission.createIntent(context, (String) input) : (Intent) input;
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        // Only the permission path can answer without launching, when the permission is already
        // granted.
        if (kind != 2) return null;
        SynchronousResult<Boolean> granted = permission.getSynchronousResult(context, (String) input);
        // The Boolean is rewrapped to fit the Object result type; null means the request has to be
        // launched.
        return granted == null ? null : new SynchronousResult<Object>(granted.getValue());
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return kind == 2 ? permission.parseResult(resultCode, intent) : new ActivityResult(resultCode, intent);
    }
}
