/*
 * Delivers data from any process to the process that hosts the provider by building a URI and
 * calling ContentResolver.getType, so getType here serves as a one-way message handler rather than
 * a type lookup. Each static sender builds the base URI, adds an action segment and its query
 * values, and catches every failure, so a lost message is silent. On the receiving side, getType
 * reads the action from the path and routes the decoded payload to one of several lazily created
 * objects held in static holders: event caches, a track-URL sender or an event manager. It returns
 * null on every branch.
 */
package com.bytedance.sdk.openadsdk.multipro.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache2.BaseCallback;
import com.bytedance.sdk.openadsdk.cache2.BatchCacheRequest;
import com.bytedance.sdk.openadsdk.cache2.CacheConfig;
import com.bytedance.sdk.openadsdk.cache2.EventDispatcher;
import com.bytedance.sdk.openadsdk.cache2.EventRecord;
import com.bytedance.sdk.openadsdk.cache2.EventStore;
import com.bytedance.sdk.openadsdk.cache2.ProviderCacheStore;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.eventcache.EventManager;
import com.bytedance.sdk.openadsdk.eventmodel.AdEvent;
import com.bytedance.sdk.openadsdk.multipro.ProcessCodec;
import com.bytedance.sdk.openadsdk.multipro.ProviderConfig;
import com.bytedance.sdk.openadsdk.multipro.ProviderDelegate;
import com.bytedance.sdk.openadsdk.track.DefaultTrackSender;
import com.bytedance.sdk.openadsdk.track.SqliteEventStore;
import com.bytedance.sdk.openadsdk.track.TrackSender;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MultiProcessProvider implements ProviderDelegate {
   private Context context;

   /**
    * Sends one string, encoded with ProcessCodec, at the end of the URI. Nothing is sent when data
    * is null or empty, and any exception is logged and dropped.
    */
   public static void sendData(String data) {
      if (!TextUtils.isEmpty(data)) {
         Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
         ContentResolver resolver = getResolver();

         try {
            if (resolver != null) {
               String encoded = ProcessCodec.encode(data);
               resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + encoded));
            }
         } catch (Throwable e) {
            Logger2.e(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
         }

      }
   }

   /**
    * Packs a list of URLs into one query. Each URL is encoded and followed by a separator, and the
    * joined text is then encoded again; getType undoes these steps in reverse order before passing
    * the list to the track sender. For URLs a and b the payload is
    * encode(encode(a)+sep+encode(b)+sep). An empty key or a null or empty list sends nothing.
    */
   public static void sendListData(String key, List<String> urls, boolean flag) {
      if (!TextUtils.isEmpty(key) && urls != null) {
         if (!urls.isEmpty()) {
            try {
               StringBuilder builder = new StringBuilder();

               for (String url : urls) {
                  builder.append(ProcessCodec.encode(url));
                  builder.append(StringDecoder.decode(""));
               }

               String encodedList = ProcessCodec.encode(builder.toString());
               String query = StringDecoder.decode("") + key + StringDecoder.decode("") + encodedList + StringDecoder.decode("") + String.valueOf(flag);
               ContentResolver resolver = getResolver();
               if (resolver != null) {
                  resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("") + query));
               }
            } catch (Throwable ignored) {
            }

         }
      }
   }

   /**
    * Base of every outgoing URI: the shared provider authority plus fixed segments, to which each
    * sender appends its action and query.
    */
   private static String buildBaseUri() {
      return ProviderConfig.authority + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("");
   }

   @Override
   public void init(Context context) {
      this.context = context;
   }

   @Override
   @NonNull
   public String getTableName() {
      return StringDecoder.decode("");
   }

   @Override
   public void release() {
   }

   // Calls from other processes arrive here; the third path segment selects the action.
   @Override
   public String getType(@NonNull Uri uri) {
      // The path must split into at least three parts, and element 2 is the action name. An action
      // that matches none of the fixed names falls through to return null.
      String action = uri.getPath().split(StringDecoder.decode(""))[2];
      if (StringDecoder.decode("").equals(action)) {
         Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
         CacheHolder.getAdCache().flush();
      } else if (StringDecoder.decode("").equals(action)) {
         Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
         // Boolean.valueOf gives true only for the text true, in any case; a missing parameter
         // gives false. So "true" flushes the file cache and anything else, including no
         // parameter, flushes the temp cache.
         Boolean useFileCache = Boolean.valueOf(uri.getQueryParameter(StringDecoder.decode("")));
         if (useFileCache) {
            CacheHolder.getFileCache().flush();
         } else {
            CacheHolder.getTempCache().flush();
         }
      } else if (StringDecoder.decode("").equals(action)) {
         Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""));
         // The record arrives as codec-encoded JSON, and a parse that yields null never reaches
         // the cache.
         EventRecord record = EventRecord.fromJson(ProcessCodec.decode(uri.getQueryParameter(StringDecoder.decode(""))));
         if (record != null) {
            CacheHolder.getAdCache().add(record);
         }
      } else if (StringDecoder.decode("").equals(action)) {
         Boolean useFileCache = Boolean.valueOf(uri.getQueryParameter(StringDecoder.decode("")));
         // Uses the same flag rule as the flush branch, so a record and a later flush reach the
         // same cache only when both senders pass the same flag.
         EventManager.EventRecord record = EventManager.EventRecord.fromJson(ProcessCodec.decode(uri.getQueryParameter(StringDecoder.decode(""))));
         if (record == null) {
            return null;
         }

         if (useFileCache) {
            CacheHolder.getFileCache().add(record);
         } else {
            CacheHolder.getTempCache().add(record);
         }
      } else if (StringDecoder.decode("").equals(action)) {
         // Any failure in decoding or sending is swallowed here, which drops the whole batch.
         try {
            String key = uri.getQueryParameter(StringDecoder.decode(""));
            boolean flag = Boolean.valueOf(uri.getQueryParameter(StringDecoder.decode("")));
            // Reverses sendListData: the whole payload is decoded and split on the separator, then
            // each part is decoded, and empty results are skipped.
            String[] parts = ProcessCodec.decode(uri.getQueryParameter(StringDecoder.decode(""))).split(StringDecoder.decode(""));
            if (parts.length > 0) {
               List<String> urls = new ArrayList<>();

               for (String part : parts) {
                  String url = ProcessCodec.decode(part);
                  if (!TextUtils.isEmpty(url)) {
                     urls.add(url);
                  }
               }

               SettingsHolder.getInstance().sendTrackUrls(key, urls, flag);
            }
         } catch (Throwable ignored) {
         }
      } else if (StringDecoder.decode("").equals(action)) {
         // The key is read as given, with no ProcessCodec decoding, in the same way as the key in
         // the track-URL branch.
         String key = uri.getQueryParameter(StringDecoder.decode(""));
         SettingsHolder.getInstance().sendStoredEvents(key);
         Logger2.d(StringDecoder.decode(""), StringDecoder.decode("") + key);
      } else if (StringDecoder.decode("").equals(action)) {
         ReportHolder.getInstance().flushToStore();
      } else if (StringDecoder.decode("").equals(action)) {
         // Only empty text is filtered here. If parsing fails, the wrapper holds a null JSON
         // object and is still passed to addEvent.
         String json = ProcessCodec.decode(uri.getQueryParameter(StringDecoder.decode("")));
         if (!TextUtils.isEmpty(json)) {
            ReportHolder.getInstance().addEvent(MultiProcessProvider.JsonResultWrapper.of(json));
         }
      }

      return null;
   }

   /**
    * Only getType carries traffic; the data methods do nothing and return null or 0.
    */
   @Override
   public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
      return null;
   }

   @Override
   public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
      return null;
   }

   @Override
   public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
      return 0;
   }

   @Override
   public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
      return 0;
   }

   /**
    * Returns null when no application context is set or the lookup throws, and every sender then
    * sends nothing.
    */
   private static ContentResolver getResolver() {
      try {
         return AppContextHolder.getApplicationContext() != null ? AppContextHolder.getApplicationContext().getContentResolver() : null;
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Unlike sendData and sendEncoded, this appends the text with no ProcessCodec encoding, so it
    * goes into the URI exactly as passed.
    */
   public static void sendRaw(String data) {
      if (!TextUtils.isEmpty(data)) {
         try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
               resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + data));
            }
         } catch (Throwable ignored) {
         }

      }
   }

   /**
    * Sends only a boolean, written as true or false in the query. The up-front context check
    * duplicates the null case that getResolver already covers.
    */
   public static void sendBoolean(boolean value) {
      if (AppContextHolder.getApplicationContext() != null) {
         try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
               String query = StringDecoder.decode("") + String.valueOf(value);
               resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("") + query));
            }

         } catch (Throwable ignored) {
         }
      }
   }

   /**
    * Builds its URI the same way as sendData but logs nothing, so failures are dropped silently.
    */
   public static void sendEncoded(String data) {
      if (!TextUtils.isEmpty(data)) {
         try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
               String encoded = ProcessCodec.encode(data);
               resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + encoded));
            }
         } catch (Throwable ignored) {
         }

      }
   }

   /**
    * Sends an encoded string with a boolean appended after it in the same query.
    */
   public static void sendFlagged(String data, boolean flag) {
      if (!TextUtils.isEmpty(data)) {
         try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
               String encoded = ProcessCodec.encode(data);
               String query = StringDecoder.decode("") + encoded + StringDecoder.decode("") + String.valueOf(flag);
               resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("") + query));
            }
         } catch (Throwable ignored) {
         }

      }
   }

   /**
    * Sends a bare action with no payload. ping and notifyReady differ only in the action segment
    * and in notifyReady's context check.
    */
   public static void ping() {
      try {
         ContentResolver resolver = getResolver();
         if (resolver != null) {
            resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("")));
         }
      } catch (Throwable ignored) {
      }

   }

   public static void notifyReady() {
      if (AppContextHolder.getApplicationContext() != null) {
         try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
               resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("")));
            }

         } catch (Throwable ignored) {
         }
      }
   }

   /**
    * Lazily builds the three caches that the receiver fills and flushes. Each getter uses
    * double-checked locking on a volatile field, and all three lock the AppContextHolder class, so
    * building one cache blocks building the others.
    */
   private static class CacheHolder {
      private static volatile BaseCallback<EventManager.EventRecord> fileCache;
      private static volatile BaseCallback<EventManager.EventRecord> tempCache;
      private static volatile BaseCallback<EventRecord> adCache;

      static BaseCallback<EventRecord> getAdCache() {
         if (adCache == null) {
            synchronized(AppContextHolder.class) {
               if (adCache == null) {
                  // Only the ad cache gets the default settings; the other two caches pass null in
                  // that slot.
                  adCache = new BaseCallback<>(new EventStore(AppContextHolder.getApplicationContext()), AppContextHolder.getDefaultSettings(), EventDispatcher.DispatchConfig.createDefault(), createNetworkChecker());
               }
            }
         }

         return adCache;
      }

      public static BaseCallback<EventManager.EventRecord> getFileCache() {
         if (fileCache == null) {
            synchronized(AppContextHolder.class) {
               if (fileCache == null) {
                  fileCache = createCache(StringDecoder.decode(""), StringDecoder.decode(""), true);
               }
            }
         }

         return fileCache;
      }

      public static BaseCallback<EventManager.EventRecord> getTempCache() {
         if (tempCache == null) {
            synchronized(AppContextHolder.class) {
               if (tempCache == null) {
                  tempCache = createCache(StringDecoder.decode(""), StringDecoder.decode(""), false);
               }
            }
         }

         return tempCache;
      }

      /**
       * The flag picks a matched pair: true gives a ProviderCacheStore with the default dispatch
       * config, false gives a CacheConfig store with the alternate config. The callback and its
       * batch request receive the same store, config and gate, so both work on one store.
       */
      public static BaseCallback<EventManager.EventRecord> createCache(String requestName, String requestTag, boolean useProviderStore) {
         EventDispatcher.DispatchConfig config;
         ProviderCacheStore store;
         if (useProviderStore) {
            store = new ProviderCacheStore(AppContextHolder.getApplicationContext());
            config = EventDispatcher.DispatchConfig.createDefault();
         } else {
            config = EventDispatcher.DispatchConfig.createAlternate();
            store = new CacheConfig(AppContextHolder.getApplicationContext());
         }

         EventDispatcher.FlushGate gate = createNetworkChecker();
         return new BaseCallback<>(store, null, config, gate, new BatchCacheRequest(requestName, requestTag, store, null, config, gate));
      }

      /**
       * The gate checks the network on every isOpen call rather than caching the result.
       */
      private static EventDispatcher.FlushGate createNetworkChecker() {
         return new EventDispatcher.FlushGate() {
            @Override
            public boolean isOpen() {
               return NetworkUtil2.isNetworkAvailable(AppContextHolder.getApplicationContext());
            }
         };
      }
   }

   /**
    * Holds one track sender backed by a SQLite event store, created on first use with the same
    * double-checked locking but locked on TrackSender.class.
    */
   private static class SettingsHolder {
      private static volatile TrackSender instance;

      public static TrackSender getInstance() {
         if (instance == null) {
            synchronized(TrackSender.class) {
               if (instance == null) {
                  instance = new DefaultTrackSender(AppContextHolder.getApplicationContext(), new SqliteEventStore(AppContextHolder.getApplicationContext()));
               }
            }
         }

         return instance;
      }
   }

   /**
    * Holds one event manager for the report actions, created on first use under a lock on
    * EventManager.class.
    */
   private static class ReportHolder {
      private static volatile EventManager instance;

      public static EventManager getInstance() {
         if (instance == null) {
            synchronized(EventManager.class) {
               if (instance == null) {
                  instance = new EventManager();
               }
            }
         }

         return instance;
      }
   }

   /**
    * Adapts a JSON string to AdEvent so it can be passed to addEvent; parsing happens once, in the
    * constructor.
    */
   private static class JsonResultWrapper implements AdEvent {
      JSONObject json;

      private static JsonResultWrapper of(String text) {
         return new JsonResultWrapper(text);
      }

      /**
       * Any parse failure is swallowed and leaves json null, so toJson then returns null.
       */
      private JsonResultWrapper(String text) {
         try {
            this.json = new JSONObject(text);
         } catch (Throwable ignored) {
         }

      }

      @Override
      public JSONObject toJson() {
         return this.json;
      }
   }
}
