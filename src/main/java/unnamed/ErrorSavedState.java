/*
 * Keeps a text field's error message and error-enabled flag across state saving. The Parcel
 * constructor reads the values back in the same order that writeToParcel writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class ErrorSavedState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<ErrorSavedState> CREATOR = new ParcelCreator(8);
    public CharSequence error;
    public boolean errorEnabled;

    /**
     * The read order must match writeToParcel: superclass state first, then the error text, then
     * the flag.
     */
    public ErrorSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        // Only the value 1 counts as enabled, so any other int reads as false.
        this.errorEnabled = parcel.readInt() == 1;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TextInputLayout.SavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" error=");
        sb.append(this.error);
        sb.append("}");
        return sb.toString();
    }

    @Override // android.os.Parcelable, unnamed.SavedStateBase
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        TextUtils.writeToParcel(this.error, parcel, flags);
        // The boolean is stored as the int 1 or 0 because the flag is written with writeInt.
        parcel.writeInt(this.errorEnabled ? 1 : 0);
    }

    /**
     * This path wraps a superstate only, so error stays null and errorEnabled stays false until a
     * caller sets them.
     */
    public ErrorSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
