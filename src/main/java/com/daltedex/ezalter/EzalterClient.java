/*
 * Stores experiment parameters in a private SharedPreferences file under "div:param" keys; a
 * background HTTP fetch fills them and getParamValue reads them. initialize must run first: until
 * it sets the context, reads return null and writes are skipped. triggerDiversion keeps a separate
 * comma-joined list of diversion names in the same file.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * Experiment (diversion) client: keeps the parameter values of each diversion the server assigned
 * to this install, and notes the diversions the app triggers. Values come from the server given to
 * {@link #initialize}; with none, the stored values stay as they are.
 */
public class EzalterClient {
    public enum ActivateRegion { CN }

    public enum ActivateType { NEW, UPGRADE }

    private static final String PREF_NAME = "ezalter_params";
    private static final String KEY_TRIGGERED = "triggered_divs";
    /**
     * Created lazily by getInstance, which is synchronized so racing first calls still share one
     * instance.
     */
    private static EzalterClient sInstance;
    private Context mContext;
    private String mAppName;
    private String mIdentifier;
    private String mServer;

    public static synchronized EzalterClient getInstance() {
        if (sInstance == null) {
            sInstance = new EzalterClient();
        }
        return sInstance;
    }

    public void initialize(Context context, String appName, String identifier, String server, List<String> divs) {
        // Keeps the application context so that a passed Activity is not held for the singleton's
        // lifetime.
        mContext = context.getApplicationContext();
        mAppName = appName;
        mIdentifier = identifier;
        mServer = server;
    }

    /** The value the server assigned to {@code param} in diversion {@code div}, or null. */
    public String getParamValue(String div, String param) {
        if (mContext == null) {
            return null;
        }
        return prefs().getString(div + ":" + param, null);
    }

    public void triggerDiversion(List<String> divs) {
        if (mContext == null) {
            return;
        }
        String triggered = prefs().getString(KEY_TRIGGERED, "");
        for (String div : divs) {
            // Wrapping both sides in commas matches whole names only. With "ab,abc" stored,
            // ",ab,abc," does not contain ",b,", so "b" is appended, giving "ab,abc,b". A name
            // repeated in divs is added once, because triggered is updated inside the loop.
            if (!("," + triggered + ",").contains("," + div + ",")) {
                triggered = TextUtils.isEmpty(triggered) ? div : triggered + "," + div;
            }
        }
        prefs().edit().putString(KEY_TRIGGERED, triggered).apply();
    }

    /** Fetches this install's diversion values with the new token, in the background. */
    public void triggerTokenUpdate(final String token, final ActivateRegion region, final ActivateType type) {
        if (mContext == null || TextUtils.isEmpty(mServer)) {
            return;
        }
        // Starts a new thread per call, because Android forbids network access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(token, region, type);
            }
        }).start();
    }

    private void fetch(String token, ActivateRegion region, ActivateType type) {
        try {
            URL url = new URL(mServer + "?app=" + mAppName + "&identifier=" + mIdentifier
                    + "&region=" + region.name().toLowerCase() + "&activate_type=" + type.name().toLowerCase());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Cookie", "auth_token=" + token);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            // The "\\A" delimiter makes Scanner return the whole body as one token. The body must
            // be a JSON object mapping each diversion name to an object of parameter name to
            // value.
            JSONObject divs = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            SharedPreferences.Editor editor = prefs().edit();
            for (Iterator<String> it = divs.keys(); it.hasNext(); ) {
                String div = it.next();
                JSONObject params = divs.getJSONObject(div);
                for (Iterator<String> p = params.keys(); p.hasNext(); ) {
                    String param = p.next();
                    editor.putString(div + ":" + param, params.getString(param));
                }
            }
            // Writes are applied only after every diversion has parsed, so a network or parse
            // failure leaves the stored values untouched. Keys absent from the answer keep their
            // old values.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
