/*
 * Keeps each collected ring in a private SharedPreferences file under its show_id, with the ring's
 * Gson JSON as the value; a present key is what counts as collected.
 */
package com.daltedex.module_callershow.ringtone.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.google.gson.Gson;

/** The ringtones the user collected, kept by id on the phone. */
public class DatabaseManager {
    private static final String PREF_NAME = "cs_ring_collection";

    private static SharedPreferences prefs() {
        return CallerEntry.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean ringCollected(String showId) {
        return prefs().contains(showId);
    }

    public static void saveOrUpdate(ShowRingModel.ResultBean.DataBean ring) {
        // apply writes in the background; saving an id again replaces its earlier JSON.
        prefs().edit().putString(ring.getShow_id(), new Gson().toJson(ring)).apply();
    }

    public static void delete(ShowRingModel.ResultBean.DataBean ring) {
        // Only the show_id of the given ring is used.
        prefs().edit().remove(ring.getShow_id()).apply();
    }
}
