/*
 * Buffers event records per event type in a map the caller supplies, writes them as framed records
 * to numbered files under the app's external files directory, and later reads those files back for
 * ReportUtils.processRecords. addMessage groups EventInfo objects by getKey. flushAll hands each
 * group to saveMessages, which picks a file with resolveFilePath and appends under a channel lock
 * on a sidecar file. flushFiles locks each listed file, parses it with readFromFile, forwards the
 * records and deletes the file. Whether payloads are encrypted depends on the UploadManager
 * config, read again on every conversion.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.hunting.matrix_callershow.StringDecoder;
import com.xiaomi.log.Logger2;
import com.xiaomi.push.ByteConverter;
import com.xiaomi.push.CipherUtils;
import com.xiaomi.push.IntBytes;
import com.xiaomi.push.IoUtil;
import com.xiaomi.push.ReportUtils;
import com.xiaomi.stats.BaseInfo;
import com.xiaomi.stats.EventInfo;
import com.xiaomi.upload.UploadManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FileMessageCache implements EventStore {
	/**
	 * for cache messages
	 */

	protected Context context;
	/**
	 * Holds the caller's map by reference. It stays null until setPendingMessages is called, and
	 * while it is null addMessage and flushAll do nothing.
	 */
	private HashMap<String, ArrayList<BaseInfo>> pendingMessages;

	public FileMessageCache(Context context) {
		setContext(context);
	}

	public void deleteFiles(List<String> records) {
		ReportUtils.processRecords(context, records);
	}

	/**
	 * The key is the event type in decimal, so eventType 7 gives "7" and all records of one type
	 * share a group and a file prefix.
	 */
	public static String getKey(BaseInfo info) {
		int type = info.eventType;
		return String.valueOf(type);
	}

	/**
	 * Each non-null message becomes one frame: the 4-byte marker 0xDDCCBBAA, a 4-byte length, then
	 * the payload. A 300-byte payload adds 308 bytes. Each frame is flushed before the next is
	 * built, and an exception ends the rest of the batch.
	 */
	private void writeToFile(BaseInfo[] messages, String fullFileName) {
		if ((null == messages) || (0 >= messages.length)
				|| TextUtils.isEmpty(fullFileName)) {
			return;
		}

		File file = new File(fullFileName);

		BufferedOutputStream bufReader = null;
		try {
			bufReader = new BufferedOutputStream(new FileOutputStream(file,
					true));
			for (BaseInfo info : messages) {
				if (null == info) {
					continue;
				}
				byte[] encryptedBytes = toEncryptedBytes(info.toJsonString());
				// Only payloads of 1 to 4096 bytes are written, the same bounds readFromFile
				// accepts, so a written frame is not rejected on read for its size.
				if ((null == encryptedBytes) || (1 > encryptedBytes.length)
						|| (4096 < encryptedBytes.length)) {
					Logger2.logDebug(StringDecoder.decode(""));
					continue;
				}
				// 0xDDCCBBAA
				bufReader.write(IntBytes.toBytes(0xDDCCBBAA));
				// length of message
				bufReader.write(IntBytes.toBytes(encryptedBytes.length));
				// encryptedBytes
				bufReader.write(encryptedBytes);
				// flush now
				bufReader.flush();
			}

		} catch (Exception e) {
			Logger2.logError(StringDecoder.decode(""), e);
		} finally {
			IoUtil.closeQuietly(bufReader);
		}
	}

	/**
	 * Reads frames from the start and returns the records in order. It stops at the first bad
	 * marker, short read or out-of-range length and keeps what it already has. A file that cannot
	 * be opened yields an empty list, and a record that encodeToString cannot decode is added as
	 * null.
	 */
	private List<String> readFromFile(String fullFileName) {
		List<String> rc = new ArrayList<String>();
		FileInputStream fIn = null;
		try {
			fIn = new FileInputStream(new File(fullFileName));
			// 0xDDCCBBAA 4bytes
			byte eventHead[] = new byte[4];
			byte dataLengthBytes[] = new byte[4];
			byte oneRecordBytes[] = null;
			int readLen = 0;
			while (true) {
				readLen = fIn.read(eventHead);
				if (-1 == readLen) {
					break;
				}
				if (4 != readLen) {
					Logger2.logDebug(StringDecoder.decode(""));
					break;
				}

				int head = IntBytes.toInt(eventHead);
				if ((int) 0xDDCCBBAA != head) {
					Logger2.logDebug(StringDecoder.decode(""));
					break;
				}

				readLen = fIn.read(dataLengthBytes);
				if (-1 == readLen) {
					break;
				}
				if (4 != readLen) {
					Logger2.logDebug(StringDecoder.decode(""));
					break;
				}

				int dataLength = IntBytes.toInt(dataLengthBytes);
				if ((1 <= dataLength) && (4096 >= dataLength)) {
					oneRecordBytes = new byte[dataLength];
					// One read may return fewer bytes than requested, and any shortfall ends
					// parsing.
					readLen = fIn.read(oneRecordBytes);
					if (dataLength != readLen) {
						Logger2.logDebug(StringDecoder.decode(""));
						break;
					}
					rc.add(encodeToString(oneRecordBytes));
				} else {
					Logger2.logDebug(StringDecoder.decode(""));
					break;
				}
			}
		} catch (Exception e) {
			Logger2.logError(e);
		} finally {
			IoUtil.closeQuietly(fIn);
		}
		return rc;
	}



	/**
	 * Tries base plus "0" through "99" and returns the first path that isFileAvailable accepts, so
	 * event type 3 gives ".../30" up to ".../399". It returns null if the directory is unavailable
	 * or none of the 100 paths qualify.
	 */
	private String resolveFilePath(BaseInfo eventInfo) {
		File fileBase = context.getExternalFilesDir(StringDecoder.decode(""));
		String key = getKey(eventInfo);
		if (null == fileBase) {
			return null;
		}
		String base = fileBase.getAbsolutePath() + File.separator + key;
		String tmpFile = null;
		for (int i = 0; i < 100; ++i) {
			tmpFile = base + i;
			if (ReportUtils.isFileAvailable(context, tmpFile)) {
				return tmpFile;
			}
		}
		return null;
	}

	/**
	 * With encryption on, the bytes are Base64-encoded without wrapping and then encrypted with
	 * the parsed secret. The result is null for a missing secret, a key or payload of one byte or
	 * less, or a cipher error, and writeToFile then skips that record.
	 */
	public byte[] toEncryptedBytes(String logInfoString) {

		if (TextUtils.isEmpty(logInfoString)) {
			return null;
		}

		if (!UploadManager.getInstance(context).getConfig().isEncryptionEnabled()) {
			return ByteConverter.stringToBytes(logInfoString);
		}
		String secret = ReportUtils.getSecret(context);
		byte[] originalData = ByteConverter.stringToBytes(logInfoString);
		if (TextUtils.isEmpty(secret) || (null == originalData)
				|| (1 >= originalData.length)) {
			return null;
		}

		byte[] key = ReportUtils.parseKey(secret);

		if (null == key || 1 >= key.length) {
			return null;
		}
		byte[] result = originalData;

		try {
			result = Base64.encode(result, Base64.NO_WRAP);
			result = CipherUtils.encrypt(key, result);
		} catch (Exception e) {
			Logger2.logError(e);
			result = null;
		}
		return result;
	}

	/**
	 * Reverses toEncryptedBytes by decrypting and then Base64-decoding. The records are only read
	 * correctly if the encryption setting matches the one used when they were written.
	 */
	public String encodeToString(byte[] data) {
		if ((null == data) || (1 > data.length)) {
			return null;
		}
		UploadManager configManager = UploadManager.getInstance(context);
		if (!configManager.getConfig().isEncryptionEnabled()) {
			return ByteConverter.bytesToString(data);
		}

		String secret = ReportUtils.getSecret(context);
		if (TextUtils.isEmpty(secret)) {
			return null;
		}

		byte[] key = ReportUtils.parseKey(secret);
		if (null == key || 1 > key.length) {
			return null;
		}

		byte[] result;
		try {
			result = CipherUtils.decrypt(key, data);
			result = Base64.decode(result, Base64.NO_WRAP);
			return ByteConverter.bytesToString(result);
		} catch (InvalidAlgorithmParameterException e) {
			Logger2.logError(e);
		} catch (NoSuchAlgorithmException e) {
			Logger2.logError(e);
		} catch (InvalidKeyException e) {
			Logger2.logError(e);
		} catch (NoSuchPaddingException e) {
			Logger2.logError(e);
		} catch (BadPaddingException e) {
			Logger2.logError(e);
		} catch (IllegalBlockSizeException e) {
			Logger2.logError(e);
		}
		return null;
	}

	/**
	 * For each listed file, this locks a sidecar named from the file's path, reads the records,
	 * passes them on and deletes the file. The finally block releases the lock and removes the
	 * sidecar even after an error, and if locking fails the data file stays.
	 */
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
		FileLock lock = null;
		RandomAccessFile lockFile = null;
		File locksFile = null;

		for (File file : files) {
			try {
				if (null == file) {
					continue;
				}

				String filePath = file.getAbsolutePath();
				String lockPath = filePath
						+ StringDecoder.decode("");
				locksFile = new File(lockPath);
				IoUtil.ensureFile(locksFile);
				lockFile = new RandomAccessFile(locksFile,
						StringDecoder.decode(""));
				FileChannel filChannel = lockFile.getChannel();
				lock = filChannel.lock();
				events = readFromFile(filePath);
				deleteFiles(events);
				file.delete();
			} catch (Exception e) {
				Logger2.logError(e);
			} finally {
				if ((null != lock) && lock.isValid()) {
					try {
						lock.release();
					} catch (IOException e) {
						Logger2.logError(e);
					}
				}
				IoUtil.closeQuietly(lockFile);
				if (null != locksFile) {
					locksFile.delete();
				}
			}
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void setPendingMessages(
			HashMap<String, ArrayList<BaseInfo>> pendingMessages) {
		this.pendingMessages = pendingMessages;
	}

	/**
	 * The file is chosen from messages[0] only, so a batch must share one event type, which
	 * flushAll ensures by grouping. An empty batch or a null first element is dropped whole.
	 */
	public void saveMessages(BaseInfo[] messages) {
		if (null == messages || 0 >= messages.length) {
			return;
		}

		if (null == messages[0]) {
			return;
		}
		String fileName = resolveFilePath(messages[0]);
		if (TextUtils.isEmpty(fileName)) {
			return;
		}

		FileLock lock = null;
		RandomAccessFile lockFile = null;
		try {
			File locksFile = new File(fileName
					+ StringDecoder.decode(""));
			IoUtil.ensureFile(locksFile);
			lockFile = new RandomAccessFile(locksFile,
					StringDecoder.decode(""));
			// get lock
			FileChannel filChannel = lockFile.getChannel();
			lock = filChannel.lock();
			for (BaseInfo info : messages) {
				if (null == info) {
					continue;
				}
				// Separate calls mean an exception on one record does not stop the others.
				writeToFile(new BaseInfo[] { info }, fileName);
			}
		} catch (Exception e) {
			Logger2.logError(e);
		} finally {
			if ((null != lock) && lock.isValid()) {
				try {
					lock.release();
				} catch (IOException e) {
					Logger2.logError(e);
				}
			}
			IoUtil.closeQuietly(lockFile);
		}
	}

	/**
	 * The map is cleared after every save attempt, so a group whose save failed is not retried.
	 */
	@Override
	public void flushAll() {
		if (null == pendingMessages) {
			return;
		}
		if (0 < pendingMessages.size()) {
			for (String key : pendingMessages.keySet()) {
				ArrayList<BaseInfo> value = pendingMessages.get(key);
				if ((null == value) || (0 >= value.size())) {
					continue;
				}
				BaseInfo[] messages = new BaseInfo[value.size()];
				messages = value.toArray(messages);
				saveMessages(messages);
			}
		}
		pendingMessages.clear();
	}

	/**
	 * A list created here is put back under its key, so records of a type accumulate in arrival
	 * order.
	 */
	@Override
	public void addMessage(BaseInfo info) {
		if (!(info instanceof EventInfo)) {
			return;
		}
		if (null == pendingMessages) {
			return;
		}
		EventInfo eventInfo = (EventInfo) info;
		String key = getKey(eventInfo);
		ArrayList<BaseInfo> value = pendingMessages.get(key);
		if (null == value) {
			value = new ArrayList<BaseInfo>();
		}
		value.add(eventInfo);
		pendingMessages.put(key, value);
	}

}
