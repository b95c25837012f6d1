/*
 * Reads and writes JSON for three kinds of value, and `mode` picks which one based on the
 * constructor that ran. In mode 0 it reads a map either from an array of `[key, value]` pairs or
 * from an object, and always writes the map as an object. Mode 1 wraps one adapter and, when
 * writing, may switch to the adapter for the value's runtime class. Mode 2 translates enum
 * constants to and from their JSON names. The mode-0 constructor builds two mode-1 instances
 * around the key and value adapters, and those instances are kept in `firstAdapter` and
 * `secondAdapter`.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.MapTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class EnumMapTypeAdapter extends TypeAdapter {
    /**
     * The constructors set this to 0, 1 or 2. `read` and `write` switch on it, so the other three
     * fields have a different type in each mode.
     */
    public final int mode;
    /**
     * Mode 0 holds the key wrapper, mode 1 the `GsonHelper`, and mode 2 the map from serialized
     * name and alternate names to constant.
     */
    public final Object firstAdapter;
    /**
     * Mode 0 holds the value wrapper, mode 1 the declared adapter, and mode 2 the map from
     * `toString()` text to constant.
     */
    public final Object secondAdapter;
    /**
     * Mode 0 holds the map constructor, mode 1 the declared type, and mode 2 the map from constant
     * to its written name.
     */
    public final Object extra;

    @Override
    public Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, JsonReadException {
        switch (this.mode) {
            case 0:
                // Reading unwraps both mode-1 wrappers and calls their inner adapters directly, so
                // the runtime-type choice only affects writing.
                Object keyAdapter = ((EnumMapTypeAdapter) this.firstAdapter).secondAdapter;
                Object valueAdapter = ((EnumMapTypeAdapter) this.secondAdapter).secondAdapter;
                int peekResult = reader.peek();
                // A JSON null is consumed by `nextNull` and yields null without constructing a
                // map.
                if (peekResult == 9) {
                    reader.nextNull();
                    return null;
                }
                Map map = (Map) ((ObjectConstructor) this.extra).construct();
                // Array form: each element is itself a two-element array holding the key and then
                // the value.
                if (peekResult == 1) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginArray();
                        Object key = ((TypeAdapter) keyAdapter).read(reader);
                        // A duplicate is detected only when `put` returns a previous non-null
                        // value for the same key.
                        if (map.put(key, ((TypeAdapter) valueAdapter).read(reader)) != null) {
                            throw new ServerFormatException("duplicate key: " + key);
                        }
                        reader.endArray();
                    }
                    reader.endArray();
                } else {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        ObjectFactory.INSTANCE.getClass();
                        // A buffered value of 0 means nothing has been peeked yet, so `doPeek`
                        // fills it first.
                        int nameStringStart = reader.peeked;
                        if (nameStringStart == 0) {
                            nameStringStart = reader.doPeek();
                        }
                        // Each recognised name token is relabelled as a matching value token, so
                        // the key adapter reads the property name as an ordinary value. Any other
                        // token reports an unexpected-token error with the reader path and returns
                        // null.
                        if (nameStringStart == 13) {
                            reader.peeked = 9;
                        } else if (nameStringStart == 12) {
                            reader.peeked = 8;
                        } else if (nameStringStart == 14) {
                            reader.peeked = 10;
                        } else {
                            HexEncoder.unexpectedToken("Expected a name but was ", TokenNames.describe(reader.peek()), reader.getPath());
                            return null;
                        }
                        Object key = ((TypeAdapter) keyAdapter).read(reader);
                        if (map.put(key, ((TypeAdapter) valueAdapter).read(reader)) != null) {
                            throw new ServerFormatException("duplicate key: " + key);
                        }
                    }
                    reader.endObject();
                }
                return map;
            case 1:
                // Mode 1 reads with the declared adapter and does no runtime-type lookup.
                return ((TypeAdapter) this.secondAdapter).read(reader);
            default:
                if (reader.peek() == 9) {
                    reader.nextNull();
                    return null;
                }
                String name = reader.nextString();
                // Serialized names and alternates are looked up first, then `toString()` text. An
                // unknown name yields null rather than an error.
                Object result = ((HashMap) this.firstAdapter).get(name);
                if (result == null) {
                    result = (Enum) ((HashMap) this.secondAdapter).get(name);
                }
                return (Enum) result;
        }
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        switch (this.mode) {
            case 0:
                Map matches = (Map) value;
                EnumMapTypeAdapter shaAdapter = (EnumMapTypeAdapter) this.secondAdapter;
                if (matches == null) {
                    writer.nullValue();
                    return;
                }
                writer.beginObject();
                for (Map.Entry entry : (Set<Map.Entry>) matches.entrySet()) {
                    // Keys are always written as names via `String.valueOf`, so the key adapter is
                    // not used here and the array form is never produced. For example, a null key
                    // is written as "null".
                    writer.name(String.valueOf(entry.getKey()));
                    shaAdapter.write(writer, entry.getValue());
                }
                writer.endObject();
                return;
            case 1:
                TypeAdapter adapter = (TypeAdapter) this.secondAdapter;
                Type type = (Type) this.extra;
                // The runtime class replaces the declared type only for a non-null value whose
                // declared type is a `Class` or a `TypeVariable`. For example, an `Object`-typed
                // value holding an `Integer` looks up the `Integer` adapter.
                if (value != null && (type instanceof Class || type instanceof TypeVariable)) {
                    type = value.getClass();
                }
                if (type != ((Type) this.extra)) {
                    TypeAdapter runtimeAdapter = ((GsonHelper) this.firstAdapter).getAdapter(TypeToken.get(type));
                    // A reflective runtime adapter is used only if the declared adapter, once
                    // unwrapped, is also reflective. A custom declared adapter therefore wins over
                    // reflection, while any non-reflective runtime adapter always wins.
                    if (runtimeAdapter instanceof ReflectiveTypeAdapter) {
                        TypeAdapter trueAdapter = adapter;
                        // Follows the delegate chain to the real adapter. A null delegate means a
                        // cyclic dependency has not been resolved yet. A delegate pointing to
                        // itself ends the loop.
                        while (trueAdapter instanceof DelegatingAdapter) {
                            TypeAdapter next = ((DelegatingAdapter) trueAdapter).delegate;
                            if (next == null) {
                                StateErrors.report("Adapter for type with cyclic dependency has been used before dependency has been resolved");
                                return;
                            }
                            if (next == trueAdapter) {
                                break;
                            }
                            trueAdapter = next;
                        }
                        if (trueAdapter instanceof ReflectiveTypeAdapter) {
                            adapter = runtimeAdapter;
                        }
                    } else {
                        adapter = runtimeAdapter;
                    }
                }
                adapter.write(writer, value);
                return;
            default:
                // Writes the name recorded at construction, which is the `SerializedName` value
                // when one is present. A null value is written as JSON null.
                writer.value(value == null ? null : (String) ((HashMap) this.extra).get((Enum) value));
                return;
        }
    }

    public EnumMapTypeAdapter(MapTypeAdapterFactory mapTypeAdapterFactory, GsonHelper gsonHelper, Type keyType, TypeAdapter keyAdapter, Type valueType, TypeAdapter valueAdapter, ObjectConstructor constructor) {
        this.mode = 0;
        // The key and value adapters are each wrapped in a mode-1 instance with their declared
        // types, so writing can pick runtime adapters.
        this.firstAdapter = new EnumMapTypeAdapter(gsonHelper, keyAdapter, keyType);
        this.secondAdapter = new EnumMapTypeAdapter(gsonHelper, valueAdapter, valueType);
        this.extra = constructor;
    }

    public EnumMapTypeAdapter(GsonHelper gsonHelper, TypeAdapter typeAdapter, Type type) {
        this.mode = 1;
        this.firstAdapter = gsonHelper;
        this.secondAdapter = typeAdapter;
        this.extra = type;
    }

    public EnumMapTypeAdapter(Class enumType) {
        this.mode = 2;
        this.firstAdapter = new HashMap();
        this.secondAdapter = new HashMap();
        this.extra = new HashMap();
        try {
            // Fields are obtained inside `doPrivileged` through `FieldsAction`. Each field is read
            // statically and cast to `Enum`.
            for (Field field : (Field[]) AccessController.doPrivileged(new FieldsAction(enumType))) {
                Enum enumObj = (Enum) field.get(null);
                String name = enumObj.name();
                String enumToString = enumObj.toString();
                SerializedName annotation = (SerializedName) field.getAnnotation(SerializedName.class);
                if (annotation != null) {
                    // The annotation value replaces `name()` both for reading and for writing.
                    // Alternates are added only for reading, and they are inserted before the
                    // primary name, so the primary wins if the two strings coincide.
                    name = annotation.value();
                    String[] serNameAlt = annotation.alternate();
                    for (String alternate : serNameAlt) {
                        ((HashMap) this.firstAdapter).put(alternate, enumObj);
                    }
                }
                ((HashMap) this.firstAdapter).put(name, enumObj);
                ((HashMap) this.secondAdapter).put(enumToString, enumObj);
                ((HashMap) this.extra).put(enumObj, name);
            }
        } catch (IllegalAccessException e) {
            // An `IllegalAccessException` is rethrown as an `AssertionError`, so a failed constant
            // read aborts construction.
            throw new AssertionError(e);
        }
    }
}
