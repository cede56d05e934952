/*
 * Carries out the action attached to a push message once it is triggered, using a stored Context
 * and a message object whose getters supply every target. The public a() method picks one route by
 * comparing c.k() with six constants; four of them start an activity and two only log. One route
 * (d) checks the message's package, then either launches it (g) or builds a URL that names it (e).
 * If neither of that URL's two intents passes the helper check, f() reads a fallback address from
 * the message's g() value and passes it on to a helper.
 */
package com.huawei.hms.support.api.push.a.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    /**
     * Six decoded constants that the static a(String) checks against.
     */
    private static final String[] a = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")};

    /**
     * Used for every startActivity call and passed to every helper check.
     */
    private Context b_3;

    /**
     * The message being handled; k() picks the route, and s(), g(), t(), o(), p(), q(), r() supply
     * the packages, URIs, actions and extras.
     */
    private com.huawei.hms.support.api.push.a.b.a_2 c;

    public a_2(Context context, com.huawei.hms.support.api.push.a.b.a_2 msg) {
        this.b_3 = context;
        this.c = msg;
    }

    /**
     * Linear scan that returns true at the first constant equal to action, and false if none
     * match.
     */
    public static boolean a(String action) {
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals(action)) {
                return true;
            }
        }
        return false;
    }

    public void a() {
        com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));

        // Both fields are needed by every route, so a missing one ends handling after a log line.
        if (b_3 == null || c == null) {
            com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // The comparisons run in order, so the first constant equal to c.k() wins; the fifth and
        // sixth constants only log, and any other value takes the final else.
        if (StringDecoder.decode("").equals(c.k())) {
            d();
        } else if (StringDecoder.decode("").equals(c.k())) {
            g();
        } else if (StringDecoder.decode("").equals(c.k())) {
            c();
        } else if (StringDecoder.decode("").equals(c.k())) {
            b();
        } else if (StringDecoder.decode("").equals(c.k())) {
            com.huawei.hms.support.log.a_2.c(StringDecoder.decode(""), c.k() + StringDecoder.decode(""));
        } else if (StringDecoder.decode("").equals(c.k())) {
            com.huawei.hms.support.log.a_2.c(StringDecoder.decode(""), c.k() + StringDecoder.decode(""));
        } else {
            com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), c.k() + StringDecoder.decode(""));
        }
    }

    /**
     * Builds its data URI from a constant prefix followed by c.o(); NEW_TASK is required because
     * b_3 is a plain Context, not an Activity, and a failed start is logged rather than thrown.
     */
    private void b() {
        com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode("")).setData(Uri.parse(StringDecoder.decode("") + c.o()))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            b_3.startActivity(intent);
        } catch (Exception e) {
            com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), e.toString(), e);
        }
    }

    /**
     * Returns before building anything when c.p() is null; otherwise it starts an activity in one
     * fixed package, with c.p() as the URI's scheme-specific part and c.q() and c.r() as extras.
     */
    private void c() {
        com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
        try {
            if (c.p() == null) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode(""))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.fromParts(StringDecoder.decode(""), c.p(), null))
                    .putExtra(StringDecoder.decode(""), c.q())
                    .putExtra(StringDecoder.decode(""), c.r())
                    .setPackage(StringDecoder.decode(""));

            b_3.startActivity(intent);
        } catch (Exception e) {
            com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), e.toString(), e);
        }
    }

    /**
     * The helper c(context, c.s()) decides the route: true launches the package through g(), false
     * builds a URL that names it through e().
     */
    private void d() {
        try {
            com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + c.s()
                    + StringDecoder.decode("") + c.g());
            if (com.huawei.hms.support.api.push.a.d.a_2.c(b_3, c.s())) {
                g();
            } else {
                com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + c.s()
                        + StringDecoder.decode("") + c.g());
                e();
            }
        } catch (Exception e) {
            com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
        }
    }

    /*
     * Drops the query parameters that start with either of two prefixes;
     * returns the input unchanged on failure.
     */
    private String b(String uriStr) {
        // Example: for "x?p1&p2&p3" where only p2 starts with a prefix, the result is "x?p1" +
        // separator + "p3"; if all three matched, the result is "x" with no '?'.
        try {
            int questionIndex = uriStr.indexOf('?');
            if (questionIndex == -1) {
                return uriStr;
            }

            int paramStartIndex = questionIndex + 1;
            String urlParamsStr = uriStr.substring(paramStartIndex);
            // String.split takes a regular expression and drops trailing empty pieces, so the
            // decoded separator is read as a pattern.
            String[] paramArray = urlParamsStr.split(StringDecoder.decode(""));
            List<String> filteredParamList = new ArrayList<String>();

            for (String param : paramArray) {
                if (param.startsWith(StringDecoder.decode("")) || param.startsWith(StringDecoder.decode(""))) {
                    continue;
                }
                filteredParamList.add(param);
            }

            StringBuilder filteredParamStrBuilder = new StringBuilder();
            for (int i = 0, n = filteredParamList.size(); i < n; i++) {
                filteredParamStrBuilder.append(filteredParamList.get(i));
                // A separator goes only between kept parameters, so the rebuilt query never ends
                // with one.
                if (i < filteredParamList.size() - 1) {
                    filteredParamStrBuilder.append(StringDecoder.decode(""));
                }
            }

            String filteredUriStr;
            if (filteredParamList.size() == 0) {
                filteredUriStr = uriStr.substring(0, questionIndex);
            } else {
                filteredUriStr = uriStr.substring(0, paramStartIndex) + filteredParamStrBuilder.toString();
            }

            com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode("") + filteredUriStr);
            return filteredUriStr;
        } catch (RuntimeException e) {
            com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode(""));
            return uriStr;
        } catch (Exception e) {
            com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode(""));
            return uriStr;
        }
    }

    /**
     * The URL is a prefix, then c.s(), then, only when c.g() is non-empty, a separator and the
     * filtered c.g().
     */
    private void e() {
        try {
            StringBuilder uriSb = new StringBuilder();

            if (!TextUtils.isEmpty(c.g())) {
                uriSb.append(StringDecoder.decode(""));
                String filteredUri = b(c.g());
                // Uri.encode escapes reserved characters, so the inner URI's own '?' and
                // separators stay inside one component of the outer URL.
                uriSb.append(Uri.encode(filteredUri));
            }

            String intentUrl = StringDecoder.decode("") + c.s() + uriSb;

            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(Uri.parse(intentUrl));
            intent.setPackage(StringDecoder.decode(""));

            // Both intents carry the same data and differ only in action and package; webIntent is
            // tried first.
            Intent webIntent = new Intent(StringDecoder.decode(""));
            webIntent.setData(Uri.parse(intentUrl));
            webIntent.setPackage(StringDecoder.decode(""));

            // Each candidate is started only if the helper check passes for it; when neither
            // passes, f() takes over.
            if (com.huawei.hms.support.api.push.a.d.a_2.a(b_3, StringDecoder.decode(""), webIntent)) {
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + webIntent.toURI());
                b_3.startActivity(webIntent);
            } else if (com.huawei.hms.support.api.push.a.d.a_2.a(b_3, StringDecoder.decode(""), intent)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + intent.toURI());
                b_3.startActivity(intent);
            } else {
                com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode(""));
                f();
            }
        } catch (Exception e) {
            com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
    }

    private void f() {
        String fallbackAppUrl = "";
        String fallbackAppFilterUrl = "";

        try {
            // If c.g() is null, Uri.parse throws, the RuntimeException handler logs it, and both
            // fallback values stay empty.
            Uri uri = Uri.parse(Uri.decode(c.g()));

            // Each parameter has its own try, so a failure reading the first still lets the second
            // be read.
            try {
                fallbackAppUrl = uri.getQueryParameter(StringDecoder.decode(""));
            } catch (Exception e) {
                com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            try {
                fallbackAppFilterUrl = uri.getQueryParameter(StringDecoder.decode(""));
            } catch (Exception e) {
                com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (RuntimeException e) {
            com.huawei.hms.support.log.a_2.c(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Exception e) {
            com.huawei.hms.support.log.a_2.c(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        String appUrl;
        // Both static checks must be true to use the first parameter; otherwise the second
        // parameter is used.
        if (com.huawei.hms.support.api.push.b.a.a.a_2.c() && com.huawei.hms.support.api.push.b.a.a.a_2.d()) {
            com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + fallbackAppUrl);
            appUrl = Uri.decode(fallbackAppUrl);
            // URLUtil.isValidUrl is false for an empty or null string, so a missing parameter
            // falls back to a constant.
            if (!URLUtil.isValidUrl(appUrl)) {
                appUrl = StringDecoder.decode("");
            }
        } else {
            com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + fallbackAppFilterUrl);
            appUrl = Uri.decode(fallbackAppFilterUrl);
            if (!URLUtil.isValidUrl(appUrl)) {
                // This fallback adds the message's package name to a constant prefix.
                appUrl = StringDecoder.decode("") + c.s();
            }
        }
        com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + appUrl);
        com.huawei.hms.support.api.push.a.d.a_2.d(b_3, appUrl);
    }

    private void g() {
        com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode(""));
        try {
            com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + c.s()
                    + StringDecoder.decode("") + c.g());

            boolean isIntentUriValid = false;
            // Default target, which is replaced below only if a candidate from the message passes
            // the helper check.
            Intent launchIntent = com.huawei.hms.support.api.push.a.d.a_2.b(b_3, c.s());

            if (c.g() == null) {
                // With no g() value, an intent built from the action in c.t() is used when it
                // passes; the package is pinned to c.s() in either case.
                if (c.t() != null) {
                    Intent intent = new Intent(c.t());
                    if (com.huawei.hms.support.api.push.a.d.a_2.a(b_3, c.s(), intent)) {
                        launchIntent = intent;
                    }
                }
                launchIntent.setPackage(c.s());
            } else {
                try {
                    // Intent.parseUri with flags 0 reads c.g() as an intent URI; a parse error is
                    // logged and the default target is kept.
                    Intent intent = Intent.parseUri(c.g(), 0);
                    com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + intent.toURI());
                    isIntentUriValid = com.huawei.hms.support.api.push.a.d.a_2.a(b_3, c.s(), intent);
                    if (isIntentUriValid) {
                        launchIntent = intent;
                    }
                } catch (RuntimeException e) {
                    com.huawei.hms.support.log.a_2.c(StringDecoder.decode(""), StringDecoder.decode(""));
                } catch (Exception e) {
                    com.huawei.hms.support.log.a_2.c(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }

            // The default can be null, and a final check on the chosen intent must also pass
            // before anything starts.
            if (launchIntent == null) {
                com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }

            if (!com.huawei.hms.support.api.push.a.d.a_2.a(b_3, launchIntent)) {
                com.huawei.hms.support.log.a_2.c(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }

            // A parsed intent keeps the flags from its URI and only gains NEW_TASK; the default
            // target has its flags replaced, so that an existing instance is brought to the front
            // rather than stacked.
            if (isIntentUriValid) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + launchIntent.toURI());
            b_3.startActivity(launchIntent);
        } catch (RuntimeException e) {
            com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Exception e) {
            com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }
}
