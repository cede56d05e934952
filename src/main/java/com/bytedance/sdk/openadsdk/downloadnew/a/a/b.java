/*
 * Receives download-library events and passes each one to the host logger and to ad reporting.
 * Both public entry points first call the private a(event, flag), which hands the event to the
 * host logger; the flag picks the logger's v3 callback or its plain one. Only b() also builds an
 * a_2 task. The task's constructor parses the ad data that is embedded in the event's extra JSON.
 * Its run() later lets g.a claim the event, and otherwise reports it through c.d.b when the
 * event's tag is on the listed tags.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.core.i;
import com.bytedance.sdk.openadsdk.core.p;
import com.bytedance.sdk.openadsdk.downloadnew.action.g;
import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives download events from the download library and forwards them to the
 * host's {@link TTDownloadEventLogger} and to ad event reporting.
 *
 * @see com.ss.android.a.a.a.f
 */
public class b implements com.ss.android.a.a.a.f {

    /**
     * The Context is held weakly, so this listener does not keep it alive; none of the methods
     * shown here read it.
     */
    private final WeakReference<Context> a;

    public b(Context ctx) {
        this.a = new WeakReference<>(ctx);
    }

    /**
     * Receives a v3 event.
     *
     * @see com.ss.android.a.a.a.f#a(com.ss.android.a.a.c.d)
     */
    @Override
    public void a(@NonNull com.ss.android.a.a.c.d adEvent) {
        u.b(StringDecoder.decode(""), StringDecoder.decode("") + adEvent);
        // True routes the event to onV3Event. Events on this path are never queued for reporting.
        a(adEvent, true);
    }

    /**
     * Receives an event and schedules its report.
     *
     * @see com.ss.android.a.a.a.f#b(com.ss.android.a.a.c.d)
     */
    @Override
    public void b(@NonNull com.ss.android.a.a.c.d adEvent) {
        u.b(StringDecoder.decode(""), StringDecoder.decode("") + adEvent);
        // False routes the event to onEvent. Unlike a(), this path goes on to queue the reporting
        // task.
        a(adEvent, false);

        d(adEvent);
    }

    /** Schedules the report task for the event. */
    private void d(com.ss.android.a.a.c.d adEvent) {
        if (adEvent == null) {
            return;
        }
        // a_2.a runs here on the calling thread, so the ad data is parsed before the task is
        // handed to j.e.a along with 5. run() happens later.
        com.bytedance.sdk.openadsdk.j.e.a(a_2.a(adEvent), 5);
    }

    /** Hands the event to the host's logger, unless the logger filters it. */
    private void a(com.ss.android.a.a.c.d adEvent, boolean v3Event) {
        // The logger is looked up on every call rather than cached. A null logger, or a null
        // event, drops the event silently.
        final TTDownloadEventLogger eventLogger = i.d().m();

        if (eventLogger == null || adEvent == null) {
            return;
        }
        // Filtering applies only when the logger opts in. In that case, events whose text matches
        // in f() never reach it.
        if (eventLogger.shouldFilterOpenSdkLog() && f(adEvent)) {
            return;
        }

        if (v3Event) {
            eventLogger.onV3Event(adEvent);
        } else {
            eventLogger.onEvent(adEvent);
        }
    }

    /** Whether the event's text contains the filtered marker. */
    private boolean f(com.ss.android.a.a.c.d adEvent) {
        adEvent.c();
        if (adEvent == null) {
            return false;
        }

        // Matching is done on toString(), so the result depends on how the event renders itself.
        String eventText = adEvent.toString();
        return !TextUtils.isEmpty(eventText)
                && eventText.contains(StringDecoder.decode(""));
    }

    /**
     * Runnable that carries one event. Its constructor pre-parses the ad model, so run() only has
     * to decide whether to report it.
     */
    private static class a_2 implements Runnable {

        private final com.ss.android.a.a.c.d a;
        /**
         * Stays null when the extra data has no ad string or the string fails to parse. run() then
         * stops at the check after g.a.
         */
        private com.bytedance.sdk.openadsdk.downloadnew.a.b.a_2 b_3;
        private l c;

