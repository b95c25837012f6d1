/*
 * Groups unrelated service implementations in one class, where the kind field set at construction
 * decides what createCollection, createExecutorAdapter and toString return. Static codecs turn
 * text from decodeBase64, decodeHex or encodeUtf8, or an array from copyOf, into a ByteBlock.
 * createTypeAdapter picks an InstanceSupplier for a Gson TypeToken. For sets and concurrent maps
 * it returns new ObjectFactory instances with kind 10 or 11, whose createCollection then builds
 * the empty container. The shared FACTORY_ instances are built once at class load, FACTORY_6 in
 * its field initializer and the rest in the static block.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Path;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ObjectFactory implements TimeSource, ContextKey, KeyPairFactory, InstanceSupplier, ExecutorComponentFactory, EventCallback, ValueProvider, BundleDecoder {
   public static ObjectFactory INSTANCE;
   public static final ObjectFactory FACTORY_1;
   public static final ObjectFactory FACTORY_2;
   public static final ObjectFactory FACTORY_3;
   public static final ObjectFactory FACTORY_4;
   public static final ObjectFactory FACTORY_5;
   public static final ObjectFactory FACTORY_6 = new ObjectFactory(6);
   /**
    * Kind 10 gives a LinkedHashSet from createCollection, kind 2 picks ExecutorQualifier in
    * createExecutorAdapter, and kind 12 makes toString print an empty map; the other two
    * constructors fix kind at 9 or 16.
    */
   public final int kind;

   /**
    * Neither point is stored, so the instance carries only kind 9.
    */
   public ObjectFactory(PathPoint start, PathPoint end) {
      this.kind = 9;
      if (!(0.0F <= 0.0F)) {
         throw new IllegalArgumentException();
      }
   }

   public ObjectFactory(int kind) {
      this.kind = kind;
   }

   /**
    * The option set is ignored, so the instance carries only kind 16.
    */
   public ObjectFactory(OptionSet options) {
      this.kind = 16;
   }

   @Override
   public long currentTimeMillis() {
      return System.currentTimeMillis();
   }

   @Override
   public Object createKeyPairGenerator(String algorithm, Provider provider) throws NoSuchAlgorithmException {
      KeyPairGenerator generator;
      if (provider == null) {
         generator = KeyPairGenerator.getInstance(algorithm);
      } else {
         generator = KeyPairGenerator.getInstance(algorithm, provider);
      }

      return generator;
   }

   // Binary search over newline-separated entries for the given labels, joined with dots.
   public static final String binarySearchDomain(byte[] entries, byte[][] labels, int labelIndex) {
      // Entries must be sorted in unsigned byte order, and the array must end with a newline byte
      // (10) because the scan for an entry's end reads until it meets one. The key is the labels
      // from labelIndex onward, joined by '.' (46).
      int high = entries.length;
      int low = 0;

      while (low < high) {
         int mid;

         // step back to the start of the entry containing the midpoint
         for (mid = (low + high) / 2; mid > -1 && entries[mid] != 10; mid--) {
         }

         // If the backward scan runs off the front, mid is -1 and the entry starts at 0.
         int start = mid + 1;
         // Because offset starts at 1, each entry is taken to be at least one byte long.
         int offset = 1;

         int end;
         while (true) {
            end = start + offset;
            if (entries[end] == 10) {
               break;
            }

            offset++;
         }

         int length = end - start;
         int currentLabel = labelIndex;
         boolean pendingDot = false;
         int labelByte = 0;
         int compared = 0;

         int diff;
         // Compares key and entry byte by byte as unsigned values, putting a dot between labels.
         // It stops at the first difference, at the end of the entry, or when the last label is
         // used up.
         while (true) {
            int current;
            if (pendingDot) {
               current = 46;
               pendingDot = false;
            } else {
               byte value = labels[currentLabel][labelByte];
               current = value & 0xff;
            }

            byte value = entries[start + compared];
            diff = current - (value & 0xff);
            if (diff != 0) {
               break;
            }

            compared++;
            labelByte++;
            if (compared == length) {
               break;
            }

            if (labels[currentLabel].length != labelByte) {
               continue;
            }

            if (currentLabel == labels.length - 1) {
               break;
            }

            currentLabel++;
            // Set to -1 because the dot is compared next, and the increment after that brings
            // labelByte to 0 for the first byte of the new label.
            labelByte = -1;
            pendingDot = true;
         }

         // A positive diff means the key sorts after this entry, so the search moves past it; a
         // negative diff falls through to high = mid.
         if (diff >= 0) {
            if (diff > 0) {
               low = end + 1;
               continue;
            }

            // On an equal prefix the shorter string sorts first. For example, labels {"foo","com"}
            // against entry "foo.co" stop at compared 6, with 1 key byte left and 0 entry bytes
            // left, so the key is larger and low moves past the entry. Equal remainders mean an
            // exact match.
            int entryRemaining = length - compared;
            int labelsRemaining = labels[currentLabel].length - labelByte;

            for (currentLabel++; currentLabel < labels.length; currentLabel++) {
               labelsRemaining += labels[currentLabel].length;
            }

            if (labelsRemaining >= entryRemaining) {
               if (labelsRemaining <= entryRemaining) {
                  Charset charset = StandardCharsets.UTF_8;
                  return new String(entries, start, length, charset);
               }

               low = end + 1;
               continue;
            }
         }

         high = mid;
      }

      // Returns null when no entry equals the key.
      return null;
   }

   /**
    * Interfaces are tested first because their modifiers also carry the abstract flag. A null
    * result means the modifiers allow instantiation.
    */
   public static String checkInstantiable(Class type) {
      int modifiers = type.getModifiers();
      if (Modifier.isInterface(modifiers)) {
         return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + type.getName();
      } else {
         return Modifier.isAbstract(modifiers) ? "Abstract classes can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Class name: " + type.getName() : null;
      }
   }

   // Returns null when the text holds an invalid character or a dangling single symbol.
   public static ByteBlock decodeBase64(String text) {
      int limit;

      // ignore trailing padding and whitespace
      for (limit = text.length(); limit > 0; limit--) {
         char last = text.charAt(limit - 1);
         if (last != '=' && last != '\n' && last != '\r' && last != ' ' && last != '\t') {
            break;
         }
      }

      // This is an upper bound of 6 bits per kept character. Whitespace inside the text is counted
      // too, so the array is trimmed at the end when fewer bytes come out.
      int capacity = (int) (limit * 6L / 8L);
      byte[] out = new byte[capacity];
      int symbolCount = 0;
      int word = 0;
      int outCount = 0;

      for (int pos = 0; pos < limit; pos++) {
         int symbol = text.charAt(pos);
         int bits;
         // Both the standard and the URL-safe alphabets are accepted: 'A'-'Z' map to 0-25, 'a'-'z'
         // to 26-51 by subtracting 71, '0'-'9' to 52-61 by adding 4, '+' or '-' to 62, and '/' or
         // '_' to 63.
         if (65 <= symbol && symbol < 91) {
            bits = symbol - 65;
         } else if (97 <= symbol && symbol < 123) {
            bits = symbol - 71;
         } else if (48 <= symbol && symbol < 58) {
            bits = symbol + 4;
         } else if (symbol == 43 || symbol == 45) {
            bits = 62;
         } else if (symbol == 47 || symbol == 95) {
            bits = 63;
         } else if (symbol == 10 || symbol == 13 || symbol == 32 || symbol == 9) {
            continue;
         } else {
            return null;
         }

         // Every four symbols fill 24 bits, which are written out as three bytes. Older bits that
         // build up in word are dropped by the byte casts.
         word = word << 6 | bits;
         symbolCount++;
         if (symbolCount % 4 == 0) {
            out[outCount] = (byte) (word >> 16);
            out[outCount + 1] = (byte) (word >> 8);
            out[outCount + 2] = (byte) word;
            outCount += 3;
         }
      }

      // One leftover symbol holds only 6 bits, too few for a byte. Two leftover symbols give one
      // byte, and three give two: "TWE" builds word 79236, and shifting it left by 6 yields bytes
      // 77 and 97.
      int tail = symbolCount % 4;
      if (tail == 1) {
         return null;
      }

      if (tail == 2) {
         out[outCount] = (byte) (word << 12 >> 16);
         outCount++;
      } else if (tail == 3) {
         int shifted = word << 6;
         out[outCount] = (byte) (shifted >> 16);
         out[outCount + 1] = (byte) (shifted >> 8);
         outCount += 2;
      }

      if (outCount != capacity) {
         out = Arrays.copyOf(out, outCount);
      }

      return new ByteBlock(out);
   }

   /**
    * Each pair of characters becomes one byte, high digit first, so "0aff" gives bytes 10 and -1
    * (255 unsigned). An odd length is passed to ComparatorAdapter.failWith with the text in the
    * message.
    */
   public static ByteBlock decodeHex(String hex) {
      if (hex.length() % 2 == 0) {
         int size = hex.length() / 2;
         byte[] out = new byte[size];

         for (int index = 0; index < size; index++) {
            int pos = index * 2;
            int high = CodecUtils.hexDigit(hex.charAt(pos)) << 4;
            out[index] = (byte) (CodecUtils.hexDigit(hex.charAt(pos + 1)) + high);
         }

         return new ByteBlock(out);
      }

      ComparatorAdapter.failWith("Unexpected hex string: ".concat(hex));
      return null;
   }

   /**
    * Keeps the source string on the block's utf8 field next to the encoded bytes.
    */
   public static ByteBlock encodeUtf8(String text) {
      ByteBlock block = new ByteBlock(Objects.requireNonNull(text.getBytes(TextCharsets.DEFAULT)));
      block.utf8 = text;
      return block;
   }

   /**
    * Builds a Path holding a single straight segment from start to end.
    */
   public static Path linePath(float startX, float startY, float endX, float endY) {
      Path path = new Path();
      path.moveTo(startX, startY);
      path.lineTo(endX, endY);
      return path;
   }

   /**
    * Copies the whole array, so later writes to data do not reach the returned block.
    */
   public static ByteBlock copyOf(byte[] data) {
      ByteBlock defaultBlock = ByteBlock.DEFAULT;
      int count = data.length;
      KotlinIntrinsics.checkRange(data.length, 0L, count);
      CodecUtils.checkLength(count, data.length);
      byte[] copy = Arrays.copyOfRange(data, 0, count);
      return new ByteBlock(Objects.requireNonNull(copy));
   }

   @Override
   public Object get() {
      return new ExecutorHolder(Executors.newSingleThreadExecutor());
   }

   @Override
   public void onEvent(int code, Object payload) {
   }

   /**
    * Reads the Bundle from the reader and wraps its "notification_data" Intent, returning null
    * when that entry is absent.
    */
   @Override
   public Object readNotificationIntent(BundleReader reader) {
      Intent intent = (Intent) ((Bundle) reader.read()).getParcelable("notification_data");
      Object result;
      if (intent != null) {
         result = new NotificationData(intent);
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Tries, in order, a creator from the creators map (empty here), EnumSet or EnumMap, the type's
    * own no-argument constructor, a default collection or map, and finally a supplier for the raw
    * type. It returns the first one that applies.
    */
   public InstanceSupplier createTypeAdapter(TypeToken token) {
      Type type = token.getType();
      Class rawType = token.getRawType();
      Map creators = Collections.EMPTY_MAP;
      Object creator = creators.get(type);
      InstanceSupplier supplier = null;
      if (creator == null) {
         if (creators.get(rawType) == null) {
            EnumCollectionConstructor enumConstructor;
            if (EnumSet.class.isAssignableFrom(rawType)) {
               enumConstructor = new EnumCollectionConstructor(type, 0);
            } else if (rawType == EnumMap.class) {
               enumConstructor = new EnumCollectionConstructor(type, 1);
            } else {
               enumConstructor = null;
            }

            if (enumConstructor != null) {
               return enumConstructor;
            }

            List filters = Collections.EMPTY_LIST;
            AccessFilters.check();
            InstanceSupplier defaultConstructor = null;
            // Abstract types skip the constructor step. A constructor that cannot be made
            // accessible yields a FailingConstructor carrying the reason, instead of an immediate
            // exception.
            if (!Modifier.isAbstract(rawType.getModifiers())) {
               Constructor constructor;
               try {
                  constructor = rawType.getDeclaredConstructor();
               } catch (NoSuchMethodException e) {
                  constructor = null;
               }

               if (constructor != null) {
                  KotlinIntrinsics helper = ReflectionUtils.HELPER;
                  String error;
                  try {
                     constructor.setAccessible(true);
                     error = null;
                  } catch (Exception e) {
                     error = "Failed making constructor '" + ReflectionUtils.describe(constructor)
                        + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                        + e.getMessage();
                  }

                  if (error != null) {
                     defaultConstructor = new FailingConstructor(error, 10);
                  } else {
                     defaultConstructor = new TypedHolder(17, constructor);
                  }
               }
            }

            if (defaultConstructor != null) {
               return defaultConstructor;
            }

            // More specific interfaces are tested first, because a SortedSet is also a Set, and a
            // ConcurrentNavigableMap is also a ConcurrentMap and a SortedMap. Reordering these
            // tests would give such types the wrong container.
            if (Collection.class.isAssignableFrom(rawType)) {
               if (SortedSet.class.isAssignableFrom(rawType)) {
                  supplier = new SortedCollectionFactory(10);
               } else if (Set.class.isAssignableFrom(rawType)) {
                  supplier = new ObjectFactory(10);
               } else if (Queue.class.isAssignableFrom(rawType)) {
                  supplier = new QueueFactory(10);
               } else {
                  supplier = new ListFactory(11);
               }
            } else if (Map.class.isAssignableFrom(rawType)) {
               if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                  supplier = new SortedCollectionFactory(11);
               } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                  supplier = new ObjectFactory(11);
               } else if (SortedMap.class.isAssignableFrom(rawType)) {
                  supplier = new QueueFactory(11);
               } else if (type instanceof ParameterizedType
                  && !String.class.isAssignableFrom(TypeToken.get(((ParameterizedType)type).getActualTypeArguments()[0]).getRawType())) {
                  supplier = new ListFactory(12);
               } else {
                  supplier = new SortedCollectionFactory(12);
               }
            }

            if (supplier != null) {
               return supplier;
            }

            // Interfaces and abstract classes that matched nothing above get a FailingConstructor
            // with the message from checkInstantiable.
            String message = checkInstantiable(rawType);
            if (message != null) {
               return new FailingConstructor(message, 9);
            }

            return new TypedHolder(16, rawType);
         }
      }

      ComparatorAdapter.fail();
      return null;
   }

   @Override
   public Object createCollection() {
      // Kind 10 comes from the Set branch of createTypeAdapter and gives an insertion-ordered set.
      // Every other kind, such as 11 for concurrent maps, gives a ConcurrentHashMap.
      switch (this.kind) {
         case 10:
            return new LinkedHashSet<>();
         default:
            return new ConcurrentHashMap<>();
      }
   }

   @Override
   public Object createExecutorAdapter(ComponentContainer container) {
      int kind = this.kind;
      Object resolved;
      // Only kind 2 resolves the executor registered under ExecutorQualifier; every other kind
      // takes the one registered under DefaultExecutorQualifier.
      if (kind != 2) {
         resolved = container.resolve(new QualifiedKey(DefaultExecutorQualifier.class, Executor.class));
         Executor executor = (Executor)resolved;
         return new ExecutorWrapper(executor);
      } else {
         resolved = container.resolve(new QualifiedKey(ExecutorQualifier.class, Executor.class));
         Executor executor = (Executor)resolved;
         return new ExecutorWrapper(executor);
      }
   }

   @Override
   public String toString() {
      Object text;
      // Kind 12 prints as an empty map, "{}", and other kinds use the default Object form.
      if (this.kind != 12) {
         text = super.toString();
      } else {
         text = Collections.EMPTY_MAP.toString();
      }

      return (String)text;
   }

   static {
      // These five shared instances are created once, when the class loads.
      FACTORY_1 = new ObjectFactory(1);
      FACTORY_2 = new ObjectFactory(2);
      FACTORY_3 = new ObjectFactory(3);
      FACTORY_4 = new ObjectFactory(4);
      FACTORY_5 = new ObjectFactory(5);
   }
}
