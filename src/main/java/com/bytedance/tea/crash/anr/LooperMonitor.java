/*
 * Keeps a rolling history of main-looper message dispatches for hang diagnosis, timed against a
 * coarse tick counter that a background handler advances every tickInterval milliseconds. start
 * installs a start printer and an end printer through LooperPrinters. The first dispatch starts
 * the ticker on the CrashWorkerHandler thread. After that, each printer call compares tick values
 * and sorts either the idle gap before a dispatch or the dispatch itself into a Record held in a
 * fixed-size ring. copyRecords and toJsonArray read that ring starting from the cursor slot,
 * getPendingMessages walks the main MessageQueue's linked messages by reflection, and
 * buildSnapshot reports the dispatch in progress. All state is static and shared between the
 * printer callbacks on the looper thread, the ticker thread and whoever reads the history.
 */
package com.bytedance.tea.crash.anr;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import com.bytedance.tea.crash.runtime.CrashWorkerHandler;
import com.bytedance.tea.crash.runtime.FeatureSwitch;
import com.bytedance.tea.crash.runtime.LooperPrinters;
import com.bytedance.tea.crash.runtime.ThreadTimes;
import com.bytedance.tea.crash.util.ErrorReporter;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LooperMonitor {

    /**
     * Checked by start and by the start printer; the end printer does not check it.
     */
    private static boolean enabled = true;
    /**
     * Ring buffer of at most maxRecords entries; it stays null until start runs, and until then
     * copyRecords returns null and toJsonArray returns an empty array.
     */
    private static List<Record> records;
    private static Handler handler;
    private static HandlerThread handlerThread;

    private static boolean started;


    /**
     * Ring capacity; start replaces it only with values above 10.
     */
    private static int maxRecords = 100;

    /**
     * Count of whole tickIntervals elapsed since startTime, written by the ticker thread and read
     * by the printers; it is -1 until the first tick runs.
     */
    private static volatile AtomicLong tickCount = new AtomicLong(-1);
    private static long tickInterval = 100;
    private static long startTime;
    private static long lastUptime;
    /**
     * Last string passed to the start printer; buildSnapshot reports it as the message being
     * dispatched.
     */
    private static volatile String currentMessage = null;
    private static long lastThreadTime;
    /**
     * While copyRecords is copying, both printers skip writing a record but still move
     * lastThreadTime and lastUptime forward, so the time spent during a copy is not counted in any
     * record.
     */
    private static volatile boolean snapshotting = false;

    /**
     * Tid of the looper thread, captured on its first dispatch; ThreadTimes is queried with it,
     * and it is -1 before that.
     */
    private static int threadId = -1;

    /**
     * Dispatches merged into the record not yet written; set to 1 after an idle-gap record and to
     * 0 after a dispatch record.
     */
    private static int repeatCount;
    /**
     * Tick at the start of the open dispatch; the end printer sets it back to -1, and tickEnd
     * holds the tick of the last dispatch end, or -1 before any.
     */
    public static long tickStart = -1;
    public static long tickEnd = -1;

    /**
     * Index of the slot written most recently.
     */
    private static int cursor = -1;

    /**
     * Values of 10 or less keep the defaults of 100 records and 100 ms. Each call starts a new,
     * empty history. The result of getFirstMessage is dropped, but the call resolves and caches
     * the reflected field before getPendingMessages needs it.
     */
    public static void start(int maxRecords, int tickInterval) {
        if (!enabled) return;
        if (maxRecords > 10) {
            LooperMonitor.maxRecords = maxRecords;
        }
        if (tickInterval > 10) {
            LooperMonitor.tickInterval = tickInterval;
        }
        records = new ArrayList<>();
        installPrinters();
        getFirstMessage(getMainQueue());
    }

    public static void installPrinters() {
        FeatureSwitch.setFlag(4L);
        LooperPrinters.getInstance().reset();
        LooperPrinters.getInstance().addStartPrinter(new Printer() {
            @Override
            public void println(String x) {
                if (!enabled) {
                    return;
                }
                // Stored before the started check so that buildSnapshot sees even the first
                // dispatch.
                currentMessage = x;
                // The ticker starts lazily, from inside the looper's first dispatch, so threadId
                // is the tid of the looper thread.
                if (!started) {
                    started = true;
                    threadId = Process.myTid();
                    startTicker();
                }
                tickStart = tickCount.get();
                // No dispatch has ended yet, so there is no gap to measure and only tickStart is
                // set.
                if (tickEnd == -1) {
                    return;
                }
                long fromStart = tickStart - tickEnd;
                int type;
                // The dispatch began in the same tick the previous one ended in, so no record is
                // written and it is merged. For example, tickEnd 40 and tickStart 40 give 0 and
                // raise repeatCount from 1 to 2.
                if (fromStart <= 0) {
                    repeatCount++;
                } else {
                    // classify the idle gap by its tick distance and the repeat count
                    if (fromStart == 1) {
                        // A gap of exactly one tick gives type 7 after several merged dispatches,
                        // 3 after one and 0 after none. A longer gap gives 5, 6 or 1 in the same
                        // way.
                        if (repeatCount > 1) {
                            type = 7;
                        } else {
                            if (repeatCount == 1) {
                                type = 3;
                            } else {
                                type = 0;
                            }
                        }
                    } else {
                        if (repeatCount > 1) {
                            type = 5;
                        } else {
                            if (repeatCount == 1) {
                                type = 6;
                            } else {
                                type = 1;
                            }
                        }
                    }
                    // Both durations run from the previous record's timestamps, not from the start
                    // of this gap.
                    long tsn = getThreadTime();
                    long tsu = SystemClock.uptimeMillis();
                    if (!snapshotting) {
                        fillRecord(nextRecord(), tsn- lastThreadTime, tsu - lastUptime, fromStart, type, repeatCount, null);
                    }
                    lastThreadTime = tsn;
                    lastUptime = tsu;
                    // The dispatch now starting is the first of the next group.
                    repeatCount = 1;
                }
            }
        });
        LooperPrinters.getInstance().addEndPrinter(new Printer() {
            @Override
            public void println(String x) {
                // Set on every end, even when no record follows, so the next start printer can
                // measure its gap from here.
                tickEnd = tickCount.get();
                // Covers both -1, meaning no dispatch is open, and a dispatch that started in tick
                // 0.
                if (tickStart <= 0) {
                    return;
                }
                long fromStart = tickEnd - tickStart;
                // A dispatch that ends in its start tick writes nothing and leaves repeatCount and
                // tickStart as they are. For example, start and end both in tick 50, with the next
                // start also in 50, give a gap of 0 and raise repeatCount.
                if (fromStart <= 0) {
                    return;
                }
                int type;
                long tsn = getThreadTime();
                long tsu = SystemClock.uptimeMillis();
                // classify the dispatch by its tick duration and the repeat count
                if (fromStart == 1 && repeatCount > 1) {
                    type = 9;
                } else if (fromStart == 1 && repeatCount == 1) {
                    type = 2;
                } else if (fromStart > 1 && repeatCount > 1) {
                    type = 4;
                } else if (fromStart > 1 && repeatCount == 1) {
                    type = 8;
                } else {
                    // Reached when repeatCount is 0, as for the very first dispatch, whose start
                    // printer returned before touching repeatCount.
                    type = 0;
                }
                if (!snapshotting) {
                    // Only dispatch records pass a message; fillRecord leaves the slot's message
                    // unchanged when it is null.
                    fillRecord(nextRecord(),tsn - lastThreadTime, tsu - lastUptime, fromStart, type, repeatCount, x);
                }
                lastThreadTime = tsn;
                lastUptime = tsu;
                // Resetting tickStart marks the dispatch as closed, so getBlockDuration then
                // measures from tickEnd.
                repeatCount = 0;
                tickStart = -1;
            }
        });
        // Baseline for the durations of the first record.
        lastThreadTime = getThreadTime();
        lastUptime = SystemClock.uptimeMillis();
    }

    /**
     * Appends until the list holds maxRecords entries, then reuses slots in turn. With 100 slots,
     * the first 100 calls append and leave cursor at 0 through 99; the 101st wraps cursor to 0 and
     * hands back record 0 to be overwritten.
     */
    private static Record nextRecord() {
        if (records.size() == maxRecords) {
            cursor = (cursor + 1) % maxRecords;
            return records.get(cursor);
        } else {
            Record record = new Record();
            records.add(record);
            cursor++;
            return record;
        }
    }

    /**
     * Also resets handled to false each time a slot is filled.
     */
    private static void fillRecord(Record record, long threadTimeDurSinceLastRecord,
                                 long uptimeDurSinceLastRecord, long tickDurSinceLastRecord,
                                 int type, int repeatCount,  String message) {
        record.threadTimeDuration = threadTimeDurSinceLastRecord;
        record.tickDuration = tickDurSinceLastRecord;
        record.uptimeDuration = uptimeDurSinceLastRecord;
        record.handled = false;
        record.repeatCount = repeatCount;
        if (message != null) {
            record.message = message;
        }
        record.type = type;
    }

    /**
     * CPU time of the looper thread as reported by ThreadTimes for threadId.
     */
    private static long getThreadTime() {
        return ThreadTimes.get(threadId);
    }

    /**
     * Numbers the non-null records from 1 in copy order. A JSONException still adds the partly
     * filled object to the array.
     */
    public static JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        List<Record> records = copyRecords();
        if (records == null) {
            return array;
        }
        int count = 0;
        for (Record record : records) {
            if (record == null) {
                continue;
            }
            count++;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecoder.decode(""), record.message);
                jsonObject.put(StringDecoder.decode(""), record.threadTimeDuration);
                jsonObject.put(StringDecoder.decode(""), record.uptimeDuration);
                jsonObject.put(StringDecoder.decode(""), record.tickDuration);
                jsonObject.put(StringDecoder.decode(""), record.type);
                jsonObject.put(StringDecoder.decode(""), record.repeatCount);
                jsonObject.put(StringDecoder.decode(""), count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject);
        }
        return array;
    }

    /**
     * When the ring is full, it copies from cursor to the end, then from 0 up to cursor-1, so the
     * list begins at the cursor slot and wraps; otherwise it keeps insertion order. Only the list
     * is new: the Record objects are shared, not duplicated.
     */
    public static List<Record> copyRecords() {
        if (records == null) return null;
        snapshotting = true;
        List<Record> records = new ArrayList<>();
        if (LooperMonitor.records.size() == maxRecords) {
            for (int i = cursor; i < LooperMonitor.records.size(); i++) {
                records.add(LooperMonitor.records.get(i));
            }
            for (int i = 0; i < cursor; i++) {
                records.add(LooperMonitor.records.get(i));
            }
        } else {
            records.addAll(LooperMonitor.records);
        }
        snapshotting = false;
        return records;
    }

    /**
     * The first run comes one tickInterval after startTime. Each run recomputes tickCount from the
     * elapsed uptime instead of adding one, so late runs do not accumulate drift.
     */
    private static void startTicker() {
        handlerThread = CrashWorkerHandler.getThread();
        startTime = SystemClock.uptimeMillis();
        handler = new Handler(handlerThread.getLooper());
        FeatureSwitch.setFlag(8L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                long delta = now - startTime;
                tickCount.set(delta / tickInterval);
                // The remainder is taken from a fresh uptime to aim the next run at the next
                // boundary. With 100 ms, a run at 230 ms elapsed sets tickCount to 2 and waits 70
                // ms, landing at 300.
                delta = (SystemClock.uptimeMillis() - startTime) % tickInterval;
                long nextDelay;
                // At 296 ms elapsed, tickCount becomes 2, delta is 96, the count is raised to 3,
                // and the delay is 200-96=104, so the next run lands at 400.
                if (delta >= 95)
                {
                    // the next tick is almost due, count it now and skip it
                    tickCount.incrementAndGet();
                    nextDelay = (tickInterval << 1) - delta;
                } else {
                    nextDelay = tickInterval - delta;
                }
                handler.postDelayed(this, nextDelay);
            }
        }, tickInterval);
    }

    /**
     * Reflected fields, looked up on first use and cached.
     */
    private static Field messagesField = null;
    private static Field nextField = null;

    /**
     * Cached after the first lookup that succeeds.
     */
    private static MessageQueue mainQueue = null;

    /**
     * On the main thread it uses Looper.myQueue(). Elsewhere it uses getQueue() on API 23 and
     * later, and a reflected Looper field before that. If that fails, it returns null and tries
     * again on the next call.
     */
    public static MessageQueue getMainQueue() {
        if (mainQueue == null && Looper.getMainLooper() != null) {
            Looper looper = Looper.getMainLooper();
            if (looper == Looper.myLooper()) {
                mainQueue = Looper.myQueue();
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    mainQueue = looper.getQueue();
                } else {
                    try {
                        Field field = looper.getClass().getDeclaredField(StringDecoder.decode(""));
                        field.setAccessible(true);
                        mainQueue = (MessageQueue) field.get(looper);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

            }
        }
        return mainQueue;
    }

    /**
     * Reads the head of the queue's message list through a reflected field and returns null on any
     * exception. If the class or field lookup fails, messagesField stays null and the lookup
     * repeats on the next call.
     */
    private static Message getFirstMessage(MessageQueue queue) {
        if (messagesField == null) {
            try {
                messagesField = Class.forName(StringDecoder.decode("")).getDeclaredField(StringDecoder.decode(""));
                messagesField.setAccessible(true);
                return (Message) messagesField.get(queue);
            } catch (Exception e) {
                return null;
            }
        }
        try {
            return (Message) messagesField.get(queue);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Follows a message's link to the next one, using the same lazy lookup and returning null on
     * failure; when debugEnabled, it also logs the first result.
     */
    private static Message getNextMessage(Message current) {
        if (nextField == null) {
            try {
                nextField = Class.forName(StringDecoder.decode("")).getDeclaredField(StringDecoder.decode(""));
                nextField.setAccessible(true);
                Message m = (Message) nextField.get(current);
                if (debugEnabled) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + m);
                }
                return m;
            } catch (Exception e) {
                return null;
            }
        }
        try {
            return (Message) nextField.get(current);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Holds the queue's monitor while walking the list and serializes at most max messages; a max
     * of 0 or less gives an empty array. Each entry gets its 1-based position, and its time is
     * relative to base.
     */
    public static JSONArray getPendingMessages(int max, long base) {
        MessageQueue queue = getMainQueue();
        JSONArray array = new JSONArray();
        if (queue == null) {
            return array;
        }
        synchronized (queue) {
            Message message = getFirstMessage(queue);
            if (message == null) {
                return array;
            }
            int count = 0;
            int index = 0;
            while (message != null && (count < max)) {
                count++;
                index++;
                JSONObject object = messageToJson(message, base);
                try {
                    object.put(StringDecoder.decode(""), index);
                } catch (JSONException e) {
                }
                array.put(object);
                message = getNextMessage(message);
            }
        }
        return array;
    }

    /**
     * when is written relative to base. callback and obj are written only when non-null, and when
     * target is null, arg1 is written under the target's key.
     */
    private static JSONObject messageToJson(Message msg, long base) {
        JSONObject object = new JSONObject();
        if (msg == null) {
            return object;
        }
        try {
            object.put(StringDecoder.decode(""), msg.getWhen() - base);
            if (msg.getCallback() != null) {
                object.put(StringDecoder.decode(""), msg.getCallback());
            }
            object.put(StringDecoder.decode(""), msg.what);
            if (msg.getTarget() != null) {
                object.put(StringDecoder.decode(""), msg.getTarget());
            } else {
                object.put(StringDecoder.decode(""), msg.arg1);
            }

            object.put(StringDecoder.decode(""), msg.arg1);
            object.put(StringDecoder.decode(""), msg.arg2);
            if (msg.obj != null) {
                object.put(StringDecoder.decode(""), msg.obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Holds the current message, the block duration, the thread CPU time since the last record and
     * the current tick. Any Throwable is passed to ErrorReporter, and the partly filled object is
     * still returned.
     */
    public static JSONObject buildSnapshot(long msDurationDispatched) {
        JSONObject object =  new JSONObject();
        try {
            object.put(StringDecoder.decode(""), currentMessage);
            object.put(StringDecoder.decode(""), getBlockDuration());
            object.put(StringDecoder.decode(""), getThreadTime() - lastThreadTime);
            object.put(StringDecoder.decode(""), tickCount.get());
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return object;
    }


    /**
     * Measures from the tick boundary of the open dispatch's start, or of the last end when none
     * is open, so the result can exceed the true time by about one interval. For example,
     * startTime 0, a 100 ms interval, tickStart 12 and an uptime of 1275 give 75.
     */
    public static long getBlockDuration() {
        if (tickStart < 0) {
            return SystemClock.uptimeMillis() - startTime - tickEnd * tickInterval;
        }
        return SystemClock.uptimeMillis() - startTime - tickStart * tickInterval;
    }

    private static boolean debugEnabled = false;

    /**
     * One ring entry. Its durations count from the previous record. The start printer writes types
     * 0, 1, 3, 5, 6 and 7 for idle gaps, and the end printer writes 2, 4, 8, 9 and 0 for
     * dispatches.
     */
    public static class Record {
        public String message;
        public long tickDuration;
        public long uptimeDuration;
        public long threadTimeDuration;
        public boolean handled;
        public int repeatCount; // Repeat Count
        public int type;

        @Override
        public String toString() {
            if (this.type == 0) {
                return StringDecoder.decode("") +
                        this.tickDuration +
                        StringDecoder.decode("") +
                        this.uptimeDuration +
                        StringDecoder.decode("") +
                        this.threadTimeDuration;
            } else if (this.type == 1) {
                return StringDecoder.decode("") +
                        this.tickDuration +
                        StringDecoder.decode("") +
                        this.uptimeDuration +
                        StringDecoder.decode("") +
                        this.threadTimeDuration;
            } else if (this.type == 2) {
                return StringDecoder.decode("") +
                        this.tickDuration +
                        StringDecoder.decode("") +
                        this.uptimeDuration +
                        StringDecoder.decode("") +
                        this.threadTimeDuration +
                        StringDecoder.decode("") +
                        this.message;
            } else if (this.type == 3) {
                return StringDecoder.decode("") + this.tickDuration +
                        StringDecoder.decode("") + this.uptimeDuration +
                        StringDecoder.decode("") + this.threadTimeDuration;
            } else if (this.type == 4) {
                // Types 4, 5 and 6 print tickDuration minus one, and type 4 also prints
                // repeatCount minus one. For example, a type 4 record spanning 3 ticks with 4
                // merged dispatches prints 3 and 2.
                return StringDecoder.decode("") + (this.repeatCount - 1) +
                        StringDecoder.decode("") + (this.tickDuration - 1) +
                        StringDecoder.decode("") + this.uptimeDuration +
                        StringDecoder.decode("") + this.threadTimeDuration +
                        StringDecoder.decode("") + this.message;
            } else if (this.type == 5) {
                return StringDecoder.decode("")+ this.repeatCount +
                        StringDecoder.decode("")+ (this.tickDuration -1) +
                        StringDecoder.decode("")+ this.uptimeDuration +
                        StringDecoder.decode("")+ this.threadTimeDuration;
            } else if (this.type == 6) {
                return StringDecoder.decode("") + (this.tickDuration - 1) +
                        StringDecoder.decode("") + this.uptimeDuration +
                        StringDecoder.decode("") + this.threadTimeDuration;
            } else if (this.type == 7) {
                return StringDecoder.decode("") + this.repeatCount +
                        StringDecoder.decode("")+ this.uptimeDuration +
                        StringDecoder.decode("")+ this.threadTimeDuration;
            } else if (this.type == 8) {
                return StringDecoder.decode("") + this.tickDuration +
                        StringDecoder.decode("") + this.uptimeDuration +
                        StringDecoder.decode("") + this.threadTimeDuration +
                        StringDecoder.decode("") + this.message;
            } else if (this.type == 9) {
                return StringDecoder.decode("") + this.repeatCount +
                        StringDecoder.decode("") + this.uptimeDuration +
                        StringDecoder.decode("") + this.threadTimeDuration;
            } else {
                // Any other type prints its type code, tickDuration and repeatCount.
                return StringDecoder.decode("") + this.type + StringDecoder.decode("") + this.tickDuration + StringDecoder.decode("") + this.repeatCount;
            }

        }
    }
}
