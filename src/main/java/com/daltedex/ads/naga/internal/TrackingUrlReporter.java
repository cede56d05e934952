/*
 * Collects values keyed by ReportKeys through chainable setters. fire() then writes these values
 * into each tracking URL and schedules a request for each URL that passes RequestBuilder.isHttpUrl
 * before substitution and URLUtil.isNetworkUrl after it. Each setter and each URL step swallows
 * its own exceptions, so a bad value or URL is skipped rather than thrown to the caller. Values
 * stay in params, so the setters have to run before fire.
 */
package com.daltedex.ads.naga.internal;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackingUrlReporter {
    public List<String> urls;
    public Map<ReportKeys, String> params;

    public TrackingUrlReporter(List<String> urls) {
        NagaUtils.checkArgument(urls, StringDecoder.decode(""));
        this.urls = urls;
        this.params = new HashMap<>();
    }

    public void fire() {
        try {
            for (String url : urls) {
                if (!RequestBuilder.isHttpUrl(url)) {
                    continue;
                }

                // each key's constant name is part of the placeholder it replaces
                for (ReportKeys key : ReportKeys.values()) {
                    try {
                        String value = params.get(key);
                        if (null != value) {
                            // replaceAll reads the placeholder as a regular expression and the
                            // value as a replacement string in which $ and \ are special; if that
                            // throws, the inner catch skips only this key.
                            url = url.replaceAll(StringDecoder.decode("") + key.name() + StringDecoder.decode(""), value);
                        }
                    } catch (Exception re) {
                        // ignored safely
                    }
                }

                String eventMessage = StringDecoder.decode("") + url;
                // The network-URL check comes after substitution because a replaced value can
                // change the URL.
                if (!URLUtil.isNetworkUrl(url)) {
                    continue;
                }

                RetryRequest request = new RetryRequest();
                request.enabled = true;
                request.url = RequestBuilder.addParams(url, (Map) null);
                request.listener = null;
                // The request goes to scheduleDelayed rather than being sent here, so fire returns
                // without waiting on the network.
                NagaUtils.scheduleDelayed(request);
            }
        } catch (Exception re) {
            // ignored safely
        }
    }

    public TrackingUrlReporter markStart() {
        try {
            // The value stored is wall-clock milliseconds since the epoch, as text.
            params.put(ReportKeys.m, String.valueOf(System.currentTimeMillis()));
        } catch (Exception re) {
            // ignored safely
        }
        return this;
    }

    public TrackingUrlReporter markEnd() {
        try {
            params.put(ReportKeys.n, String.valueOf(System.currentTimeMillis()));
        } catch (Exception re) {
            // ignored safely
        }
        return this;
    }

    public TrackingUrlReporter setTimings(List<Integer> timings) {
        // Lists with fewer than six entries are ignored. Example: [320, 480, 10, 20, -1, 5] stores
        // a and b_3 as 320 and 480 and c and d as 10 and 20, then skips e and f because e is
        // negative.
        if (timings != null && timings.size() >= 6) {
            // Unboxing is outside the try blocks, so a null element makes setTimings throw.
            int a = timings.get(0);
            int b = timings.get(1);
            // The first pair must be strictly positive, while the other pairs only need to be
            // non-negative; each pair is stored in full or not at all.
            if (a > 0 && b > 0) {
                try {
                    params.put(ReportKeys.a, String.valueOf(a));
                    params.put(ReportKeys.b_3, String.valueOf(b));
                } catch (Exception re) {
                    // ignored safely
                }
            }

            int c = timings.get(2);
            int d = timings.get(3);
            int e = timings.get(4);
            int f = timings.get(5);

            try {
                if (c >= 0 && d >= 0) {
                    params.put(ReportKeys.c, String.valueOf(c));
                    params.put(ReportKeys.d, String.valueOf(d));
                }

                if (e >= 0 && f >= 0) {
                    params.put(ReportKeys.e, String.valueOf(e));
                    params.put(ReportKeys.f, String.valueOf(f));
                }
            } catch (Exception re) {
                // ignored safely
            }
        }

        return this;
    }


    public TrackingUrlReporter setStatus(int status) {
        try {
            params.put(ReportKeys.i, String.valueOf(status));
        } catch (Exception re) {
            // ignored safely
        }
        return this;
    }

    public TrackingUrlReporter setLabel(String label) {
        try {
            // A null or empty label leaves any earlier label in place.
            if (!TextUtils.isEmpty(label)) {
                params.put(ReportKeys.l, label);
            }
        } catch (Exception re) {
            // ignored safely
        }
        return this;
    }

}
