/*
 * Runs as a task that refreshes cached identifiers and moves older stored records into the current
 * store. run first calls d(), which updates the config and loads or creates a persistent random id
 * plus a saved value that is reused for at most a day. Then, guarded by a stored flag, b() reads a
 * preference string and a file, clears both, and passes their JSON arrays to a(JSONArray), which
 * builds a b record from each entry and hands it to g.i. Last, a() compares the current id from
 * c.c.b with the stored one.
 */
package com.huawei.hianalytics.f.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * Keeps only the context; every step reads or writes shared preferences and process-wide
 * singletons, so an instance holds no other state.
 */
public class h implements com.huawei.hianalytics.i.a_2 {
    private Context a;

    public h(Context context) {
        this.a = context;
    }

    /**
     * When no id is stored, it stores the current id in preferences and also passes it to a.b.e.
     * When a stored id differs from the current one, it only logs and calls f.a().a; this method
     * does not overwrite the stored id in that branch.
     */
    private void a() {
        String currentId = com.huawei.hianalytics.c.c.b(this.a);
        SharedPreferences preferences = com.huawei.hianalytics.f.g.e.b(this.a, StringDecoder.decode(""));
        String storedId = (String) com.huawei.hianalytics.f.g.e.b(preferences, StringDecoder.decode(""), "");
        if (TextUtils.isEmpty(storedId)) {
            com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
            com.huawei.hianalytics.a.b.e(currentId);
            com.huawei.hianalytics.f.g.e.a(preferences, StringDecoder.decode(""), currentId);
        } else if (!currentId.equals(storedId)) {
            com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
            f.a().a("", this.a, "");
        }
    }

    /**
     * Loads the persistent random id and passes it to the config through j in both branches,
     * creating and saving a new one when none exists. It then decides whether the saved value may
     * be reused.
     */
    private static void a(Context context) {
        SharedPreferences preferences = com.huawei.hianalytics.util.d.a(context, StringDecoder.decode(""));
        String uuid = (String) com.huawei.hianalytics.util.d.b(preferences, StringDecoder.decode(""), "");
        if (TextUtils.isEmpty(uuid)) {
            // A fresh random UUID with one substring stripped; apply() writes it to preferences
            // asynchronously, so later calls read the same id back instead of generating another.
            uuid = UUID.randomUUID().toString().replace(StringDecoder.decode(""), "");
            com.huawei.hianalytics.e.a_2.a().f().j(uuid);
            preferences.edit().putString(StringDecoder.decode(""), uuid).apply();
        } else {
            com.huawei.hianalytics.e.a_2.a().f().j(uuid);
        }
        String savedValue = (String) com.huawei.hianalytics.util.d.b(preferences, StringDecoder.decode(""), "");
        // A missing timestamp defaults to 0. With a saved value but no time, now minus 0 exceeds
        // 86400000, so the value is discarded.
        long longValue = ((Long) com.huawei.hianalytics.util.d.b(preferences, StringDecoder.decode(""), Long.valueOf(0))).longValue();
        long currentTimeMillis = System.currentTimeMillis();
        // the saved value is reused only while it is at most one day old
        if (TextUtils.isEmpty(savedValue) || currentTimeMillis - longValue > 86400000L) {
            // a(true) flags that a new value is needed, and the stale saved value is not passed to
            // m.
            com.huawei.hianalytics.e.a_2.a().f().a(true);
            return;
        }
        com.huawei.hianalytics.e.a_2.a().f().m(savedValue);
        com.huawei.hianalytics.e.a_2.a().f().a(false);
    }

