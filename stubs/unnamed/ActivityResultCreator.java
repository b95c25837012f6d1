package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the library's Parcelable creator of kind 1: CheckedSavedState. */
@SuppressWarnings("rawtypes")
public final class ActivityResultCreator implements Parcelable.Creator {
    public final int kind;

    public ActivityResultCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return new CheckedSavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new CheckedSavedState[size];
    }
}
