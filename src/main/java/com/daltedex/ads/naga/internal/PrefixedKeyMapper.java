/*
 * Maps cache keys to the prefix, a dash and NagaUtils.sha1Hex of the key, or the bare hash when
 * the prefix is null.
 */
package com.daltedex.ads.naga.internal;

public class PrefixedKeyMapper implements Cache.KeyMapper
{
	public final String prefix;

	public PrefixedKeyMapper(String prefix)
	{
		this.prefix = prefix;
	}

	@Override public String mapKey(String key)
	{
		if (prefix != null)
			return prefix + "-" + NagaUtils.sha1Hex(key);
		else
			return NagaUtils.sha1Hex(key);
	}
}
