package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the library's shared Parcelable creator; the kind picks the class rebuilt:
 * 0 ActivityResult, 8 ErrorSavedState (with the class loader for its superstate).
 */
@SuppressWarnings("rawtypes")
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return kind == 0 ? new ActivityResult(source) : new ErrorSavedState(source, loader);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 0 ? new ActivityResult[size] : new ErrorSavedState[size];
    }
}
