/*
 * Sets up an AraratData with no conf and no request, an UpdateConfResult as its result, and a
 * version manager created with version 1.
 */
package com.daltedex.noah.ararat;

import com.hunting.matrix_callershow.StringDecoder;

public class UpdateConfData extends AraratData {
	private static final String DATANAME = StringDecoder.decode("");
	public UpdateConfData(){
		super(StringDecoder.decode(""));
		conf = null;
		request = null;
		result = new UpdateConfResult(StringDecoder.decode(""));
		versionManager = new DataVersionManager(StringDecoder.decode(""), 1);
	}
}