        public static a_2 a(com.ss.android.a.a.c.d adEvent) {
            return new a_2(adEvent);
        }

        private a_2(com.ss.android.a.a.c.d event) {
            this.a = event;

            if (event == null || event.d() == null) {
                return;
            }
            // The ad is stored as a JSON string inside the extra JSON, so it is parsed a second
            // time below.
            String adString = event.d().optString(StringDecoder.decode(""));

            if (TextUtils.isEmpty(adString)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(adString);

                // The nested object is converted by downloadnew.a.b.a_2.a. Its field a supplies
                // the model c that reporting needs.
                b_3 = com.bytedance.sdk.openadsdk.downloadnew.a.b.a_2.a(jsonObject.optJSONObject(StringDecoder.decode("")));
                b_3.b(event.b());

                if (b_3 != null) {
                    c = b_3.a;
                }
            } catch (Exception ignored) {
            }

        }

        /**
         * Reporting uses p.a() rather than the weak Context held by the outer class.
         */
        private Context a() {
            return p.a();
        }

        /** Whether the event's tag is one of the reported tags. */
        private boolean a(String tag) {

            // The tag argument is only checked for emptiness. Each comparison reads the event's
            // own a() value.
            return !TextUtils.isEmpty(tag) && (StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a())
                    || StringDecoder.decode("").equals(a.a()));
        }

        @Override
        public void run() {
            try {
                if (a == null) {
                    return;
                }
                // Starts as the event's a(). It is replaced by b_3's b_3 when the parsed ad
                // supplies a non-empty one.
                String tag = a.a();

                u.f(StringDecoder.decode(""),
                        StringDecoder.decode("") + tag);

                u.f(StringDecoder.decode(""),
                        StringDecoder.decode("") + a.b());

                if (b_3 != null && !TextUtils.isEmpty(b_3.b_3)) {
                    tag = b_3.b_3;
                }

                HashMap extraMap = new HashMap<>();
                // g.a gets the first claim on the event, using the effective tag, the label and
                // the model; true means it handled the event and nothing is reported here. A fresh
                // empty map is passed on each run.
                if (g.a(tag, a.b(), c, extraMap)) {
                    return;
                }
                // Reporting needs both parsed pieces and a non-empty a() and b(). This checks the
                // event's own values, not the overridden tag.
                if (b_3 == null || c == null || TextUtils.isEmpty(a.a()) || TextUtils.isEmpty(a.b())) {
                    return;
                }

                // The extra JSON is parsed again from the event, separately from the ad string,
                // and may be null.
                JSONObject extraJson = b.e(a);

                String adTag = b_3.b_3;

                // The tag list is tested against the event's a(), while adTag from the parsed ad
                // is the value that gets reported.
                if (a(a.a())) {
                    String label = a.b();
                    // One label value is excluded from reporting even when the tag matches.
                    if (!StringDecoder.decode("").equals(label)) {
                        com.bytedance.sdk.openadsdk.c.d.b(a(), c, adTag, a.b(), extraJson);
                    }
                }
            } catch (Throwable throwable) {
                // Catching Throwable keeps any failure inside the task from escaping run().
                u.a(StringDecoder.decode(""),
                        StringDecoder.decode(""), throwable);
            }
        }

    }

    /** Parses the extra JSON carried by the event, or returns null. */
    private static JSONObject e(com.ss.android.a.a.c.d event) {
        if (event == null) {
            return null;
        }
        // Returns null for a null event, missing extra data, an empty field or malformed JSON. A
        // JSONException is printed, not thrown.
        JSONObject eventExtraData = event.d();

        if (eventExtraData == null) {
            return null;
        }
        String extraString = eventExtraData.optString(StringDecoder.decode(""));

        if (TextUtils.isEmpty(extraString)) {
            return null;
        }

        try {
            return new JSONObject(extraString);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return null;
    }

}
