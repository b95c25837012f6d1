/*
 * Static pass-through to ContentResolver.openFileDescriptor that supports a cancellation signal.
 * It returns the provider's descriptor and lets FileNotFoundException reach the caller.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class FileDescriptorOpener {
    public static ParcelFileDescriptor openFileDescriptor(final ContentResolver contentResolver, final Uri uri, final String mode, final CancellationSignal cancellationSignal) throws FileNotFoundException {
        return contentResolver.openFileDescriptor(uri, mode, cancellationSignal);
    }
}
