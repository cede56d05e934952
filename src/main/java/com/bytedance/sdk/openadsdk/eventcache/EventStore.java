/*
 * Lazily created singleton that reads and deletes persisted event rows through
 * ContentProviderHelper, using the context taken from AppContextHolder. Setup waits until that
 * context exists. Until then, loadEvents returns an empty list and clear deletes nothing, and each
 * call retries init. Both operations are synchronized on the instance, so a load and a clear never
 * interleave.
 */
package com.bytedance.sdk.openadsdk.eventcache;

import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.provider.ContentProviderHelper;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class EventStore
{
  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully constructed
   * instance.
   */
  private static volatile EventStore instance = null;
  private Context context;
  private AtomicBoolean initialized = new AtomicBoolean(false);
  
  private EventStore()
  {
    init();
  }
  
  public static EventStore getInstance()
  {
    if (instance == null) {
      synchronized (EventStore.class)
      {
        if (instance == null) {
          instance = new EventStore();
        }
      }
    }
    return instance;
  }
  
  /**
   * Idempotent: the flag is set only once a non-null context has been captured, so calling init
   * again after success does nothing.
   */
  public void init()
  {
    if (initialized.get()) {
      return;
    }
    if (AppContextHolder.getContext() == null) {
      return;
    }
    context = AppContextHolder.getContext();
    initialized.set(true);
  }
  
  public synchronized void clear()
  {
    // A call made before setup only retries init. It deletes nothing even if init succeeds during
    // this call.
    if (!initialized.get())
    {
      init();
      return;
    }
    try
    {
      ContentProviderHelper.delete(context, StringDecoder.decode(""), StringDecoder.decode(""), new String[0]);
      return;
    }
    catch (Throwable e) {}
  }
  
  public synchronized List<EventManager.EventRecord> loadEvents()
  {
    List<EventManager.EventRecord> events = new LinkedList<EventManager.EventRecord>();
    if (!initialized.get())
    {
      init();
      // Returns empty even if init succeeds on this very call; rows become readable from the next
      // call.
      return events;
    }
    Cursor cursor = ContentProviderHelper.query(context, StringDecoder.decode(""), new String[0], StringDecoder.decode(""), new String[0], null, null, null);
    if (cursor == null) {
      return events;
    }
    try
    {
      // The inner catch skips a single row whose value is not valid JSON and keeps reading. The
      // outer catch ends iteration but still returns the rows gathered so far, and finally always
      // closes the cursor.
      while (cursor.moveToNext()) {
        try
        {
          String eventId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String value = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          JSONObject data = new JSONObject(value);
          events.add(new EventManager.EventRecord(eventId, data));
        }
        catch (Exception e) {}
      }
    }
    catch (Exception e) {}
    finally
    {
      cursor.close();
    }
    return events;
  }
}
