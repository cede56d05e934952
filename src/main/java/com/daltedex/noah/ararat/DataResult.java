/*
 * Subclasses define the checks and both results; setResult replaces the stored values, and
 * getResult picks the current or the default answer from them.
 */
package com.daltedex.noah.ararat;

import java.util.ArrayList;
import java.util.List;

/** The values a data update brought; a value that fails the format or data check gives the default. */
public abstract class DataResult {
	protected final String dataName;
	protected final List<String> mResult = new ArrayList<>();

	public DataResult(String dataName) {
		this.dataName = dataName;
	}

	protected abstract String getDefaultResult();

	protected abstract boolean checkData();

	protected abstract String getCurrentResult();

	protected abstract boolean checkFormat();

	public void setResult(List<String> values) {
		// Clears first, so values from an earlier update never mix with the new ones.
		mResult.clear();
		mResult.addAll(values);
	}

	public String getResult() {
		// An empty list gives the default without running either check; checkFormat runs before
		// checkData, and a failed format skips the data check.
		return !mResult.isEmpty() && checkFormat() && checkData() ? getCurrentResult() : getDefaultResult();
	}
}
