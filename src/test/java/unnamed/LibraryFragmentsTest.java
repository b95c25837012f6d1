package unnamed;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.gson.JsonIOException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.sequences.SequencesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library fragments' own logic, run through the fragments' entry points. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    @Test
    public void codecsDecodeIntoByteBlocks() {
        // Newlines are skipped, the URL-safe alphabet is accepted and padding may be missing. Five
        // characters, leaving one spare, or a character outside both alphabets yields null.
        assertArrayEquals("Ma".getBytes(), ObjectFactory.decodeBase64("TW\nE=").data);
        assertArrayEquals(new byte[]{-5, -1}, ObjectFactory.decodeBase64("-_8").data);
        assertNull(ObjectFactory.decodeBase64("TWFuT"));
        assertNull(ObjectFactory.decodeBase64("TW*="));
        // Hex is case-insensitive; an odd length throws.
        assertArrayEquals(new byte[]{0x1f, (byte) 0xA0}, ObjectFactory.decodeHex("1fA0").data);
        assertThrows(IllegalArgumentException.class, () -> ObjectFactory.decodeHex("abc"));
        ByteBlock utf8 = ObjectFactory.encodeUtf8("é");
        assertArrayEquals(new byte[]{(byte) 0xC3, (byte) 0xA9}, utf8.data);
        assertEquals("é", utf8.utf8);
        // copyOf copies, so later writes to the source do not reach the block.
        byte[] source = {1, 2};
        ByteBlock copy = ObjectFactory.copyOf(source);
        source[0] = 9;
        assertArrayEquals(new byte[]{1, 2}, copy.data);
    }

    @Test
    public void publicSuffixSearchJoinsLabels() {
        // The table holds sorted, newline-terminated entries. Labels from the given index on are
        // joined with dots, so co,uk gives "co.uk" from 0 and "uk" from 1. "co" alone is only a
        // prefix of another entry and is not found.
        byte[] table = "co.uk\ncom\nuk\n".getBytes(StandardCharsets.UTF_8);
        assertEquals("co.uk", ObjectFactory.binarySearchDomain(table, labels("co", "uk"), 0));
        assertEquals("uk", ObjectFactory.binarySearchDomain(table, labels("co", "uk"), 1));
        assertEquals("com", ObjectFactory.binarySearchDomain(table, labels("com"), 0));
        assertNull(ObjectFactory.binarySearchDomain(table, labels("org"), 0));
        assertNull(ObjectFactory.binarySearchDomain(table, labels("co"), 0));
    }

    private static byte[][] labels(String... parts) {
        byte[][] out = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            out[i] = parts[i].getBytes(StandardCharsets.UTF_8);
        }
        return out;
    }

    @Test
    public void chaCha20RoundsMatchRfc7539() {
        // Known-answer vectors: quarterRound works in place on the four indices it is given.
        int[] q = {0x11111111, 0x01020304, 0x9b8d6f43, 0x01234567};
        ChaCha20Core.quarterRound(0, 1, 2, 3, q);
        assertArrayEquals(new int[]{0xea2a92f4, 0xcb1cf8ce, 0x4581472e, 0x5881c4bb}, q);
        int[] state = {0x61707865, 0x3320646e, 0x79622d32, 0x6b206574, 0x03020100, 0x07060504, 0x0b0a0908, 0x0f0e0d0c,
                0x13121110, 0x17161514, 0x1b1a1918, 0x1f1e1d1c, 0x00000001, 0x09000000, 0x4a000000, 0x00000000};
        // The first four state words must equal ChaCha20Core.constants; runRounds then overwrites
        // the whole state in place.
        assertArrayEquals(Arrays.copyOf(state, 4), ChaCha20Core.constants);
        ChaCha20Core.runRounds(state);
        assertArrayEquals(new int[]{0x837778ab, 0xe238d763, 0xa67ae21e, 0x5950bb2f, 0xc4f2d0c7, 0xfc62bb2f, 0x8fa018fc, 0x3f5ec7b7,
                0x335271c2, 0xf29489f3, 0xeabda8fc, 0x82e46ebd, 0xd19c12b4, 0xb04e16de, 0x9e83d0cb, 0x4e3c50a2}, state);
    }

    /**
     * "hi" is written; "high" is accepted only when reading.
     */
    enum Level { LOW, @SerializedName(value = "hi", alternate = {"high"}) HIGH }

    static class Base { int x = 1; }

    static class Sub extends Base { int y = 2; }

    @Test
    public void enumMapTypeAdapterModes() throws Exception {
        EnumMapTypeAdapter enums = new EnumMapTypeAdapter(Level.class);
        assertEquals(Level.HIGH, enums.read(new JsonReader(new StringReader("\"high\""))));
        assertEquals(Level.HIGH, enums.read(new JsonReader(new StringReader("\"hi\""))));
        assertEquals(Level.LOW, enums.read(new JsonReader(new StringReader("\"LOW\""))));
        // An unknown name reads as null instead of throwing.
        assertNull(enums.read(new JsonReader(new StringReader("\"none\""))));
        assertEquals("\"hi\"", write(enums, Level.HIGH));

        GsonHelper gson = new GsonHelper();
        ObjectConstructor newMap = LinkedHashMap::new;
        EnumMapTypeAdapter maps = new EnumMapTypeAdapter(null, gson, Integer.class, gson.getAdapter(TypeToken.get(Integer.class)),
                String.class, gson.getAdapter(TypeToken.get(String.class)), newMap);
        // Maps read from either object form or an array of key/value pairs. A repeated key throws
        // ServerFormatException, and writing always uses object form.
        assertEquals(Map.of(1, "a", 2, "b"), maps.read(new JsonReader(new StringReader("{\"1\":\"a\",\"2\":\"b\"}"))));
        assertEquals(Map.of(3, "c"), maps.read(new JsonReader(new StringReader("[[3,\"c\"]]"))));
        assertNull(maps.read(new JsonReader(new StringReader("null"))));
        assertThrows(ServerFormatException.class, () -> maps.read(new JsonReader(new StringReader("{\"1\":\"a\",\"1\":\"b\"}"))));
        assertEquals("{\"1\":\"a\"}", write(maps, Map.of(1, "a")));

        // The runtime type's fields are written, the subclass's "y" before the inherited "x".
        EnumMapTypeAdapter runtime = new EnumMapTypeAdapter(gson, gson.getAdapter(TypeToken.get(Base.class)), Base.class);
        assertEquals("{\"y\":2,\"x\":1}", write(runtime, new Sub()));
    }

    private static String write(TypeAdapter adapter, Object value) throws Exception {
        StringWriter out = new StringWriter();
        adapter.write(new JsonWriter(out), value);
        return out.toString();
    }

    abstract static class Shape { }

    /**
     * The constructor adds 1, so n == 0 proves that construction bypassed it.
     */
    static class NoDefault { final int n; NoDefault(int n) { this.n = n + 1; } }

    @Test
    public void createTypeAdapterPicksConstructor() {
        ObjectFactory factory = new ObjectFactory(0);
        assertEquals(ArrayList.class, factory.createTypeAdapter(TypeToken.get(ArrayList.class)).construct().getClass());
        // Interfaces get defaults: List becomes ArrayList, and Map becomes LinkedHashMap.
        assertEquals(ArrayList.class, factory.createTypeAdapter(TypeToken.get(List.class)).construct().getClass());
        assertEquals(LinkedHashMap.class, factory.createTypeAdapter(TypeToken.getParameterized(Map.class, Integer.class, String.class)).construct().getClass());
        assertTrue(factory.createTypeAdapter(TypeToken.getParameterized(EnumSet.class, Level.class)).construct() instanceof EnumSet);
        NoDefault bare = (NoDefault) factory.createTypeAdapter(TypeToken.get(NoDefault.class)).construct();
        assertEquals(0, bare.n);
        // An abstract class fails only when construct is called, not when the adapter is created.
        JsonIOException e = assertThrows(JsonIOException.class, () -> factory.createTypeAdapter(TypeToken.get(Shape.class)).construct());
        assertTrue(e.getMessage().startsWith("Abstract classes can't be instantiated!"));
    }

    @Test
    public void sendPostsGzipJsonAndMapsStatus() throws Exception {
        // Port 0 lets the system pick a free port on loopback.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> bodies = new ArrayList<>();
        server.createContext("/", exchange -> {
            // The request body is gunzipped here, so a non-gzip body would fail the exchange.
            bodies.add(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key") + " "
                    + new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
                // Length -1 sends no body; 0 below means a chunked body.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/fail")) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                    out.write("{\"nextRequestWaitMillis\":\"1500\"}".getBytes(StandardCharsets.UTF_8));
                }
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            UploadBackend backend = new UploadBackend(5000, new ValueHolder(new JsonEncoderConfig(Map.of(), Map.of(), null, true)));
            ActionAdapter adapter = new ActionAdapter(0, backend);
            LogRequest log = new LogRequest(List.of(Map.of("source", "app")));
            SendResponse ok = adapter.send(new CodedStream(new URL(base + "/log"), log, "k1"));
            assertEquals(200, ok.code);
            // nextRequestWaitMillis arrives as the string "1500" and is read as a long.
            assertEquals(1500L, ok.nextRequestMillis);
            assertEquals("k1 {\"logRequest\":[{\"source\":\"app\"}]}", bodies.get(0));
            SendResponse moved = adapter.send(new CodedStream(new URL(base + "/moved"), log, null));
            // The Location header of a 302 becomes redirectUrl.
            assertEquals(new URL("http://127.0.0.1/next"), moved.redirectUrl);
            assertEquals(500, adapter.send(new CodedStream(new URL(base + "/fail"), log, null)).code);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void storeContextsAreScheduledAndDroppedLogsCleared() {
        // A null path gives an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, 'AQI='), (2, 'idle', 0, NULL)");
        db.execSQL("INSERT INTO events (context_id) VALUES (1), (1)");
        db.execSQL("INSERT INTO log_event_dropped VALUES ('x')");
        db.execSQL("INSERT INTO global_log_event_state VALUES (0)");

        List contexts = (List) new TransportContextSupport(9).apply(db);
        // Only context 1 has events, so context 2 is left out; its stored priority 2 maps to
        // Priority.HIGHEST.
        assertEquals(1, contexts.size());
        EventContext context = (EventContext) contexts.get(0);
        assertEquals("cct", context.backendName);
        assertEquals(Priority.HIGHEST, context.priority);
        assertArrayEquals(new byte[]{1, 2}, context.extras);

        // The clock is fixed at 4242 so the upload timestamp can be checked.
        EventStore store = new EventStore(db, () -> 4242L);
        CodedStream scheduler = new CodedStream(null, null, null);
        new ActionAdapter(1, new StoreInitializer(store, scheduler)).invoke();

        new ActionAdapter(10, new EventUploader(store)).invoke();
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertEquals(4242L, android.database.DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));
    }

    @Test
    public void xChaChaKeyParsingChecksUrlVersionAndPrefix() throws Exception {
        String url = "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
        // One non-zero byte makes the key bytes distinguishable from an all-zero array.
        byte[] secret = new byte[32];
        secret[0] = 5;
        com.google.crypto.tink.shaded.protobuf.ByteString proto = com.google.crypto.tink.proto.XChaCha20Poly1305Key.newBuilder()
                .setKeyValue(com.google.crypto.tink.shaded.protobuf.ByteString.copyFrom(secret)).build().toByteString();
        TransportContextSupport parser = new TransportContextSupport(0);
        com.google.crypto.tink.aead.XChaCha20Poly1305Key key =
                (com.google.crypto.tink.aead.XChaCha20Poly1305Key) parser.parseKey(serialization(url, proto, OutputPrefixType.TINK, 7), null);
        // TINK prefix with id 7 gives id requirement 7 and the TINK variant. UNKNOWN_PREFIX throws
        // GeneralSecurityException, and a wrong type URL throws IllegalArgumentException.
        assertEquals(Integer.valueOf(7), key.getIdRequirementOrNull());
        assertEquals(com.google.crypto.tink.aead.XChaCha20Poly1305Parameters.Variant.TINK, key.getParameters().getVariant());
        assertArrayEquals(secret, key.getKeyBytes().toByteArray(com.google.crypto.tink.InsecureSecretKeyAccess.get()));
        assertThrows(java.security.GeneralSecurityException.class, () -> parser.parseKey(serialization(url, proto, OutputPrefixType.UNKNOWN_PREFIX, 7), null));
        assertThrows(IllegalArgumentException.class, () -> parser.parseKey(serialization(url + "x", proto, OutputPrefixType.RAW, null), null));
    }

    private static ProtoKeySerialization serialization(String url, com.google.crypto.tink.shaded.protobuf.ByteString value, OutputPrefixType prefix, Integer id) throws Exception {
        return ProtoKeySerialization.create(url, value, com.google.crypto.tink.proto.KeyData.KeyMaterialType.SYMMETRIC, prefix, id);
    }

    @Test
    public void protobufFieldWritesAndHeaderRemoval() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TypedHolder writer = new TypedHolder(new CodedOutput(out));
        // Offset 1 and length 2 write only "hi": tag 0x0a (field 1 << 3 | 2), then length 2.
        writer.writeBytesField(1, new ByteArraySequence("xhiy".getBytes(StandardCharsets.UTF_8), 1, 2));
        MessageSchema schema = new MessageSchema() {
            public void writeTo(Object message, TypedHolder w) {
                w.writeBytesField(1, new ByteArraySequence(new byte[]{7}, 0, 1));
            }

            public int getSerializedSize(Object message) {
                return 3;
            }
        };
        MessageBase message = new MessageBase() { };
        // Field 2 gets tag 0x12 and the schema's size 3 as its length. Group 3 has start tag 0x1b
        // (3 << 3 | 3) and end tag 0x1c (3 << 3 | 4), with no length.
        writer.writeMessageField(2, message, schema);
        writer.writeGroup(3, message, schema);
        assertArrayEquals(new byte[]{0x0a, 2, 'h', 'i', 0x12, 3, 0x0a, 1, 7, 0x1b, 0x0a, 1, 7, 0x1c}, out.toByteArray());

        TypedHolder headers = new TypedHolder(29);
        ((List) headers.value).addAll(List.of("A", "1", "a", "2", "b", "3"));
        headers.removeHeader("a");
        assertEquals(List.of("b", "3"), headers.value);
    }

    @Test
    public void delimiterSearchReportsIndexAndLength() {
        // The result is (index, length): ';' is found at 2 with length 1, and no match gives null.
        assertEquals(List.of(2, 1), pair(new ActionAdapter(8, new char[]{';', ','}).findIndexOf("ab;c", 0)));
        assertNull(new ActionAdapter(8, new char[]{';'}).findIndexOf("abc", 0));
        ActionAdapter words = new ActionAdapter(9, List.of("bc", "b"));
        // A negative start counts as 0. At one index the first listed string wins, so "bc" beats
        // "b".
        assertEquals(List.of(1, 2), pair(words.findIndexOf("abc", -3)));
        assertEquals(List.of(4, 2), pair(words.findIndexOf(new StringBuilder("abc bc"), 2)));
        assertEquals(List.of(3, 2), pair(new ActionAdapter(9, List.of("::")).findIndexOf("ab ::", 0)));
    }

    private static List<Object> pair(Object entry) {
        return List.of(((ApkEntry) entry).first, ((ApkEntry) entry).second);
    }

    @Test
    public void onceSequenceAndSynchronizedLazy() {
        // The sequence allows one iteration; asking for a second iterator throws.
        OnceSequence once = new OnceSequence(SequencesKt.sequenceOf(1, 2));
        assertEquals(List.of(1, 2), SequencesKt.toList(once));
        assertThrows(IllegalStateException.class, once::iterator);

        int[] calls = {0};
        // The initializer runs once and is then released to null.
        SynchronizedLazy lazy = new SynchronizedLazy(() -> ++calls[0]);
        assertEquals(1, lazy.get());
        assertEquals(1, lazy.get());
        assertEquals(1, calls[0]);
        assertNull(lazy.initializer);
    }

    @Test
    public void contextKeyElementIsItsOwnKey() {
        ContextKeyElement element = ContextKeyElement.INSTANCE;
        // The element is its own key: removing it leaves EmptyContext, adding it or the empty
        // context returns it, and fold visits it once.
        assertSame(element, element.get(element));
        assertNull(element.get(new ContextKey() { }));
        assertSame(EmptyContext.INSTANCE, element.minusKey(element));
        assertSame(element, element.minusKey(new ContextKey() { }));
        assertSame(element, element.plus(EmptyContext.INSTANCE));
        assertSame(element, element.plus(element));
        assertEquals("[start, " + element + "]", element.fold("[start", (acc, e) -> acc + ", " + e) + "]");
    }

    @Test
    public void onCancelHandlerKinds() throws Exception {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        try {
            // A one-hour delay keeps the future pending. onCancel leaves it alone, while invoke
            // cancels it and returns Unit.
            ScheduledFuture<?> future = executor.schedule(() -> { }, 1, TimeUnit.HOURS);
            OnCancelHandler cancelFuture = new OnCancelHandler(0, future);
            cancelFuture.onCancel(null);
            assertFalse(future.isCancelled());
            assertSame(kotlin.Unit.INSTANCE, cancelFuture.invoke(new RuntimeException()));
            assertTrue(future.isCancelled());
            assertTrue(cancelFuture.toString().startsWith("CancelFutureOnCancel["));
        } finally {
            executor.shutdownNow();
        }
        List<Object> seen = new ArrayList<>();
        // Kind 1 disposes the handle; kind 2 passes the cause to the callback.
        new OnCancelHandler(1, (kotlinx.coroutines.DisposableHandle) () -> seen.add("disposed")).invoke(null);
        RuntimeException cause = new RuntimeException();
        kotlin.jvm.functions.Function1<Object, Object> callback = value -> seen.add(value);
        OnCancelHandler forward = new OnCancelHandler(2, callback);
        forward.invoke(cause);
        assertEquals(List.of("disposed", cause), seen);
        assertTrue(forward.toString().startsWith("InvokeOnCancel[" + callback.getClass().getSimpleName() + "@"));
    }
}
