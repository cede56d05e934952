/*
 * Finds the app's cache directories, creates cache subfolders and reads a stream into one string.
 * The static context stored by setContext backs getCacheDir, so setContext must run before
 * getCacheDir, createDefaultCacheDir, or createCacheDir with a null parent. The directory creators
 * first check the external storage state through Environment. If that query throws,
 * isExternalStorageReady asks StorageManagerHelper instead.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileCache {
	
	static Context context;
	
	public static void setContext(Context _context) {
		// Rejecting null here makes a bad setup fail at once rather than later inside
		// getExternalOrInternalCacheDir.
		if (_context == null) throw new NullPointerException();
		context = _context;
	}
	
	/**
	 * 使用 setContext 设置的 Context 获取缓存文件夹.
	 * 调用 getExternalOrInternalCacheDir(Context context) 可以指定 Context
	 * @return 默认的缓存文件夹
	 */
	@Deprecated
	public static File getCacheDir() {
		return getExternalOrInternalCacheDir(context);
	}
	/***
	 * 获取外部缓存目录,
	 * 如果外部缓存目录不可用, 返回内部存储的cache目录
	 */
	public static File getExternalOrInternalCacheDir(Context context) {
		// getExternalCacheDir gives null when external storage is unavailable, so the internal
		// cache directory is used instead.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}
	
	/**
	 * 创建默认的缓存文件夹
	 * @return 外部存储不可用的时候返回 null
	 */
	public static File createDefaultCacheDir() {
		// Both state checks must pass; otherwise null is returned even though the internal cache
		// could still be used.
		if(isExternalStorageReady() && isExternalStorageMounted()) {
			File result = new File(getCacheDir(), StringDecoder.decode(""));
			ensureDirExists(result);
			return result;
		}
		return null;
	}
	
	/**
	 * 创建一个缓存文件夹, 可以指定父文件夹和新文件夹相对父文件夹的名字<br/>
	 * @param parentDir 父文件夹, 可以为 null, 为 null 的时候, 使用默认的缓存文件夹<br/>
	 * @param relativePath 相对路径<br/>
	 * @return 创建成功, 返回文件夹对象; 外部存储不可用或相对路径为空的时候返回 null
	 */
	public static File createCacheDir(File parentDir, String relativePath) {
		if(isExternalStorageReady() && isExternalStorageMounted()) {
			// The empty path is checked only after the storage checks pass; both failures return
			// null.
			if (TextUtils.isEmpty(relativePath)) {
				return null;
			}
			if(parentDir == null) parentDir = getCacheDir();
			File dir = new File(parentDir, relativePath);
			ensureDirExists(dir);
			return dir;
		}
		return null;
	}
	
	public static void ensureDirExists(File dir) {
		if(!dir.exists()) {
			// The result of mkdirs is ignored, so callers may get a File that does not exist on
			// disk.
			dir.mkdirs();
		}
	}
	
	public static boolean isExternalStorageReady() {
		boolean readyState = false;
		try {
			String state = Environment.getExternalStorageState();
			// Readiness accepts either of two state strings, while isExternalStorageMounted
			// accepts only one.
			if (StringDecoder.decode("").equals(state)
				|| StringDecoder.decode("").equals(state)) {
				readyState = true;
			}
		} catch (Exception e) {
			readyState = StorageManagerHelper.getInstance().isExternalVolumeMounted();
		}
		return readyState;
	}
	
	public static boolean isExternalStorageMounted() {
		try {
			String state = Environment.getExternalStorageState();
			return StringDecoder.decode("").equals(state);
		} catch (Exception e) {
			
		}
		return false;
	}
	public static String readStreamToString(InputStream ins) {
		
		BufferedReader reader = null;
		try {
			StringBuilder sb = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(ins));
			String line = null;
			// readLine drops line terminators and nothing is added back, so input "a\nb" becomes
			// "ab".
			while((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (Throwable e) {
			Logger2.logError(StringDecoder.decode(""), StringDecoder.decode(""), e);
		} finally {
			// Closing the reader also closes ins, so the second close acts on an already closed
			// stream.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Throwable e) {
				Logger2.logError(StringDecoder.decode(""), StringDecoder.decode(""), e);
			}
			try {
				if (ins != null) {
					ins.close();
				}
			} catch (Throwable e) {
				Logger2.logError(StringDecoder.decode(""), StringDecoder.decode(""), e);
			}
		}
		// Reached only after an exception while reading; the caller gets null, not a partial
		// string.
		return null;
		
	}
	
	
	
}
