/*
 * Lets any process ask the provider process a question through ContentResolver.getType and read
 * the answer from the returned type string. On the caller side, the static query methods build the
 * URI from the shared authority and turn a missing context or any failure into null or false. On
 * the receiving side, getType reads the action from the path and answers from ReportManager.
 */
package com.bytedance.sdk.openadsdk.multipro.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.report.ReportManager;
import com.bytedance.sdk.openadsdk.multipro.ProviderConfig;
import com.bytedance.sdk.openadsdk.multipro.ProviderDelegate;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

public class MultiProcessQuery implements ProviderDelegate {
   private Context context;

   /**
    * Returns the raw answer string. It is null when there is no context or resolver, when the call
    * throws, or when the receiver returns null.
    */
   public static String queryType() {
      if (AppContextHolder.getApplicationContext() == null) {
         return null;
      } else {
         try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
               return resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("")));
            }
         } catch (Throwable ignored) {
         }

         return null;
      }
   }

   /**
    * True only when the answer equals one fixed decoded string; a null answer or any exception
    * gives false.
    */
   public static boolean isEnabled() {
      if (AppContextHolder.getApplicationContext() == null) {
         return false;
      } else {
         try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
               String type = resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("")));
               return StringDecoder.decode("").equals(type);
            }
         } catch (Throwable ignored) {
         }

         return false;
      }
   }

   public static boolean isTypeMatch(String key) {
      if (AppContextHolder.getApplicationContext() == null) {
         return false;
      } else {
         try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
               // The key is appended as is, with no ProcessCodec encoding.
               String type = resolver.getType(Uri.parse(buildBaseUri() + StringDecoder.decode("") + StringDecoder.decode("") + key));
               return StringDecoder.decode("").equals(type);
            }
         } catch (Throwable ignored) {
         }

         return false;
      }
   }

   private static ContentResolver getResolver() {
      try {
         return AppContextHolder.getApplicationContext() != null ? AppContextHolder.getApplicationContext().getContentResolver() : null;
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Base URI built from the shared provider authority plus fixed segments; each query method adds
    * its action to it.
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

   // Answers queries from other processes; the third path segment selects what is asked.
   @Override
   public String getType(@NonNull Uri uri) {
      Logger2.d(StringDecoder.decode(""), StringDecoder.decode("") + uri);
      // Element 2 of the split path names the question. The first two branches map a ReportManager
      // boolean to one of two fixed decoded strings, the third returns the config text, and any
      // other action gets null.
      String action = uri.getPath().split(StringDecoder.decode(""))[2];
      if (StringDecoder.decode("").equals(action)) {
         String key = uri.getQueryParameter(StringDecoder.decode(""));
         return ReportManager.getInstance().isReported(key) ? StringDecoder.decode("") : StringDecoder.decode("");
      } else if (StringDecoder.decode("").equals(action)) {
         return ReportManager.getInstance().isEnabled() ? StringDecoder.decode("") : StringDecoder.decode("");
      } else {
         return StringDecoder.decode("").equals(action) ? ReportManager.getInstance().getConfig() : null;
      }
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
}