    /**
     * Clears every key in the named preferences file; apply() commits the change asynchronously.
     */
    private void a(Context context, String name) {
        SharedPreferences.Editor editor = com.huawei.hianalytics.f.g.e.b(context, name).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * An empty string is ignored without logging. Malformed text or a missing array key throws
     * JSONException, which is only logged, so nothing is processed.
     */
    private void a(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONObject(json).getJSONArray(StringDecoder.decode(""));
                if (jsonArray == null || jsonArray.length() == 0) {
                    com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
                    return;
                }
                a(jsonArray);
            } catch (JSONException e) {
                com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }

    /**
     * The array string is handled before the object string, and each is parsed on its own, so a
     * failure in one does not stop the other.
     */
    private void a(String arrayText, String objectText) {
        b(arrayText);
        a(objectText);
    }

    /**
     * All four fields of an element must be non-empty. A JSONException on one element is logged
     * and the loop moves on, but an element with an empty field returns from the method, so every
     * later element is dropped.
     */
    private void a(JSONArray jsonArray) {
        for (int index = 0; index < jsonArray.length(); index++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                if (jsonObject != null) {
                    String key = jsonObject.getString(StringDecoder.decode("")) == null ? "" : jsonObject.getString(StringDecoder.decode(""));
                    // Only the value field is passed through g.b.a with the context before the
                    // emptiness check, so an empty result from that conversion also rejects the
                    // element.
                    String value = jsonObject.getString(StringDecoder.decode("")) == null ? "" : com.huawei.hianalytics.f.g.b.a(jsonObject.getString(StringDecoder.decode("")), this.a);
                    String timeText = jsonObject.getString(StringDecoder.decode("")) == null ? "" : jsonObject.getString(StringDecoder.decode(""));
                    String typeText = jsonObject.getString(StringDecoder.decode("")) == null ? "" : jsonObject.getString(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || TextUtils.isEmpty(timeText) || TextUtils.isEmpty(typeText)) {
                        com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
                        return;
                    }
                    int type = com.huawei.hianalytics.f.g.g.a(typeText);
                    // The type text is mapped to an int by g.g.a and the time text is parsed as a
                    // decimal long. The record is then handed to g.i.a.
                    com.huawei.hianalytics.f.g.i.a(new b(this.a, StringDecoder.decode(""), type, key, value, Long.parseLong(timeText)));
                }
            } catch (JSONException e) {
                com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Nothing is read or cleared when the file checked through e.a does not exist or the
     * preferences cannot be opened. Otherwise both inputs are read first and c() clears them
     * before parsing, so the old data is gone even if parsing then fails or finds no entries.
     */
    private void b() {
        if (!com.huawei.hianalytics.f.g.e.a(this.a, StringDecoder.decode("")).exists()) {
            com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        SharedPreferences preferences = com.huawei.hianalytics.f.g.e.b(this.a, StringDecoder.decode(""));
        if (preferences == null) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        String arrayText = (String) com.huawei.hianalytics.f.g.e.b(preferences, StringDecoder.decode(""), "");
        // The object text comes from g.c.a with the context and is converted through g.b.a before
        // use.
        String objectText = com.huawei.hianalytics.f.g.b.a(com.huawei.hianalytics.f.g.c.a(this.a, StringDecoder.decode("")), this.a);
        c();
        if (TextUtils.isEmpty(arrayText) && TextUtils.isEmpty(objectText)) {
            com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        a(arrayText, objectText);
    }

    /**
     * Empty or malformed text leaves jsonArray null; this is logged and skipped instead of
     * throwing.
     */
    private void b(String arrayText) {
        JSONArray jsonArray = null;
        try {
            if (!TextUtils.isEmpty(arrayText)) {
                jsonArray = new JSONArray(arrayText);
            }
        } catch (JSONException e) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        if (jsonArray == null || jsonArray.length() == 0) {
            com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            a(jsonArray);
        }
    }

    /**
     * Clears one preferences file and then calls g.c.b. b() calls this after reading its inputs
     * and before parsing them.
     */
    private void c() {
        a(this.a, StringDecoder.decode(""));
        com.huawei.hianalytics.f.g.c.b(this.a, StringDecoder.decode(""));
    }

    /**
     * Sets a config field from c.c.b() and then loads the id and saved value; run calls this
     * first, ahead of the migration check.
     */
    private void d() {
        com.huawei.hianalytics.e.a_2.a().f().c(com.huawei.hianalytics.c.c.b());
        a(this.a);
    }

    @Override
    public void run() {
        d();
        SharedPreferences preferences = com.huawei.hianalytics.f.g.e.b(this.a, StringDecoder.decode(""));
        // the stored data is migrated only once
        if (((Boolean) com.huawei.hianalytics.f.g.e.b(preferences, StringDecoder.decode(""), Boolean.valueOf(false))).booleanValue()) {
            com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            // The flag is written before b() runs, so if b() throws, later runs still skip the
            // step instead of retrying it.
            com.huawei.hianalytics.f.g.e.a(preferences, StringDecoder.decode(""), Boolean.valueOf(true));
            b();
        }
        // a() runs on every call of run, whether or not the migration step ran.
        a();
    }
}
