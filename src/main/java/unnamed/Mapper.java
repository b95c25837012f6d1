package unnamed;

import org.json.JSONObject;

/** Maps one JSON object of a list to a model; null skips the entry. */
public interface Mapper {
    Object apply(JSONObject object);
}
