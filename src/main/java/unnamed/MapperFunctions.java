package unnamed;

import org.json.JSONObject;

/** Row mappers for admin lists (kind 2: a "revendedores" row to a Reseller), and Tink's null-argument failure. */
public final class MapperFunctions implements Mapper {
    public final int kind;

    public MapperFunctions(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(JSONObject object) {
        // Every object becomes a Reseller through Reseller.fromJson.
        return Reseller.fromJson(object);
    }

    public static void failNull(String message) {
        // Always throws; never returns normally.
        throw new IllegalArgumentException(message);
    }
}
