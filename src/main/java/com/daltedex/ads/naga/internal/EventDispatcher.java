/*
 * Sends analytics events for ads. Each report method gathers a string map of base parameters from
 * NagaUtils, adds its own fields, serializes the map to JSON and passes it to
 * NagaUtils.reportEvent under a numeric event id. Impression, ad-event and cache-flag reports go
 * through reportAdDetail with ids 110, 111 and 112. Info and action reports use 106 and 107, and
 * result reports use the caller's id. Every report method except reportAdDetail catches Throwable,
 * so a reporting failure does not reach its caller.
 */
package com.daltedex.ads.naga.internal;

import static com.hunting.matrix_callershow.StringDecoder.decode;

import com.daltedex.ads.naga.NagaAds;

import java.util.Map;

public class EventDispatcher {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the event's type, value and data type to the caller's payload map, plus the ad code
     * when adInfo is present. It has no try of its own, so a null requestParams or a failing
     * report propagates; the three callers in this class wrap it.
     */
    public final void reportAdDetail(int eventId, RequestParams requestParams, Map<String, String> payload) {
        ReportEvent event = requestParams.event;
        if (event != null) {
            payload.put(decode(""), String.valueOf(event.eventType));
            payload.put(decode(""), String.valueOf(event.eventValue));
            payload.put(decode(""), String.valueOf(event.dataType));

            if (event.adInfo != null) {
                payload.put(decode(""), String.valueOf(event.adInfo.adCode));
            }
        }
        NagaUtils.reportEvent(NagaUtils.formatId(eventId), JsonUtils.toJson(payload).toString());
    }

    public void reportInfo(String eventType, int eventCode, String contentId) {
        try {
            Map<String, String> payload = NagaUtils.collectInfoParams(NagaAds.getContext());
            try {
                payload.put(decode(""), eventType);
                payload.put(decode(""), String.valueOf(eventCode));
                payload.put(decode(""), String.valueOf(contentId));
                NagaUtils.reportEvent(NagaUtils.formatId(106),
                        JsonUtils.toJson(payload).toString());
            } catch (Throwable e) {
                // The caught error is only turned into a string and dropped, so a failed info
                // report is silently ignored.
                String.valueOf(e);
            }
        } catch (Throwable e) {
            String.valueOf(e);
        }
    }

    public void reportAdResult(int eventId, AdError2 error, RequestParams requestParams) {
        // Only error codes of 1000 and above are reported. A code of 999, a null error or null
        // params return without sending anything.
        if (error == null || requestParams == null || error.code < 1000) {
            return;
        }
        try {
            Map<String, String> payload = NagaUtils.collectAdParams(NagaAds.getContext(), requestParams);
            try {
                final String sdkPid = requestParams.id;
                payload.put(decode(""), sdkPid);
                // Extras are merged after the base params and the id, so they overwrite keys of
                // the same name. Four keys are then removed, and the error and event fields put
                // afterwards override any extra that shares their key.
                payload.putAll(requestParams.extras);
                payload.remove(decode(""));
                payload.remove(decode(""));
                payload.remove(decode(""));
                payload.remove(decode(""));

                payload.put(decode(""), String.valueOf(error.code));
                // String.valueOf turns a null detail into the text "null" instead of failing.
                payload.put(decode(""), String.valueOf(error.detail));
                if (requestParams.event != null) {
                    payload.put(decode(""), String.valueOf(requestParams.event.eventType));
                    payload.put(decode(""), String.valueOf(requestParams.event.eventValue));
                    payload.put(decode(""), String.valueOf(requestParams.event.dataType));

                    if (requestParams.event.adInfo != null) {
                        payload.put(decode(""), String.valueOf(requestParams.event.adInfo.adCode));
                    }
                }
                NagaUtils.reportEvent(NagaUtils.formatId(eventId), JsonUtils.toJson(payload).toString());
            } catch (Throwable e) {
                String.valueOf(e);
            }
        } catch (Throwable e) {
            String.valueOf(e);
        }
    }

    public void reportAction(AdData adData, int action, String clickArea, String protocol, String deeplink) {
        try {
            // Base params here are built from the AdData itself, not from the context. The
            // optional deeplink, protocol and click area are added only when they are non-null.
            Map<String, String> payload = NagaUtils.buildAdParams(adData);
            try {
                payload.put(decode(""), String.valueOf(action));
                if (deeplink != null) {
                    payload.put(decode(""), deeplink);
                }
                if (protocol != null) {
                    payload.put(decode(""), protocol);
                }
                if (clickArea != null) {
                    payload.put(decode(""), clickArea);
                }
                NagaUtils.reportEvent(NagaUtils.formatId(107),
                        JsonUtils.toJson(payload).toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * An impression adds nothing beyond the event fields that reportAdDetail puts, and is sent
     * under id 110.
     */
    public void reportImpression(RequestParams requestParams) {
        try {
            Map<String, String> payload = NagaUtils.collectAdParams(NagaAds.getContext(), requestParams);
            reportAdDetail(110, requestParams, payload);
        } catch (Throwable e) {
            String.valueOf(e);
        }
    }

    public void reportAdEvent(int eventType, RequestParams requestParams) {
        try {
            Map<String, String> payload = NagaUtils.collectAdParams(NagaAds.getContext(), requestParams);
            try {
                // The eventType argument goes under its own key, separate from the event's own
                // type that reportAdDetail adds.
                payload.put(decode(""), String.valueOf(eventType));
                reportAdDetail(111, requestParams, payload);
            } catch (Throwable e) {
                String.valueOf(e);
            }
        } catch (Throwable e) {
            String.valueOf(e);
        }
    }

    public void reportFlag(RequestParams requestParams, boolean isCached) {
        try {
            Map<String, String> payload = NagaUtils.collectAdParams(NagaAds.getContext(), requestParams);
            try {
                // The cached state is encoded as 1 or 0.
                payload.put(decode(""), String.valueOf(isCached ? 1 : 0));
                reportAdDetail(112, requestParams, payload);
            } catch (Throwable e) {
                String.valueOf(e);
            }
        } catch (Throwable e) {
            String.valueOf(e);
        }
    }
}
