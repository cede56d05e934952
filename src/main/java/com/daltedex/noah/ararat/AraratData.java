/*
 * Holds the state of one data kind; the fields are protected, so they are filled and read by
 * subclasses or within the package.
 */
package com.daltedex.noah.ararat;

/** One kind of data the app updates from the server: its request, version and parsed result. */
public class AraratData {
	protected final String dataName;
	protected String conf;
	protected String request;
	protected DataResult result;
	protected DataVersionManager versionManager;

	public AraratData(String dataName) {
		this.dataName = dataName;
	}
}
