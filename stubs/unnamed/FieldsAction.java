package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Gson's EnumTypeAdapter field lookup: the enum's constant fields, made accessible. */
public final class FieldsAction implements PrivilegedAction<Field[]> {
    public final Class enumType;

    public FieldsAction(Class enumType) {
        this.enumType = enumType;
    }

    @Override
    public Field[] run() {
        List<Field> constants = new ArrayList<>();
        for (Field field : enumType.getDeclaredFields()) {
            if (field.isEnumConstant()) {
                constants.add(field);
            }
        }
        Field[] fields = constants.toArray(new Field[0]);
        AccessibleObject.setAccessible(fields, true);
        return fields;
    }
}
