/*
 * Wraps one lazily opened private SharedPreferences file holding counters, flags, strings and time
 * values, and builds each stored key by joining the caller's name to a fixed decoded prefix or
 * suffix. Time checks pair a saved moment (touchTime, saveCurrentTime) with a stored interval that
 * falls back to a built-in default table, and isExpired or isIntervalExpired compare the elapsed
 * milliseconds against it. getPreferences both opens the file and fills that table. A saved
 * "current key" chooses which raw int entry incrementCounter bumps, and saveCachedKey swaps it and
 * deletes the old entry.
 */
package cn.jiguang.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.log.JiguangLogger;
import cn.jiguang.util.StringUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

/**
 * All state is static, so the preferences handle and the default table are shared by every caller
 * in the process and set up once.
 */
@SuppressLint("CommitPrefEdits")
public final class CacheUtils {
	/**
	 * Set on the first getPreferences call; later calls reuse it whatever Context they pass.
	 */
	private static SharedPreferences preferences;

	/**
	 * key与默认超时时间的映射
	 */
	private static HashMap<String, Long> defaultIntervals;

	/**
	 * Plain concatenation with no separator, so ("a", "bc") and ("ab", "c") both give "abc".
	 */
	private static String buildKey(String prefix, String key) {
		return prefix + key;
	}


	/**
	 * 增加计数
	 *
	 * @param context context
	 */
	public static void incrementCounter(Context context) {
		// The counter lives under the raw key stored by saveCachedKey; with a stored 4 this writes
		// 5, and with no entry it writes 1.
		String key = getCurrentKey(context);
		int current = getPreferences(context).getInt(key, 0);
		getPreferences(context).edit().putInt(key, current + 1).apply();
	}


	/**
	 * 保存int
	 *
	 * @param context context
	 * @param key     key
	 * @param value   value
	 */
	public static void saveInt(Context context, String key, int value) {
		// Builds prefix plus (second part plus caller key), the same shape getIntWithPrefix reads.
		key = buildKey(StringDecoder.decode(""), StringDecoder.decode("") + key);
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static void saveLong(Context context, String key, long value) {
		// Negative values are dropped silently and any older value stays.
		if (value < 0) {
			return;
		}

		// For names containing the decoded marker, a value above the current interval from
		// getStoredTimeWithDefault is ignored; with 3600000 stored, 7200000 is skipped and 600000
		// is saved.
		if (key.contains(StringDecoder.decode("")) && value > getStoredTimeWithDefault(context, key)) {
			return;
		}

		// Unlike saveString, the fixed part goes after the caller's name.
		String newKey = buildKey(key, StringDecoder.decode(""));
		JiguangLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + value);
		getPreferences(context).edit().putLong(newKey, value).apply();
	}

	/**
	 * 保存字符串
	 *
	 * @param context context
	 * @param key     key
	 * @param value   value
	 */
	public static void saveString(Context context, String key, String value) {
		// Built the same way as the key read by getStringFor.
		key = buildKey(StringDecoder.decode(""), key);
		getPreferences(context).edit().putString(key, value).apply();
	}

