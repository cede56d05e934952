/*
 * Keeps one last-update timestamp per data name in a shared preferences file, behind a lazily
 * created singleton. Each key is a fixed prefix joined with the data name, so every data name gets
 * its own entry.
 */
package com.daltedex.noah.ararat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.hunting.matrix_callershow.StringDecoder;

class Setting {
	private static volatile Setting mInstance = null;
	private static final String PREF_NAME = StringDecoder.decode("");
	private SharedPreferences mPref = null;
	private static final String KEY_LAST_UPDATE = StringDecoder.decode("");

	/**
	 * Uses double-checked locking on the volatile field, so only one instance is built even when
	 * several threads call at once.
	 */
	static Setting getInst() {
		if (mInstance == null) synchronized (Setting.class) {
			if (mInstance == null) mInstance = new Setting();
		}
		return mInstance;
	}

	@SuppressLint("InlinedApi") private Setting() {
		// The context comes from DataChannel's assist object, so that must be ready before the
		// first getInst call.
		final Context context = DataChannel.getInstance().getAssist().getContext();
		mPref = context.getSharedPreferences(StringDecoder.decode(""),
				Context.MODE_MULTI_PROCESS);
	}
	long getLastUpdate(String dataName) {
		// Returns 0 for a data name that has never been stored.
		return mPref.getLong(KEY_LAST_UPDATE + dataName, 0);
	}

	void setLastUpdate(String dataName, long updateTime) {
		final SharedPreferences.Editor editor = mPref.edit();
		// commit writes synchronously before returning.
		editor.putLong(KEY_LAST_UPDATE + dataName, updateTime).commit();
	}
}
