/*
 * Forwards both kinds of statistics object to the shared event sender. Each becomes a tagged
 * EventBuilder whose payload is the string form of the statistics data, and the built event is
 * then logged. Input that is null, or whose data is null, is ignored.
 */
package com.bytedance.sdk.openadsdk.events;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.eventmodel.EventBuilder;
import com.bytedance.sdk.openadsdk.executor.AdEventListener;
import com.bytedance.sdk.openadsdk.report2.AdStatistics;
import com.bytedance.sdk.openadsdk.executor.stats.StatisticsRecord;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

public class EventHandler
  implements AdEventListener
{
  @Override
  public void onStatistics(AdStatistics statistics)
  {
    if ((statistics == null) || (statistics.getData() == null)) {
      return;
    }
    // The payload is the data's toString() text, so the sender receives a string rather than a
    // JSON object.
    EventBuilder event = EventBuilder.create().setTag(StringDecoder.decode("")).setPayload(statistics.getData().toString());
    AppContextHolder.getEventSender().send(event, false);
    Logger2.info(StringDecoder.decode(""), StringDecoder.decode("") + event.toJson());
  }
  
  @Override
  public void onStatistics(StatisticsRecord record)
  {
    if ((record == null) || (record.getData() == null)) {
      return;
    }
    EventBuilder event = EventBuilder.create().setTag(StringDecoder.decode("")).setPayload(record.getData().toString());
    AppContextHolder.getEventSender().send(event, false);
    Logger2.info(StringDecoder.decode(""), StringDecoder.decode("") + event.toJson());
  }
}
