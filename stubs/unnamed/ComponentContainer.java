package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase's ComponentContainer: components registered and resolved by qualified key. */
public class ComponentContainer {
    public final Map<Object, Object> components = new HashMap<>();

    public Object resolve(QualifiedKey key) {
        Object component = components.get(key);
        if (component == null) {
            throw new IllegalArgumentException("No component for " + key.type.getName());
        }
        return component;
    }
}
