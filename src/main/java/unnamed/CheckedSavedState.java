/*
 * A view saved state that carries one extra checked flag after the parent state's data.
 * writeToParcel stores it as a single byte, 1 or 0, and the Parcel constructor reads it back in
 * the same position, so the two must stay in step.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class CheckedSavedState extends View.BaseSavedState {
    public boolean checked;
    public static final Parcelable.Creator<CheckedSavedState> CREATOR = new ActivityResultCreator(1);

    public CheckedSavedState(Parcel source) {
        super(source);
        this.checked = source.readByte() == 1;
    }

    /**
     * Used when saving; checked keeps its default false until the caller sets it.
     */
    public CheckedSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByte((byte) (this.checked ? 1 : 0));
    }
}
