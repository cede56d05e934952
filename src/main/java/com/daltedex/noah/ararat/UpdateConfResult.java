/*
 * Result type whose default is a fixed string and whose current result is the first entry of the
 * inherited mResult. Both its data check and its format check always report false.
 */
package com.daltedex.noah.ararat;

import com.hunting.matrix_callershow.StringDecoder;

public class UpdateConfResult extends DataResult{
	public UpdateConfResult(String dataName){
		super(dataName);
	}

	@Override
	protected String getDefaultResult() {
		return StringDecoder.decode("");
	}

	@Override
	protected boolean checkData() {
		return false;
	}

	@Override
	protected String getCurrentResult() {
		return mResult.get(0);
	}

	@Override
	protected boolean checkFormat() {
		return false;
	}
}
