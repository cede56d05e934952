/*
 * Decides from a per-format timestamp kept in SharedPreferences whether an ad format is throttled.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.hunting.matrix_callershow.StringDecoder;

public class FrequencyLimiter
{

	public static final String[] KEYS = new String[]
			{
					StringDecoder.decode(""),
			};

	public SharedPreferences prefs;

	public FrequencyLimiter(Context context)
	{
		this.prefs = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
	}

	/**
	 * Throttled within 12 hours of the stored time, or while toDateInt of now is not past that of
	 * the stored time; a missing key reads as 0.
	 */
	public boolean isThrottled(String adFormat)
	{
		String key = adFormat + StringDecoder.decode("");
		long lastTime = prefs.getLong(key, 0L);
		long now = System.currentTimeMillis();
		// Less than 12 hours since the stored time
		if (now - lastTime < 43200000L)
			return true;
		return NagaUtils.toDateInt(now) <= NagaUtils.toDateInt(lastTime);
	}

}
