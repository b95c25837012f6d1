package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Stand-in for Gson's UnsafeAllocator: makes an instance without running any constructor (sun.misc.Unsafe). */
public final class UnsafeAllocation {
    public static final UnsafeAllocation INSTANCE = new UnsafeAllocation();

    public Object newInstance(Class type) throws Exception {
        String message = ObjectFactory.checkInstantiable(type);
        if (message != null) {
            throw new AssertionError("UnsafeAllocator is used for non-instantiable type: " + message);
        }
        // Unlike Gson, only sun.misc.Unsafe is tried, with no fallback.
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
        return allocate.invoke(unsafe, type);
    }
}
