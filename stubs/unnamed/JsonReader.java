package unnamed;

import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for Gson's JsonReader with the internals the map adapter reaches: peek() as an int
 * (JsonToken ordinal + 1, so 1 = BEGIN_ARRAY, 9 = NULL), and the pending-token code peeked /
 * doPeek() (12/13/14 = a single-quoted/double-quoted/unquoted name, 8/9/10 the same as a string
 * value). Setting peeked to 8, 9 or 10 while a name is pending makes the name read as a string.
 * Reading hands on to Gson's own reader (source); its I/O failures come as JsonReadException.
 */
public final class JsonReader {
    public final com.google.gson.stream.JsonReader source;
    public int peeked;

    static {
        // As Gson's JsonReader registers JsonReaderInternalAccess.INSTANCE, the holder the map
        // adapter checks before promoting a name.
        ObjectFactory.INSTANCE = new ObjectFactory(0);
    }

    public JsonReader(Reader in) {
        this.source = new com.google.gson.stream.JsonReader(in);
    }

    private JsonToken token() throws JsonReadException {
        try {
            return source.peek();
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    private static JsonReadException wrap(IOException e) {
        if (e instanceof JsonReadException) {
            return (JsonReadException) e;
        }
        JsonReadException wrapped = new JsonReadException(e.getMessage());
        wrapped.initCause(e);
        return wrapped;
    }

    /** True when the pending token is a name that peeked has turned into a string value. */
    public boolean namePromoted() throws JsonReadException {
        return (peeked == 8 || peeked == 9 || peeked == 10) && token() == JsonToken.NAME;
    }

    public int peek() throws JsonReadException {
        // Unlike Gson, peek() leaves peeked unset; only doPeek() stores a code.
        return namePromoted() ? JsonToken.STRING.ordinal() + 1 : token().ordinal() + 1;
    }

    public int doPeek() throws JsonReadException {
        // True and false both give 5 (Gson gives 6 for false), strings and names always the
        // double-quoted codes, numbers always 16.
        switch (token()) {
            case BEGIN_OBJECT: peeked = 1; break;
            case END_OBJECT: peeked = 2; break;
            case BEGIN_ARRAY: peeked = 3; break;
            case END_ARRAY: peeked = 4; break;
            case BOOLEAN: peeked = 5; break;
            case NULL: peeked = 7; break;
            case STRING: peeked = 9; break;
            case NAME: peeked = 13; break;
            case NUMBER: peeked = 16; break;
            default: peeked = 17; break;
        }
        return peeked;
    }

    public String nextString() throws JsonReadException {
        boolean name = namePromoted();
        peeked = 0;
        try {
            return name ? source.nextName() : source.nextString();
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    public void nextNull() throws JsonReadException {
        peeked = 0;
        try {
            source.nextNull();
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    public void beginArray() throws JsonReadException {
        peeked = 0;
        try {
            source.beginArray();
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    public void endArray() throws JsonReadException {
        peeked = 0;
        try {
            source.endArray();
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    public void beginObject() throws JsonReadException {
        peeked = 0;
        try {
            source.beginObject();
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    public void endObject() throws JsonReadException {
        peeked = 0;
        try {
            source.endObject();
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    public boolean hasNext() throws JsonReadException {
        try {
            return source.hasNext();
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    public String getPath() {
        return source.getPath();
    }
}
