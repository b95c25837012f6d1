/*
 * Bundles several unrelated callbacks behind one class. A SQLite store function lists the
 * transport contexts that have events, and a Tink key parser rebuilds XChaCha20Poly1305 keys. An
 * insets listener pads a view by the system bars, and a component factory picks a transport
 * factory. Static helpers build a message by plain concatenation and throw an exception of a fixed
 * type, and the callbacks share no state with one another.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.aead.XChaCha20Poly1305Key;
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters;
import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.util.SecretBytes;
import com.google.firebase.datatransport.TransportRegistrar;

import java.io.FileNotFoundException;
import java.io.InvalidObjectException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

/**
 * variant only affects create(). The other interface methods ignore it.
 */
public final class TransportContextSupport implements StoreFunction, KeyParser.KeyParsingFunction<ProtoKeySerialization>, OnApplyWindowInsetsListener, ComponentFactory {
    public final int variant;

    public TransportContextSupport(int variant) {
        this.variant = variant;
    }

    /**
     * The message is messagePrefix, then categoryId, then value, joined with no separators: prefix
     * "bad id ", 7 and "x" give "bad id 7x".
     */
    public static void throwIllegalArgument(int categoryId, Object value, String messagePrefix) {
        StringBuilder sb = new StringBuilder(messagePrefix).append(categoryId).append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalStateWithCode(int code, String message) {
        StringBuilder sb = new StringBuilder(message).append(code);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * String concatenation turns each null argument into the text null, and the cause is kept as
     * the exception's cause.
     */
    public static void throwIllegalStateWithCause(Object errorMessage, Object operationName, Object itemName, Throwable cause) {
        String str = "" + errorMessage + operationName + itemName;
        throw new IllegalStateException(str, cause);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    /**
     * Declared with throws so the checked FileNotFoundException can leave a void helper. The
     * message is prefix followed by the name.
     */
    public static void throwFileNotFound(String prefix, Object fileName) throws FileNotFoundException {
        StringBuilder sb = new StringBuilder(prefix).append(fileName);
        throw new FileNotFoundException(sb.toString());
    }

    public static void throwIllegalStateWithTwo(String prefix, Object first, Object second) {
        StringBuilder sb = new StringBuilder(prefix).append(first).append(second);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * Joins four parts in argument order and throws them as a ServerFormatException rather than a
     * platform exception type.
     */
    public static void throwDetailed(String action, Object messagePrefix, Object operation, Object extra) {
        StringBuilder sb = new StringBuilder(action).append(messagePrefix).append(operation);
        sb.append(extra);
        throw new ServerFormatException(sb.toString());
    }

    public static void throwIllegalStateWithFour(String prefix, Object first, Object second, Object third, Object fourth) {
        StringBuilder sb = new StringBuilder(prefix).append(first).append(second);
        sb.append(third);
        sb.append(fourth);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwRuntime(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    /**
     * Adds a trailing period after the code: prefix "status " with 404 gives "status 404.".
     */
    public static void throwInvalidObject(int statusCode, String prefix) throws InvalidObjectException {
        StringBuilder sb = new StringBuilder(prefix).append(statusCode);
        sb.append('.');
        throw new InvalidObjectException(sb.toString());
    }

    /**
     * Throws a checked GeneralSecurityException, so callers must declare or catch it.
     */
    public static void throwGeneralSecurity(String tag, Object primary, Object secondary) throws GeneralSecurityException {
        StringBuilder sb = new StringBuilder(tag).append(primary).append(secondary);
        throw new GeneralSecurityException(sb.toString());
    }

    public static void throwWrapped(String prefix, Object tag, Object body) {
        StringBuilder sb = new StringBuilder(prefix).append(tag).append(body);
        throw new MessageException(sb.toString());
    }

    @Override
    public Object apply(Object database) {
        // The join with events plus DISTINCT returns each transport context once, and only if at
        // least one event refers to it. Contexts without events are left out.
        Cursor cursor = ((SQLiteDatabase) database).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            // A query with no matching rows yields an empty list, never null.
            ArrayList contexts = new ArrayList();
            // Columns are read by their position in the SELECT list: 1 is the backend name, 2 the
            // priority and 3 the extras.
            while (cursor.moveToNext()) {
                EventContextBuilder builder = EventContext.builder();
                builder.setBackendName(cursor.getString(1));
                builder.priority = Priority.valueOf(cursor.getInt(2));
                String extras = cursor.getString(3);
                // Extras are stored as Base64 text. Null stays null.
                builder.extras = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                contexts.add(builder.build());
            }
            return contexts;
        } finally {
            // Closing in finally releases the cursor even when a row fails to build.
            cursor.close();
        }
    }

    @Override
    public Key parseKey(ProtoKeySerialization serialization, SecretKeyAccess access) throws GeneralSecurityException {
        // Only the XChaCha20Poly1305 type URL is parsed. Any other URL goes to the argument error
        // below.
        if (serialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key")) {
            try {
                // The stored value is the protobuf key message, parsed without extensions.
                // Malformed bytes land in the catch.
                com.google.crypto.tink.proto.XChaCha20Poly1305Key keySettings = com.google.crypto.tink.proto.XChaCha20Poly1305Key.parseFrom(serialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                // Rejects nonzero versions before looking at the prefix type or the key bytes.
                if (keySettings.getVersion() != 0) {
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                }
                OutputPrefixType prefixType = serialization.getOutputPrefixType();
                int ordinal = prefixType.ordinal();
                // TINK (ordinal 1) maps to TINK, LEGACY (2) and CRUNCHY (4) map to CRUNCHY, and RAW (3)
                // maps to NO_PREFIX. Ordinal 0 and any other value give null, which is rejected next.
                XChaCha20Poly1305Parameters.Variant keyVariant = ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? ordinal != 4 ? null : XChaCha20Poly1305Parameters.Variant.CRUNCHY : XChaCha20Poly1305Parameters.Variant.NO_PREFIX : XChaCha20Poly1305Parameters.Variant.CRUNCHY : XChaCha20Poly1305Parameters.Variant.TINK;
                if (keyVariant == null) {
                    throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                }
                // Builds the key from the mapped variant, the raw key bytes and the
                // serialization's id requirement, which may be null.
                return XChaCha20Poly1305Key.create(keyVariant, SecretBytes.copyFrom(keySettings.getKeyValue().toByteArray(), InsecureSecretKeyAccess.get()), serialization.getIdRequirementOrNull());
            } catch (InvalidProtocolBufferException unused) {
                HexEncoder.throwParseFailure("Parsing XChaCha20Poly1305Key failed");
                return null;
            }
        }
        StateErrors.throwArgumentError("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters");
        return null;
    }

    @Override
    public Object create(ComponentContainer receivers) {
        // Variants 16 and 17 pick their own factories. Every other variant falls through to
        // TransportRegistrar.defaultTransportFactory.
        switch (this.variant) {
            case 16:
                return TransportRegistrar.legacyBackendTransportFactory(receivers);
            case 17:
                return TransportRegistrar.backendTransportFactory(receivers);
            default:
                return TransportRegistrar.defaultTransportFactory(receivers);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Calling getClass on each value throws a NullPointerException right here if that value is
        // null.
        view.getClass();
        barInsets.getClass();
        // Top and bottom padding are replaced by the bar insets, while left and right keep their
        // values. With bars of 24 top and 48 bottom and padding of 16 on all sides, the result is
        // 16, 24, 16, 48.
        view.setPadding(view.getPaddingLeft(), barInsets.top, view.getPaddingRight(), barInsets.bottom);
        // Returns the same insets object, so nothing is consumed here.
        return insets;
    }
}
