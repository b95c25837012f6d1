/*
 * One class plays many roles: the int kind picks a role and the Object value holds that role's
 * delegate. Each interface method casts value to the type its role expects, so calling a method on
 * a holder of the wrong kind throws ClassCastException. Constructors set kind and value together,
 * and the int constructor builds a default delegate per kind. The HTTP helpers build requests on
 * AppUtils.getBaseUrl with bearer tokens and send them through execute, which turns status codes
 * into an ApiResponse or exceptions. parseBody and parseList then turn response text into JSON and
 * lists.
 */
package unnamed;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.internal.BaseGmsClient;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypedHolder implements MenuPresenterCallback, MenuBuilderCallback, CancelListener, ContentInfoBuilderImpl, MenuHoverListener, InstanceFactory, ContentInfoImpl, InsetsListener, ConnectionReportCallbacks, ValueProvider, IntEventListener {
   public static final Object mainLock = new Object();
   /**
    * Created lazily by getSharedInstance with double-checked locking; volatile so other threads
    * see the fully built kind-2 instance without taking instanceLock.
    */
   public static volatile TypedHolder sharedInstance;
   public static final Object instanceLock = new Object();
   // Selects which role this instance plays and how value is interpreted
   public final int kind;
   /**
    * The delegate, whose type depends on kind; no method checks kind before casting it, and it is
    * final, set once by each constructor.
    */
   public final Object value;
   /**
    * Fallback used by the kind-3 constructor when the reflective lookup of the descriptor-based
    * factory throws.
    */
   public static final BasicInfoFactory defaultFactory = new BasicInfoFactory(1);
   public static volatile TypedHolder cachedInstance;

   /**
    * Returns the process-wide kind-2 holder, whose ConcurrentHashMap is the connection map
    * bindSafely and unbindSafely use. The second null check inside the lock stops two threads that
    * both saw null from each creating an instance.
    */
   public static TypedHolder getSharedInstance() {

      if(sharedInstance == null) {
         synchronized(instanceLock) {
            if(sharedInstance == null) {
               sharedInstance = new TypedHolder(2);
            }
         }
      }

      // Reads the volatile field once into a local so the check and the return use the same
      // reference.
      TypedHolder instance = sharedInstance;
      LangUtils.checkNotNull(instance);
      return instance;
   }

   /**
    * Builds the default delegate for kind; a kind with no case below, such as 0, gets an empty
    * HashSet.
    */
   public TypedHolder(int kind) {
      this.kind = kind;
      switch(kind) {
      default:
         this.value = new HashSet();
         break;
      case 2:
         this.value = new ConcurrentHashMap();
         break;
      case 3:
         InfoFactory descriptorFactory;
         try {
            // Looks the factory class up by name and calls its static getInstance reflectively;
            // any exception, including the class being absent, selects defaultFactory instead.
            descriptorFactory = (InfoFactory)Class.forName("com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance").invoke(null);
         } catch (Exception e) {
            descriptorFactory = defaultFactory;
         }

         // The composite receives both factories, the generated one first and the descriptor one
         // second.
         InfoFactory[] factories = new InfoFactory[]{BasicInfoFactory.GENERATED, descriptorFactory};
         CompositeInfoFactory composite = new CompositeInfoFactory();
         composite.factories = factories;
         Charset utf8 = ProtoInternal.UTF_8;
         this.value = composite;
         break;
      case 4:
         // API 26 (O) and up gets the newer node provider; either provider is given this holder.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.value = new NodeProviderApi26(this);
         } else {
            this.value = new NodeProviderApi16(this);
         }
         break;
      case 8:
         // Kind 8 wraps a configured HTTP client; execute casts value to this
         // CoroutineContextType, so the request helpers work only on a kind-8 holder.
         HttpClientBuilder builder = new HttpClientBuilder();
         builder.connectTimeout(20L);
         builder.readTimeout(30L);
         ClientPolicy policy = ClientPolicies.DEFAULT;
         policy.equals(builder.policy);
         builder.policy = policy;
         this.value = new CoroutineContextType(builder);
         break;
      case 15:
         TaskScheduler scheduler = TaskScheduler.INSTANCE;
         // Kind 15 holds a connection pool driven by the shared TaskScheduler.
         this.value = new ConnectionPoolImpl(scheduler);
         break;
      case 29:
         // Kind 29 keeps a flat list that removeHeader and toHeaders read as alternating header
         // names and values; capacity 20 fits ten pairs before growing.
         this.value = new ArrayList(20);
      }

   }

   /**
    * Valid only when value is a PanelOwner; refreshes its panel.
    */
   public void refresh() {
      ((PanelOwner)this.value).panel.refresh();
   }

   /**
    * Reports every accessibility action on a virtual view as not handled.
    */
   public boolean performAction(int virtualViewId, int action, Bundle arguments) {
      return false;
   }

   /**
    * Passes each element that is a JSON object through mapper and keeps only non-null results.
    * optJSONObject gives null for other element types, so they are skipped. A null array returns
    * the shared EmptyLists.EMPTY, otherwise a new ArrayList. Example: [{...}, 5, {...}] with a
    * mapper that never returns null gives two items.
    */
   public static List parseList(JSONArray array, Mapper mapper) {
      List result;
      if(array == null) {
         result = EmptyLists.EMPTY;
      } else {
         IntSpan indices = LangUtils.until(0, array.length());
         ArrayList items = new ArrayList();
         Iterator iterator = indices.iterator();

         // Steps the index span by hand through its iterator and stops once hasMore turns false.
         while(true) {
            IntSpanIterator indexIterator = (IntSpanIterator)iterator;
            if(!indexIterator.hasMore) {
               result = items;
               break;
            }

            JSONObject object = array.optJSONObject(indexIterator.nextInt());
            Object item;
            if(object != null) {
               item = mapper.apply(object);
            } else {
               item = null;
            }

            if(item != null) {
               items.add(item);
            }
         }
      }

      return result;
   }

   /**
    * Same walk as parseList, but each JSON object becomes one PendingRequest built from the tipo,
    * nome, email and whatsapp fields; an absent key yields optString's default rather than null.
    */
   public static List parseContacts(JSONArray array) {
      List result;
      if(array == null) {
         result = EmptyLists.EMPTY;
      } else {
         IntSpan indices = LangUtils.until(0, array.length());
         ArrayList items = new ArrayList();
         Iterator iterator = indices.iterator();

         while(true) {
            IntSpanIterator indexIterator = (IntSpanIterator)iterator;
            if(!indexIterator.hasMore) {
               result = items;
               break;
            }

            JSONObject object = array.optJSONObject(indexIterator.nextInt());
            PendingRequest item;
            // Field order in the constructor call is type, name, email, whatsapp as read from the
            // object.
            if(object != null) {
               item = new PendingRequest(Objects.requireNonNull(object.optString("tipo")), Objects.requireNonNull(object.optString("nome")), Objects.requireNonNull(object.optString("email")), Objects.requireNonNull(object.optString("whatsapp")));
            } else {
               item = null;
            }

            if(item != null) {
               items.add(item);
            }
         }
      }

      return result;
   }

   /**
    * Rebuilds a string by XOR-ing each byte of the fixed table, copying the boxed results back
    * into a byte array in order, and decoding it as UTF-8.
    */
   public static String getBaseUrl() {
      // Each byte is masked with 0x52
      byte[] encoded = new byte[]{58, 38, 38, 34, 33, 104, 125, 125, 51, 34, 59, 124, 32, 55, 38, 32, 61, 63, 51, 42, 124, 49, 61, 63, 124, 48, 32};
      ArrayList decoded = new ArrayList(27);
      int index = 0;
      // The bound 27 equals the table's length and the list capacity; editing the table means
      // changing all three together.
      for(int i = 0; i < 27; i++) {
         decoded.add(Byte.valueOf((byte)(encoded[i] ^ 0x52)));
      }

      // index and position advance together, so bytes[i] receives the i-th XOR-ed value.
      byte[] bytes = new byte[decoded.size()];
      int size = decoded.size();
      int position = 0;
      while(position < size) {
         Object element = decoded.get(position);
         position++;
         bytes[index] = ((Number)element).byteValue();
         index++;
      }

      return new String(bytes, CharsetConstants.UTF_8);
   }

   /**
    * Completes the SettableTask held in value with this exception only if it has no result yet.
    * The compare-and-set from null fails once the task has a result, and then nothing happens, so
    * the first outcome wins.
    */
   public void setFailure(Exception exception) {
      SettableTask task = (SettableTask)this.value;
      ExceptionValue failure = new ExceptionValue(exception);
      if(FutureBase.atomicHelper.compareAndSetValue(task, null, failure)) {
         FutureBase.complete(task);
      }

   }

   /**
    * GETs the resellers endpoint and maps its revendedores array with MapperFunctions(2); a
    * missing array gives an empty list. It returns either that list or a ResultFailure wrapping
    * any throwable from execute, such as session expiry or HTTP errors. Both are typed
    * Serializable, so callers must check which one they got.
    */
   public Serializable fetchResellers(String token) {
      List resellers;
      try {
         resellers = parseList(parseBody(this.getRequest("/api/admin/revendedores", token)).optJSONArray("revendedores"), new MapperFunctions(2));
      } catch (Throwable e) {
         return new ResultFailure(e);
      }

      return (Serializable)resellers;
   }

   /**
    * For a plain connection that bindSafely recorded, it unbinds the ServiceConnection stored for
    * it in the map and then drops the entry. A TrackedConnection, or a connection that was never
    * recorded, is unbound directly. In both paths the exceptions listed are swallowed, so
    * unbinding twice doesn't throw them.
    */
   public void unbindSafely(Context context, ServiceConnection connection) {
      ConcurrentHashMap connections = (ConcurrentHashMap)this.value;
      if(!(connection instanceof TrackedConnection) && connections.containsKey(connection)) {
         try {
            ServiceConnection tracked = (ServiceConnection)connections.get(connection);
            try {
               context.unbindService(tracked);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
               // already unbound
            }
         } finally {
            // In finally so the map entry is removed even if unbinding throws something not caught
            // above.
            connections.remove(connection);
         }
      } else {
         try {
            context.unbindService(connection);
         } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            // already unbound
         }

      }
   }

   /**
    * A blank body parses as an empty JSON object; invalid JSON raises a JSONException, rethrown
    * unchecked through sneakyThrow.
    */
   public static JSONObject parseBody(ApiResponse response) {
      try {
         String body = response.body;
         String json;
         if(StringUtils.isBlank(body)) {
            json = "{}";
         } else {
            json = body;
         }

         return new JSONObject(json);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Writes a length-delimited field: a tag with wire type 2, the varint byte count, then the raw
    * bytes. The cast means any ByteSequence other than ByteArraySequence throws
    * ClassCastException; offset and size pick the slice of the backing array.
    */
   public void writeBytesField(int fieldNumber, ByteSequence bytes) {
      CodedOutput output = (CodedOutput)this.value;
      output.writeTag(fieldNumber, 2);
      int size = bytes.size();
      output.writeVarint32(size);
      ByteArraySequence sequence = (ByteArraySequence)bytes;
      int offset = sequence.offset();
      int length = sequence.size();
      output.writeBytes(sequence.bytes, offset, length);
   }

   /**
    * Group encoding: a start tag (wire type 3), the message body, then an end tag (wire type 4)
    * with the same field number; there is no length prefix, so the end tag marks the boundary.
    */
   public void writeGroup(int fieldNumber, Object message, MessageSchema schema) {
      CodedOutput output = (CodedOutput)this.value;
      MessageBase group = (MessageBase)message;
      output.writeTag(fieldNumber, 3);
      schema.writeTo(group, output.writer);
      output.writeTag(fieldNumber, 4);
   }

   /**
    * Length-delimited nested message; the size is computed with the same schema before writing and
    * must equal the number of bytes schema.writeTo then emits.
    */
   public void writeMessageField(int fieldNumber, Object message, MessageSchema schema) {
      CodedOutput output = (CodedOutput)this.value;
      MessageBase nested = (MessageBase)message;
      output.writeTag(fieldNumber, 2);
      output.writeVarint32(nested.serializedSize(schema));
      schema.writeTo(nested, output.writer);
   }

   /**
    * Forwards only submenus to the presenter's callback, never the presenter's own menu. It
    * returns false for that menu or when no callback is set. The cast throws for a non-submenu,
    * and getClass throws NullPointerException if menuItem is null.
    */
   @Override
   public boolean onOpenSubMenu(MenuModel menu) {
      MenuPresenterBase presenter = (MenuPresenterBase)this.value;
      boolean handled;
      if(menu != presenter.menu) {
         ((SubMenuModel)menu).menuItem.getClass();
         MenuPresenterCallback callback = presenter.callback;
         if(callback != null) {
            handled = callback.onOpenSubMenu(menu);
         } else {
            handled = false;
         }
      } else {
         handled = false;
      }

      return handled;
   }

   /**
    * Closing a submenu first closes its whole root menu without animation, then the callback is
    * told about the menu that was passed in.
    */
   @Override
   public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
      if(menu instanceof SubMenuModel) {
         ((SubMenuModel)menu).parentMenu.getRootMenu().close(false);
      }

      MenuPresenterCallback callback = ((MenuPresenterBase)this.value).callback;
      if(callback != null) {
         callback.onCloseMenu(menu, allMenusAreClosing);
      }

   }

   @Override
   public void onValueChanged(int value) {
   }

   /**
    * Authenticated GET; unlike postJson it always adds the Authorization header with whatever
    * token it is given.
    */
   public ApiResponse getRequest(String path, String token) {
      HttpRequestBuilder builder = new HttpRequestBuilder();
      String url = AppUtils.getBaseUrl().concat(path);
      builder.url(url);
      StringBuilder authorization = new StringBuilder();
      authorization.append("Bearer ");
      authorization.append(token);
      String header = authorization.toString();
      builder.header("Authorization", header);
      builder.method("GET", null);
      HttpRequest request = builder.build();
      return this.execute(request);
   }

   @Override
   public void onValueSettled(int value) {
   }

   /**
    * Returns false without binding when the intent names a component whose installed package
    * carries the stopped flag; a package that isn't found is still bound. A plain connection is
    * recorded in the map before binding so unbindSafely can find it. That entry is removed again
    * if bindService returns false or throws. TrackedConnection instances skip the map entirely.
    */
   public boolean bindSafely(Context context, String name, Intent intent, ServiceConnection connection, int flags, Executor executor) {
      ConcurrentHashMap connections = (ConcurrentHashMap)this.value;
      ComponentName component = intent.getComponent();
      if(component != null) {
         String packageName = component.getPackageName();
         "com.google.android.gms".equals(packageName);
         try {
            Context packageContext = PackageWrappers.of(context).context;
            PackageManager packageManager = packageContext.getPackageManager();
            int appFlags = packageManager.getApplicationInfo(packageName, 0).flags;
            // the target package is in the stopped state
            if((appFlags & 2097152) != 0) {
               return false;
            }
         } catch (PackageManager.NameNotFoundException e) {
            // treated as bindable
         }
      }

      boolean bound;
      if(connection instanceof TrackedConnection) {
         if(executor == null) {
            executor = null;
         }

         // The executor overload of bindService exists from API 29 (Q); older devices or a null
         // executor use the classic overload, which delivers callbacks on the main thread.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
            bound = context.bindService(intent, flags, executor, connection);
         } else {
            bound = context.bindService(intent, connection, flags);
         }
      } else {
         // putIfAbsent keeps an existing entry, so a second bind with the same connection leaves
         // the first record in place.
         ServiceConnection previous = (ServiceConnection)connections.putIfAbsent(connection, connection);
         if(previous != null && connection != previous) {
            String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, name, intent.getAction());
         }

         if(executor == null) {
            executor = null;
         }

         try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
               bound = context.bindService(intent, flags, executor, connection);
            } else {
               bound = context.bindService(intent, connection, flags);
            }
         } catch (Throwable e) {
            // The two-argument remove drops the entry only while it still maps to this connection,
            // then the failure is rethrown.
            connections.remove(connection, connection);
            throw e;
         }

         // A false bind leaves nothing recorded, so a later unbindSafely takes the direct path.
         if(!bound) {
            connections.remove(connection, connection);
            return false;
         }
      }

      return bound;
   }

   /**
    * The kind-19 accessors getFlags, getClip, getSource and getWrapped read the platform
    * ContentInfo held in value.
    */
   @Override
   public int getFlags() {
      return ((ContentInfo)this.value).getFlags();
   }

   /**
    * Status code 0 counts as success and asks the client for its remote service with its scopes.
    * Any other code goes to the connection-failed listener if one is registered, and is otherwise
    * dropped.
    */
   @Override
   public void onReportServiceBinding(ConnectionStatus status) {
      boolean success;
      if(status.statusCode == 0) {
         success = true;
      } else {
         success = false;
      }

      Object target = this.value;
      BaseGmsClient client = (BaseGmsClient)target;
      if(success) {
         client.getRemoteService(null, client.scopes);
      } else {
         ObjectHolder holder = client.connectionFailedListener;
         if(holder != null) {
            ConnectionFailedListener listener = (ConnectionFailedListener)holder.value;
            listener.onConnectionFailed(status);
         }
      }

   }

   /**
    * Ends the held Animator, which moves it to its end values instead of leaving it part-way
    * through.
    */
   @Override
   public void onCancel() {
      ((Animator)this.value).end();
   }

   /**
    * Removes every name/value pair whose name matches case-insensitively; names sit at even
    * indices. After a pair is removed the next pair shifts into index, so index steps back by 2
    * before the usual +2. Example: [A,1,B,2,a,3] with name "a" becomes [B,2].
    */
   public void removeHeader(String name) {
      ArrayList namesAndValues = (ArrayList)this.value;
      int index = 0;

      while(index < namesAndValues.size()) {
         if(name.equalsIgnoreCase((String)namesAndValues.get(index))) {
            namesAndValues.remove(index);
            namesAndValues.remove(index);
            index -= 2;
         }

         index += 2;
      }

   }

   /**
    * POSTs the body as application/json; the Authorization header is added only for a non-null,
    * non-blank token, so this helper also serves calls that need no login.
    */
   public ApiResponse postJson(String path, JSONObject body, String token) {
      HttpRequestBuilder builder = new HttpRequestBuilder();
      String url = AppUtils.getBaseUrl().concat(path);
      builder.url(url);
      if(token != null && !StringUtils.isBlank(token)) {
         StringBuilder authorization = new StringBuilder();
         authorization.append("Bearer ");
         authorization.append(token);
         token = authorization.toString();
         builder.header("Authorization", token);
      }

      String json = body.toString();
      builder.method("POST", RequestBodies.create(json, RequestBodies.mediaType("application/json")));
      HttpRequest request = builder.build();
      return this.execute(request);
   }

   /**
    * Like postJson but with PUT, and the Bearer header is always sent.
    */
   public ApiResponse putJson(String path, JSONObject body, String token) {
      HttpRequestBuilder builder = new HttpRequestBuilder();
      String url = AppUtils.getBaseUrl().concat(path);
      builder.url(url);
      StringBuilder authorization = new StringBuilder();
      authorization.append("Bearer ");
      authorization.append(token);
      String header = authorization.toString();
      builder.header("Authorization", header);
      String json = body.toString();
      builder.method("PUT", RequestBodies.create(json, RequestBodies.mediaType("application/json")));
      HttpRequest request = builder.build();
      return this.execute(request);
   }

   /**
    * Cancels every pending hover runnable, then finds the hovered menu among the menus showing. It
    * posts a runnable 200 ms later on the uptime clock, using menu as the token so onItemHoverExit
    * can cancel it. Nothing is posted if the menu isn't showing.
    */
   @Override
   public void onItemHoverEnter(MenuModel menu, MenuEntry item) {
      CascadingPopup popup = (CascadingPopup)this.value;
      Handler handler = popup.handler;
      handler.removeCallbacksAndMessages(null);
      ArrayList showingMenus = popup.showingMenus;
      int count = showingMenus.size();
      int index = 0;

      while(index < count) {
         ShownMenuInfo info = (ShownMenuInfo)showingMenus.get(index);
         if(menu == info.menu) {
            int nextIndex = index + 1;
            ShownMenuInfo nextInfo;
            if(nextIndex < showingMenus.size()) {
               nextInfo = (ShownMenuInfo)showingMenus.get(nextIndex);
            } else {
               nextInfo = null;
            }

            // The runnable receives the next showing menu, or null when the hovered menu is the
            // last one.
            SubmenuHoverRunnable runnable = new SubmenuHoverRunnable(this, nextInfo, item, menu);
            long uptime = SystemClock.uptimeMillis();
            long postTime = uptime + 200L;
            handler.postAtTime(runnable, menu, postTime);
            return;
         }

         ++index;
      }

   }

   @Override
   public ContentInfo getWrapped() {
      return (ContentInfo)this.value;
   }

   /**
    * Works only when the insets differ from the last ones seen: it stores them, draws the status
    * bar background only for a positive top system-window inset, and requests a layout. The insets
    * are returned unchanged either way.
    */
   @Override
   public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets) {
      InsetsImpl impl = insets.impl;
      CoordinatorLayout layout = (CoordinatorLayout)this.value;
      if(!ObjectUtils.areEqual(layout.lastInsets, insets)) {
         layout.lastInsets = insets;
         boolean hasTopInset;
         if(insets.getSystemWindowInsetTop() > 0) {
            hasTopInset = true;
         } else {
            hasTopInset = false;
         }

         layout.drawStatusBarBackground = hasTopInset;
         // The view skips drawing only when both are true: no top inset and no background.
         layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null);
         if(!impl.isConsumed()) {
            int index = 0;

            int childCount;
            for(childCount = layout.getChildCount(); index < childCount; ++index) {
               View child = layout.getChildAt(index);
               WeakHashMap registry = ViewTagStore.registry;
               if(ViewSupport.getFitsSystemWindows(child) && ((ChildLayoutParams)child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                  break;
               }
            }
         }

         layout.requestLayout();
      }

      return insets;
   }

   /**
    * Each call creates a new ContextBundle from the provider's context and freshly created time
    * sources.
    */
   @Override
   public Object get() {
      Context context = (Context)((ContextProvider)this.value).source;
      TimeSource timeSource = new ObjectFactory(23);
      MonotonicSource monotonicSource = new MonotonicSource(23);
      return new ContextBundle(context, timeSource, monotonicSource, 12);
   }

   /**
    * Kind 16 asks UnsafeAllocation for an instance of the held Class, and every other kind invokes
    * value as a no-argument Constructor. Failures become RuntimeExceptions whose message names the
    * constructor or type; on the constructor path, the exception the constructor itself threw is
    * passed as the cause.
    */
   @Override
   public Object construct() {
      int kind = this.kind;
      Object target = this.value;
      switch(kind) {
      default:
         Constructor constructor = (Constructor)target;
         Object instance = null;

         try {
            instance = constructor.newInstance();
         } catch (InstantiationException e) {
            String description = ReflectionUtils.describe(constructor);
            StringBuilder message = new StringBuilder();
            message.append("Failed to invoke constructor \'");
            message.append(description);
            message.append("\' with no args");
            throw new RuntimeException(message.toString(), e);
         } catch (InvocationTargetException e) {
            String description = ReflectionUtils.describe(constructor);
            StringBuilder message = new StringBuilder();
            message.append("Failed to invoke constructor \'");
            message.append(description);
            message.append("\' with no args");
            TransportContextSupport.throwRuntime(message.toString(), e.getCause());
         } catch (IllegalAccessException e) {
            KotlinIntrinsics accessor = ReflectionUtils.HELPER;
            TransportContextSupport.throwRuntime("Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
         }

         return instance;
      case 16:
         Class type = (Class)target;

         try {
            // Any exception from the allocation is wrapped, with the type named in the message.
            return UnsafeAllocation.INSTANCE.newInstance(type);
         } catch (Exception e) {
            throw new RuntimeException("Unable to create instance of " + type + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
         }
      }
   }

   /**
    * The kind-18 setters write into the ContentInfo.Builder made by the ClipData constructor,
    * through the API 31 helper.
    */
   @Override
   public void setFlags(int flags) {
      ContentInfoApi31.setFlags((ContentInfo.Builder)this.value, flags);
   }

   @Override
   public ClipData getClip() {
      return ((ContentInfo)this.value).getClip();
   }

   /**
    * Builds the platform ContentInfo and wraps it in a new kind-19 holder, so the result's
    * accessors read the object just built.
    */
   @Override
   public ContentInfoWrapper build() {
      return new ContentInfoWrapper(new TypedHolder(((ContentInfo.Builder)this.value).build()));
   }

   /**
    * Returns false; when a click listener is set and its owner's provider list has an element,
    * IteratorErrors is thrown instead.
    */
   @Override
   public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
      MenuItemClickListener listener = ((ActionMenuView)this.value).menuItemClickListener;
      if(listener != null) {
         Iterator iterator = ((CopyOnWriteArrayList)((ToolbarMenuCallback)listener).owner.menuHost.menuProviders).iterator();
         if(iterator.hasNext()) {
            throw IteratorErrors.unexpectedElement(iterator);
         }
      }

      return false;
   }

   /**
    * Cancels only the runnables that onItemHoverEnter posted with this menu as their token.
    */
   @Override
   public void onItemHoverExit(MenuModel menu, MenuItem item) {
      ((CascadingPopup)this.value).handler.removeCallbacksAndMessages(menu);
   }

   @Override
   public void onMenuModeChange(MenuModel menu) {
      ToolbarMenuCallback callback = ((ActionMenuView)this.value).menuBuilderCallback;
      if(callback != null) {
         callback.onMenuModeChange(menu);
      }

   }

   @Override
   public void setLinkUri(Uri uri) {
      ContentInfoApi31.setLinkUri((ContentInfo.Builder)this.value, uri);
   }

   @Override
   public int getSource() {
      return ((ContentInfo)this.value).getSource();
   }

   /**
    * Copies the flat list into an array in the same alternating name/value order.
    */
   public HeaderSet toHeaders() {
      return new HeaderSet((String[])((ArrayList)this.value).toArray(new String[0]));
   }

   @Override
   public void setExtras(Bundle extras) {
      ContentInfoApi31.setExtras((ContentInfo.Builder)this.value, extras);
   }

   /**
    * Provides no virtual accessibility nodes.
    */
   public NodeInfo createNodeInfo(int virtualViewId) {
      return null;
   }

   /**
    * Kind 19 prints the wrapped ContentInfo inside a ContentInfoCompat label; every other kind
    * uses Object's form.
    */
   @Override
   public String toString() {
      switch(this.kind) {
      case 19:
         return "ContentInfoCompat{" + (ContentInfo)this.value + "}";
      default:
         return super.toString();
      }
   }

   /**
    * DELETE with an empty request body and the Bearer header always set.
    */
   public ApiResponse deleteRequest(String path, String token) {
      HttpRequestBuilder builder = new HttpRequestBuilder();
      builder.url(AppUtils.getBaseUrl().concat(path));
      builder.header("Authorization", "Bearer " + token);
      builder.method("DELETE", okhttp3.internal.Util.EMPTY_REQUEST);
      return this.execute(builder.build());
   }

   /**
    * Runs the request synchronously on the kind-8 client and reads the whole body as text, using
    * "" when there is none. Success codes and 428 return an ApiResponse holding the code and that
    * text. Any throwable, checked ones included, leaves through sneakyThrow.
    */
   public ApiResponse execute(HttpRequest request) {
      try {
         CoroutineContextType client = (CoroutineContextType)this.value;
         HttpResponse response = new HttpCall(client, request).execute();
         int code = response.code;
         ApiResponse result;
         try {
            HttpResponseBody content = response.body;
            String text;
            if(content != null) {
               text = content.readText();
            } else {
               text = null;
            }

            if(text == null) {
               text = "";
            }

            // 401 and 403 are checked before the success test and always become
            // SessionExpiredException.
            if(code == 401 || code == 403) {
               throw new SessionExpiredException("Sess\u00e3o expirada.");
            }

            // Other failing codes throw IllegalStateException with the JSON erro field. Example:
            // 500 with {"erro":"X"} throws "X", while 500 with a non-JSON body or a missing or
            // blank erro throws "Erro HTTP 500.".
            if(!response.isSuccessful() && code != 428) {
               Object parsed;
               try {
                  parsed = new JSONObject(text).optString("erro");
               } catch (Throwable e) {
                  parsed = new ResultFailure(e);
               }

               String message = (String)(parsed instanceof ResultFailure ? null : parsed);
               String error;
               if(message == null || StringUtils.isBlank(message)) {
                  error = "Erro HTTP " + code + ".";
               } else {
                  error = message;
               }

               throw new IllegalStateException(error);
            }

            result = new ApiResponse(code, text);
         } catch (Throwable e) {
            try {
               throw e;
            } finally {
               kotlin.io.CloseableKt.closeFinally(response, e);
            }
         }

         // The success path closes the response here, after the body has been read into text.
         response.close();
         return result;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * Reports no focused virtual node.
    */
   public NodeInfo findFocus(int focus) {
      return null;
   }

   /**
    * Pairs any kind with a caller-supplied value; nothing checks that the value matches the casts
    * that kind's methods make.
    */
   public TypedHolder(int kind, Object value) {
      this.kind = kind;
      this.value = value;
   }

   /**
    * Kind 13 registers this holder as the output's writer, which writeGroup and writeMessageField
    * hand to schema.writeTo.
    */
   public TypedHolder(CodedOutput output) {
      this.kind = 13;
      ProtoInternal.checkNotNull("output", output);
      this.value = output;
      output.writer = this;
   }

   public TypedHolder(TextView view) {
      this.kind = 26;
      this.value = new TextViewSupport(view);
   }

   public TypedHolder(EditText text) {
      this.kind = 25;
      this.value = new EditTextSupport(text, 11);
   }

   /**
    * Kind 1 needs a keyset name, and a null name goes through failNull; value becomes the config's
    * keyset holder.
    */
   public TypedHolder(KeysetConfig config) {
      this.kind = 1;
      Context context = (Context)config.context;
      String keysetName = (String)config.keysetName;
      String prefFileName = (String)config.prefFileName;
      if(keysetName == null) {
         MapperFunctions.failNull("keysetName cannot be null");
         throw null;
      }

      Context applicationContext = context.getApplicationContext();
      // A null prefFileName selects the default shared preferences; otherwise the named file is
      // opened in private mode (0).
      if(prefFileName == null) {
         PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
      } else {
         applicationContext.getSharedPreferences(prefFileName, 0).edit();
      }

      this.value = (ObjectHolder)config.keysetHolder;
   }

   /**
    * Kind 19; calling getClass makes a null info fail at once with NullPointerException.
    */
   public TypedHolder(ContentInfo info) {
      this.kind = 19;
      info.getClass();
      this.value = info;
   }

   /**
    * Kind 18 holds a mutable ContentInfo.Builder for the given clip and source.
    */
   public TypedHolder(ClipData clip, int source) {
      this.kind = 18;
      this.value = ContentInfoApi31.newBuilder(clip, source);
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is erased, so the cast never fails and the original throwable propagates unchanged; the
      // RuntimeException return type only lets call sites write throw sneakyThrow(e).
      throw (T)thrown;
   }
}
