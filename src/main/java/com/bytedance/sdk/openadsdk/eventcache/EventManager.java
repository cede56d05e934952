/*
 * Wraps ad events as records, each with a fresh random UUID and the event's JSON, and places them
 * on one of two queues from AppContextHolder: the priority queue for immediate events, the normal
 * queue otherwise. Events are dropped when null or when AdConfigChecker reports the feature
 * disabled. Records persisted in EventStore can be replayed into the normal queue on a background
 * task. EventRecord turns itself into a JSON object of id and data and parses one back, yielding
 * null when either part is missing.
 */
package com.bytedance.sdk.openadsdk.eventcache;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache2.JsonBean;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.config.AdConfigChecker;
import com.bytedance.sdk.openadsdk.eventmodel.AdEvent;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class EventManager
  implements EventDispatcher
{
  private final List<EventRecord> pendingEvents;
  private final EventStore store;
  
  public EventManager()
  {
    this.pendingEvents = Collections.synchronizedList(new LinkedList<EventRecord>());
    this.store = EventStore.getInstance();
  }
  
  public static EventDispatcher getInstance()
  {
    // Returns the dispatcher kept by EventDispatcherHolder, typed as the EventDispatcher interface
    // rather than this class.
    return EventDispatcherHolder.getDispatcher();
  }
  
  @Override
  public void addEvent(AdEvent event)
  {
    // Defaults to the normal, non-priority queue.
    addEvent(event, false);
  }
  
  @Override
  public void addEvent(AdEvent event, boolean immediate)
  {
    if (event == null) {
      return;
    }
    if (!AdConfigChecker.isEnabled()) {
      return;
    }
    // The UUID is minted per call, so adding the same event twice yields two records with
    // different ids. The event's JSON is captured now, not when the record is sent.
    EventRecord record = new EventRecord(UUID.randomUUID().toString(), event.toJson());
    if (immediate)
    {
      AppContextHolder.getPriorityEventQueue().add(record);
      return;
    }
    AppContextHolder.getEventQueue().add(record);
  }
  
  // Moves the events kept in the store into the event queue, then clears the store.
  @Override
  public void flushToStore()
  {
    // Loading and clearing run together inside one background task, in that order, so records are
    // already queued before the store is wiped.
    TaskExecutor.execute(new Runnable()
    {
      @Override
      public void run()
      {
        List<EventRecord> storedEvents = EventManager.this.store.loadEvents();
        if (storedEvents != null) {
          for (EventRecord record : storedEvents) {
            AppContextHolder.getEventQueue().add(record);
          }
        }
        // Runs whether or not anything was loaded.
        EventManager.this.store.clear();
      }
    }, 5);
  }
  
  @Override
  public void release() {}
  
  public static class EventRecord
    implements JsonBean
  {
    public final JSONObject data;
    public final String eventId;
    
    public EventRecord(String eventId, JSONObject data)
    {
      this.eventId = eventId;
      this.data = data;
    }
    
    /**
     * Any parse exception is swallowed. Null or empty input, malformed JSON, an empty id or a
     * missing data object all give null.
     */
    public static EventRecord fromJson(String value)
    {
      if (TextUtils.isEmpty(value)) {
        return null;
      }
      try
      {
        JSONObject json = new JSONObject(value);
        String eventId = json.optString(StringDecoder.decode(""), null);
        JSONObject data = json.optJSONObject(StringDecoder.decode(""));
        if ((!TextUtils.isEmpty(eventId)) && (data != null)) {
          return new EventRecord(eventId, data);
        }
      }
      catch (Throwable e) {}
      return null;
    }
    
    @Override
    public String getEventId()
    {
      return this.eventId;
    }
    
    /**
     * Returns null unless both id and data are present. A failing put is swallowed and whatever
     * was added is still serialized.
     */
    public String toJson()
    {
      if ((TextUtils.isEmpty(this.eventId)) || (this.data == null)) {
        return null;
      }
      JSONObject json = new JSONObject();
      try
      {
        json.put(StringDecoder.decode(""), this.eventId);
        json.put(StringDecoder.decode(""), this.data);
      }
      catch (Throwable e) {}
      return json.toString();
    }
  }
}
