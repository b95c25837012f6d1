package unnamed;

import java.lang.reflect.Constructor;

/** Stand-in for Gson's ReflectionHelper. */
public final class ReflectionUtils {
    public static final KotlinIntrinsics HELPER = new KotlinIntrinsics();

    private ReflectionUtils() {
    }

    /** "Declaring#Simple(ParamA, ParamB)", as Gson names a constructor in its messages. */
    public static String describe(Constructor constructor) {
        StringBuilder sb = new StringBuilder(constructor.getDeclaringClass().getName()).append('#')
                .append(constructor.getDeclaringClass().getSimpleName()).append('(');
        Class[] parameters = constructor.getParameterTypes();
        for (int i = 0; i < parameters.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(parameters[i].getSimpleName());
        }
        return sb.append(')').toString();
    }
}
