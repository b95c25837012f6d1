package unnamed;

import org.json.JSONObject;

/**
 * Kotlin's error helpers (check/require/single failures). An instance is also a row Mapper:
 * kind 4 maps an admin "afiliados" entry to an Affiliate.
 */
public final class StateErrors implements Mapper {
    public final int kind;

    public StateErrors(int kind) {
        this.kind = kind;
    }

    /**
     * Whatever the kind, the entry becomes an Affiliate; a malformed entry fails as
     * Affiliate.fromJson does.
     */
    @Override
    public Object apply(JSONObject object) {
        return Affiliate.fromJson(object);
    }

    /**
     * None of these four returns normally, so a caller's flow can rely on the throw.
     */
    public static void throwStateError(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * report throws the same way throwStateError does; it does not log.
     */
    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwArgumentError(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
