/*
 * Pairs a data kind's name with the format version fixed at construction; only the version can be
 * read back.
 */
package com.daltedex.noah.ararat;

/** The version of a data kind's format that this app reads. */
public class DataVersionManager {
	private final String mDataName;
	private final int mVersion;

	public DataVersionManager(String dataName, int version) {
		mDataName = dataName;
		mVersion = version;
	}

	public int getVersion() {
		return mVersion;
	}
}