	/**
	 * 保存Boolean
	 *
	 * @param context context
	 * @param key     key
	 * @param value   value
	 */
	public static void saveBoolean(Context context, String key, boolean value) {
		key = buildKey(key, StringDecoder.decode(""));
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 保存一个自己的flag类型
	 *
	 * @param context
	 * @param value
	 */
	public static void saveFlag(Context context, boolean value) {
		// getFlag builds its key the same way and reads it with a default of true.
		String key = buildKey(StringDecoder.decode(""), StringDecoder.decode(""));
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 判断是否过期
	 *
	 * @param context   context
	 * @param timeStmap timeStmap
	 * @return 判断是否过期
	 */
	public static boolean isExpired(Context context, String timeStmap) {
		long now = System.currentTimeMillis();
		// Reading the timestamp first also runs getPreferences, so the default table exists before
		// getDefaultInterval runs below.
		long timestamp = getStoredTime(context, timeStmap);

		String ttlKey = buildKey(timeStmap, StringDecoder.decode(""));
		long defaultInterval = getDefaultInterval(timeStmap, StringDecoder.decode(""));
		// A stored interval wins; otherwise the table default, or 0 when the table has none.
		long ttl = getPreferences(context).getLong(ttlKey, defaultInterval);

		// Example: now 10,000,000, stored 9,000,000, interval 900,000 gives 1,000,000 > 900,000,
		// so expired; with nothing stored the timestamp is 0 and the elapsed time is the whole
		// clock value.
		boolean expired = (now - timestamp) > ttl;
		JiguangLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + timeStmap + StringDecoder.decode("") + expired + StringDecoder.decode("") + now + StringDecoder.decode("") + timestamp + StringDecoder.decode("") + ttl);
		return expired;
	}

	/**
	 * 返回默认的。
	 *
	 * @param event
	 * @param suffix
	 * @return
	 */
	private static long getDefaultInterval(String event, String suffix) {
		try {
			// A missing entry yields null, whose unboxing throws; that, or a table not yet built,
			// ends in the catch and returns 0.
			return defaultIntervals.get(buildKey(event, suffix));
		} catch (NullPointerException e) {
		}
		return 0;
	}


	/**
	 * 保存long
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveLongValue(Context context, String key, long value) {
		// Same as saveLong but with no upper-bound check against the stored interval.
		if (value < 0) {
			return;
		}

		String newKey = buildKey(key, StringDecoder.decode(""));
		JiguangLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + value);
		getPreferences(context).edit().putLong(newKey, value).apply();
	}

	/**
	 * 保存Boolean
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveBooleanValue(Context context, String key, boolean value) {
		key = buildKey(key, StringDecoder.decode(""));
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 保存一个单独的flag
	 *
	 * @param context
	 * @param value
	 */
	public static void saveBooleanFlag(Context context, boolean value) {
		// Uses the decoded name directly, without buildKey.
		getPreferences(context).edit().putBoolean(StringDecoder.decode(""), value).apply();
	}

	/**
	 * 返回保存的flag
	 *
	 * @param context
	 * @return
	 */
	public static boolean getFlag(Context context) {
		String key = buildKey(StringDecoder.decode(""), StringDecoder.decode(""));
		// Reads true until a value has been saved.
		return getPreferences(context).getBoolean(key, true);
	}


	/**
	 * 判断是否超时
	 *
	 * @param context
	 * @param timeStmap
	 * @return {@code true} 超时 {@code false} 没超时
	 */
	public static boolean isIntervalExpired(Context context, String timeStmap) {
		long now = System.currentTimeMillis();
		// Reads the moment written by touchTime, which uses the same key shape as
		// getStoredTimestamp.
		long timestamp = getStoredTimestamp(context, timeStmap);
		long time = getStoredTimeWithDefault(context, timeStmap);
		boolean expired = (now - timestamp) > time;
		JiguangLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + timeStmap + StringDecoder.decode("") + expired + StringDecoder.decode("") + now + StringDecoder.decode("") + timestamp + StringDecoder.decode("") + time);
		return expired;
	}

