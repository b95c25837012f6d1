package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container for an Activity result, consisting of a result code and (optionally) returned data.
 */
public final class ActivityResult implements Parcelable {

    /**
     * Integer result code, returned by Activity#setResult.
     */
    public final int resultCode;

    /**
     * Returned data, or null if nothing was delivered.
     */
    public final Intent data;

    /**
     * @param resultCode integer result code, returned by Activity#setResult
     * @param data returned data, or null if nothing was delivered
     */
    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public ActivityResult(Parcel in) {
        resultCode = in.readInt();
        // The int read first is the presence flag written by writeToParcel; 0 means no Intent
        // follows in the parcel.
        data = in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "ActivityResult{"
            + "resultCode="
            + (resultCode == Activity.RESULT_OK ? "RESULT_OK"
            : (resultCode == Activity.RESULT_CANCELED ? "RESULT_CANCELED"
            : String.valueOf(resultCode)))
            + ", data=" + data
            + '}';
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(resultCode);
        // This flag must be written before the Intent and read back in the same order, or the
        // Parcel constructor misreads the stream.
        out.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(out, flags);
        }
    }

    /**
     * The Parcel constructor and writeToParcel must stay in step with the creator that rebuilds
     * instances.
     */
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelCreator(0);

}
