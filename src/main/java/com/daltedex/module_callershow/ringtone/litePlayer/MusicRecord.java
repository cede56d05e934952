/*
 * Persists the last loaded Music as Gson JSON in private shared preferences and parses it back on
 * restore; the preferences file and the key share one decoded name, and apply writes in the
 * background.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hunting.matrix_callershow.StringDecoder;

public class MusicRecord {

    private static final String LAST_PLAY = StringDecoder.decode("");

    public static void save(Context context, Music music) {
        context.getSharedPreferences(LAST_PLAY, Context.MODE_PRIVATE).edit()
                .putString(LAST_PLAY, new Gson().toJson(music))
                .apply();
    }

    public static Music restore(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(LAST_PLAY, Context.MODE_PRIVATE);
        final Music music = new Gson().fromJson(prefs.getString(LAST_PLAY, ""), Music.class);
        return music;
    }
}