	/**
	 * 保存时间到缓存
	 *
	 * @param context
	 * @param timeStmap
	 */
	public static void saveCurrentTime(Context context, String timeStmap) {
		// Names containing the decoded marker are skipped, except one exact decoded name.
		if (timeStmap.contains(StringDecoder.decode("")) && !timeStmap.equals(StringDecoder.decode(""))) {
			return;
		}

		String key = buildKey(timeStmap, StringDecoder.decode(""));
		long now = System.currentTimeMillis();
		JiguangLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + timeStmap + StringDecoder.decode(""));
		getPreferences(context).edit().putLong(key, now).apply();
	}


	/**
	 * 是否开启功能，默认false
	 *
	 * @param context
	 * @return {@code false} 默认false
	 */
	public static boolean isEnabled(Context context) {
		// Reads false until a value has been saved.
		return getPreferences(context).getBoolean(StringDecoder.decode(""), false);
	}


	/**
	 * 获取保存的时间
	 *
	 * @param context   context
	 * @param timeStamp timeStamp
	 * @return
	 */
	public static long getStoredTime(Context context, String timeStamp) {
		String key = buildKey(timeStamp, StringDecoder.decode(""));
		// Returns 0 when nothing is stored.
		return getPreferences(context).getLong(key, 0);
	}


	/**
	 * 获取字符串值
	 *
	 * @param context context
	 * @return
	 */
	public static String getStringValue(Context context) {
		String key = buildKey(StringDecoder.decode(""), StringDecoder.decode(""));
		return getPreferences(context).getString(key, "");
	}

	/**
	 * 获取string
	 *
	 * @param context
	 * @return
	 */
	public static String getString(Context context) {
		return getPreferences(context).getString(StringDecoder.decode(""), "");
	}

	/**
	 * 保存当前时间
	 *
	 * @param context context
	 * @param data    data
	 * @return
	 */
	public static void touchTime(Context context, String data) {
		JiguangLogger.info(StringDecoder.decode(""), StringDecoder.decode("") + data + StringDecoder.decode(""));
		long now = System.currentTimeMillis();
		// getStoredTimestamp builds its key in the same way, so it reads back this value.
		String key = buildKey(data, StringDecoder.decode(""));
		getPreferences(context).edit().putLong(key, now).apply();
	}


	public static long getStoredTimestamp(Context context, String data) {
		String key = buildKey(data, StringDecoder.decode(""));
		return getPreferences(context).getLong(key, 0);
	}


	/**
	 * 获取String值
	 *
	 * @param context
	 * @return
	 */
	public static String getStringOther(Context context) {
		return getPreferences(context).getString(StringDecoder.decode(""),"");
	}


	/**
	 * 返回存储的超时
	 *
	 * @param context context
	 * @param timeout timeout
	 * @return
	 */
	public static long getStoredTimeWithDefault(Context context, String timeout) {
		String key = buildKey(timeout, StringDecoder.decode(""));
		long defaultInterval = getDefaultInterval(timeout, StringDecoder.decode(""));
		// A stored interval takes precedence; the default is 0 for names outside the table.
		return getPreferences(context).getLong(key, defaultInterval);
	}

	private static SharedPreferences getPreferences(Context context) {
		// The first call opens the file and fills six defaults: 900000 ms is 15 minutes, 3600000
		// is one hour, 86400000 is one day.
		if (preferences == null) {
			preferences = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);

			defaultIntervals = new HashMap<String, Long>();
			defaultIntervals.put(buildKey(StringDecoder.decode(""), StringDecoder.decode("")), 900000L);
			defaultIntervals.put(buildKey(StringDecoder.decode(""), StringDecoder.decode("")), 3600000L);
			defaultIntervals.put(buildKey(StringDecoder.decode(""), StringDecoder.decode("")), 3600000L);
			defaultIntervals.put(buildKey(StringDecoder.decode(""), StringDecoder.decode("")), 3600000L);
			defaultIntervals.put(buildKey(StringDecoder.decode(""), StringDecoder.decode("")), 86400000L);
			defaultIntervals.put(buildKey(StringDecoder.decode(""), StringDecoder.decode("")), 3600000L);
		}

		return preferences;
	}


	private static String getCurrentKey(Context context) {
		// Returns null when no current key has been saved.
		return getPreferences(context).getString(StringDecoder.decode(""), null);
	}


	/**
	 * 获取flagfor
	 *
	 * @param context
	 * @param data
	 * @return
	 */
	public static boolean getFlagFor(Context context, String data) {
		String key = buildKey(data, StringDecoder.decode(""));

		// One specific name defaults to false; every other name defaults to true.
		if (data.equals(StringDecoder.decode(""))) {
			return getPreferences(context).getBoolean(key, false);
		} else {
			return getPreferences(context).getBoolean(key, true);
		}
	}


	/**
	 * @param context
	 * @param key
	 * @return {@code true}
	 */
	public static boolean isEnabledFor(Context context, String key) {
		key = buildKey(key, StringDecoder.decode(""));

		// Reads true until a value has been saved.
		return getPreferences(context).getBoolean(key, true);
	}


	/**
	 * 保存缓存的key
	 *
	 * @param context context
	 * @param key     key
	 */
	public static void saveCachedKey(Context context, String key) {
		// Keys that StringUtils.isEmpty reports as empty are ignored and leave the current key
		// unchanged.
		if (StringUtils.isEmpty(key)) {
			return;
		}

		String currentKey = getCurrentKey(context);
		// Switching to a different key deletes the old key's counter; saving the same key again
		// keeps its count.
		if (currentKey != null && !currentKey.equals(key)) {
			getPreferences(context).edit().remove(currentKey).apply();
		}

		getPreferences(context).edit().putString(StringDecoder.decode(""), key).apply();
	}


	/**
	 * 返回int
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getIntFor(Context context, String key) {
		// An empty key returns Integer.MAX_VALUE instead of a count; other keys are read raw, like
		// the counter incrementCounter writes.
		if (StringUtils.isEmpty(key)) {
			return Integer.MAX_VALUE;
		} else {
			return getPreferences(context).getInt(key, 0);
		}
	}

	/**
	 * 获取字符串
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getStringFor(Context context, String key) {
		String newKey = buildKey(StringDecoder.decode(""), key);
		return getPreferences(context).getString(newKey, StringDecoder.decode(""));
	}


	/**
	 * 获取带前缀的int
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getIntWithPrefix(Context context, String key) {
		// Same key shape as saveInt; reads 0 until a value has been saved.
		key = buildKey(StringDecoder.decode(""), StringDecoder.decode("") + key);
		return getPreferences(context).getInt(key, 0);
	}

	/**
	 * 标识带前缀的为true
	 *
	 * @param context
	 * @param key
	 */
	public static void markTrue(Context context, String key) {
		// getMarked builds its key the same way and reads false until this has run.
		key = buildKey(StringDecoder.decode(""), key);
		getPreferences(context).edit().putBoolean(key, true).apply();
	}

	/**
	 * 获取带前缀的标识
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getMarked(Context context, String key) {
		key = buildKey(StringDecoder.decode(""), key);
		return getPreferences(context).getBoolean(key, false);
	}


	/**
	 * 保存字符串
	 *
	 * @param context
	 * @param key
	 */
	public static void saveKeyValue(Context context, String key) {
		String newKey = buildKey(StringDecoder.decode(""), StringDecoder.decode(""));
		// Stores the argument as the value under a fixed key.
		getPreferences(context).edit().putString(newKey, key).apply();
	}

	/**
	 * 设置key
	 *
	 * @param context
	 * @param key
	 */
	public static void saveStringValue(Context context, String key) {
		getPreferences(context).edit().putString(StringDecoder.decode(""), key).apply();
	}

	/**
	 * 记录日志并保存字符串
	 *
	 * @param context
	 * @param value
	 */
	public static void logAndSaveString(Context context, String value) {
		JiguangLogger.info(StringDecoder.decode(""), StringDecoder.decode(""));
		getPreferences(context).edit().putString(StringDecoder.decode(""), value).apply();
	}

}
