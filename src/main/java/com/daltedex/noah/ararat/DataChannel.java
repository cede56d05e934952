/*
 * A single eagerly built instance carries the host's Assist; getAssist returns null until
 * setAssist runs, so the host must hand it in before the library needs a Context.
 */
package com.daltedex.noah.ararat;

import android.content.Context;

/** The data library's link to its host app. */
public class DataChannel {
	private static final DataChannel sInstance = new DataChannel();
	private Assist mAssist;

	/** What the host hands in. */
	public interface Assist {
		Context getContext();
	}

	public static DataChannel getInstance() {
		return sInstance;
	}

	public void setAssist(Assist assist) {
		mAssist = assist;
	}

	public Assist getAssist() {
		return mAssist;
	}
}
