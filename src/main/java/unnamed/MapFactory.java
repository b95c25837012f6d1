package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** kotlin.collections.mapOf(vararg pairs) for ApkEntry pairs: keeps insertion order. */
public final class MapFactory {
    private MapFactory() {
    }

    public static Map mapOf(ApkEntry... pairs) {
        // A capacity of twice the pair count stays under the 0.75 load factor, so no rehash
        // happens.
        Map map = new LinkedHashMap(pairs.length * 2);
        for (ApkEntry pair : pairs) {
            // A repeated key keeps its first position with the last value.
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
