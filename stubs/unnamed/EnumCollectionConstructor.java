package unnamed;

import com.google.gson.JsonIOException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

/** Stand-in for Gson's EnumSet (kind 0) and EnumMap (kind 1) constructors: the enum type comes from the full type. */
public final class EnumCollectionConstructor implements InstanceSupplier {
    public final Type type;
    public final int kind;

    public EnumCollectionConstructor(Type type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public Object createCollection() {
        String what = kind == 0 ? "EnumSet" : "EnumMap";
        if (!(type instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid " + what + " type: " + type);
        }
        Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(elementType instanceof Class)) {
            throw new JsonIOException("Invalid " + what + " type: " + type);
        }
        return kind == 0 ? EnumSet.noneOf((Class) elementType) : new EnumMap((Class) elementType);
    }
}
