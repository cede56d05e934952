/*
 * Caches CountInfo records keyed by event type and package, merging repeats, and stores them
 * through LockedFileStore in numbered files under the external files directory. addMessage fills
 * the nested map the caller supplies, and flushAll saves each group. flushFiles reads every listed
 * file, deletes it and passes the records to ReportUtils.processRecords.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.xiaomi.log.Logger2;
import com.xiaomi.push.ReportUtils;
import com.xiaomi.stats.BaseInfo;
import com.xiaomi.stats.CountInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class KeyedMessageCache implements CountStore {
	/**
	 * for cache messages
	 */
	protected Context context;

	/**
	 * The outer key comes from getKey and the inner key from LockedFileStore.formatRecord. It
	 * stays null until setNestedMessages is called, and while it is null addMessage and flushAll
	 * do nothing.
	 */
	private HashMap<String, HashMap<String, BaseInfo>> nestedMessages;

	public KeyedMessageCache(Context context) {
		super();
		this.context = context;
	}

	public static String getKey(BaseInfo info) {
		int type = info.eventType;
		String name = info.pkgName;
		return String.valueOf(type) + StringDecoder.decode("") + name;
	}

	/**
	 * If the type is not positive or the name is empty, the key stays empty and the path is the
	 * directory itself, to which findAvailableFile appends an index. The directory is created when
	 * missing.
	 */
	private String getFilePath(BaseInfo info) {
		String key = "";
		int type = info.eventType;
		String name = info.pkgName;
		if ((type > 0) && !TextUtils.isEmpty(name)) {
			key = String.valueOf(type) + StringDecoder.decode("") + name;
		}
		File fileBase = context.getExternalFilesDir(StringDecoder.decode(""));
		if (null == fileBase) {
			Logger2
					.logDebug(StringDecoder.decode(""));
			return null;
		}

		if (!fileBase.exists()) {
			fileBase.mkdirs();
		}
		return new File(fileBase, key).getAbsolutePath();
	}

	/**
	 * Only suffixes 0 through 19 are tried, and null means none qualified.
	 */
	private String findAvailableFile(BaseInfo info) {
		String base = getFilePath(info);
		if (TextUtils.isEmpty(base)) {
			return null;
		}
		String tmpFile = null;
		for (int i = 0; i < 20; ++i) {
			tmpFile = base + i;
			if (ReportUtils.isFileAvailable(context, tmpFile)) {
				return tmpFile;
			}
		}

		return null;
	}

	@Override
	public void flushFiles() {
		ReportUtils.prepareFiles(context,
				StringDecoder.decode(""),
				StringDecoder.decode(""));

		File[] files = ReportUtils.listFiles(context, StringDecoder.decode(""));
		if (null == files || 0 >= files.length) {
			// do nothing
			return;
		}
		List<String> events = null;

		for (File file : files) {
			if (null == file) {
				continue;
			}

			events = LockedFileStore.readRecords(context,
					file.getAbsolutePath());
			// The file is removed right after reading, before processRecords runs.
			file.delete();
			deleteFiles(events);
		}
	}

	@Override
	public void setNestedMessages(
			HashMap<String, HashMap<String, BaseInfo>> nestedMessages) {
		this.nestedMessages = nestedMessages;
	}

	public void deleteFiles(List<String> records) {
		ReportUtils.processRecords(context, records);
	}

	/**
	 * Expects a non-empty array with a non-null first element, which alone picks the file. A group
	 * from flushAll shares type and package.
	 */
	public void saveMessages(BaseInfo[] messages) {
		String fileName = findAvailableFile(messages[0]);
		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		LockedFileStore.saveRecords(fileName, messages);
	}

	@Override
	public void flushAll() {
		if (null == nestedMessages) {
			return;
		}
		if (0 < nestedMessages.size()) {
			for (String key : nestedMessages.keySet()) {
				HashMap<String, BaseInfo> fields = nestedMessages.get(key);
				if ((null == fields) || (0 >= fields.size())) {
					continue;
				}
				BaseInfo[] messages = new BaseInfo[fields.size()];
				messages = fields.values().toArray(messages);
				saveMessages(messages);
			}
		}
		nestedMessages.clear();
	}

	@Override
	public void addMessage(BaseInfo info) {
		if (!(info instanceof CountInfo)) {
			return;
		}
		if (null == nestedMessages) {
			return;
		}
		CountInfo countInfo = (CountInfo) info;
		String key = getKey(countInfo);
		String field = LockedFileStore.formatRecord(countInfo);
		HashMap<String, BaseInfo> fields = nestedMessages.get(key);
		if (null == fields) {
			fields = new HashMap<String, BaseInfo>();
		}
		// A repeated record adds the stored startTime and endTime into the new one, so stored 2
		// and new 3 give 5, and the new object replaces the old.
		CountInfo value = (CountInfo) fields.get(field);
		if (null != value) {
			countInfo.startTime = countInfo.startTime + (value.startTime);
			countInfo.endTime = countInfo.endTime + (value.endTime);
		}
		fields.put(field, countInfo);
		nestedMessages.put(key, fields);
	}

}
