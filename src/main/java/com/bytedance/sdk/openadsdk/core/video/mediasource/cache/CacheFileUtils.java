/*
 * Builds cache file paths inside a fixed subdirectory of the app's files directory and creates
 * that directory when needed. Errors while creating the directory are printed and swallowed, so
 * callers still get a File whose parent may not exist.
 */
package com.bytedance.sdk.openadsdk.core.video.mediasource.cache;

import android.content.Context;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;

public class CacheFileUtils {
	
	/**
	 * Throws when the path exists but is not a directory, or when mkdirs fails.
	 */
	private static void ensureDirectory(File dir) throws IOException {
		if (dir.exists()) {
			if(!dir.isDirectory()) {
				throw new IOException(StringDecoder.decode("") + dir + StringDecoder.decode(""));
			}
		} else {
			if (!dir.mkdirs()) {
				throw new IOException(String.format(StringDecoder.decode(""), dir.getAbsolutePath()));
			}
		}
	}

	public static File getCacheFile(Context context, String cacheKey) {
		File f = new File(context.getFilesDir() + File.separator +
				StringDecoder.decode(""), cacheKey);
		File dir = f.getParentFile();
		try {
			ensureDirectory(dir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the finished file if it exists; otherwise returns a sibling with a suffix
		// appended, which FileCacheSource treats as a partial download.
		return f.exists() ? f : new File(f.getParentFile(), f.getName() + StringDecoder
				.decode(""));
	}

	/**
	 * Always returns the suffixed name, whether or not that file exists.
	 */
	public static File getTempCacheFile(Context context, String cacheKey) {
		File f = new File(context.getFilesDir() + File.separator +
				StringDecoder.decode(""), cacheKey + StringDecoder
				.decode(""));
		File dir = f.getParentFile();
		try {
			ensureDirectory(dir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}
}
