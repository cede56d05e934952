/*
 * Downloads a URL into a local file on a background task while serving random-access reads from
 * that same file. The file's name marks its state: a name ending in the suffix tested by
 * isIncomplete is a partial download, which the constructor resumes from the current file length,
 * and any other name is a finished file that is only read. Reads and appends share one
 * RandomAccessFile guarded by lock. Readers waiting past the current end are woken by writeData's
 * notifyAll or poll again. When the task ends, the suffix is dropped if the file length matches
 * the expected total; otherwise the file is emptied.
 */
package com.bytedance.sdk.openadsdk.core.video.mediasource.cache;

import com.bytedance.sdk.a.b.ab;
import com.bytedance.sdk.a.b.z;
import com.bytedance.sdk.openadsdk.core.video.mediasource.DataSourceCache;
import com.bytedance.sdk.openadsdk.executor.PrioritizedTask;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 缓存文件处理
 */
public class FileCacheSource implements CacheSource {

	public File file;
	private RandomAccessFile randomAccessFile;
	private String url;
	private String cacheKey;
	/**
	 * Stays Integer.MIN_VALUE until the response supplies offset plus body length, or until
	 * getContentLength reads it from a finished file.
	 */
	private volatile long contentLength = Integer.MIN_VALUE;
	private final Object lock = new Object();
	/**
	 * Bytes already on disk when the file was opened.
	 */
	private long initialLength = 0;
	private boolean paused;
	private volatile boolean closed = false;

	/**
	 * Set before the download task starts and cleared at its end; read and getContentLength stop
	 * waiting once it is false.
	 */
	private volatile boolean downloading = false;

	private volatile boolean downloadSuccess = false;


	public FileCacheSource(String url, String cacheKey, File file) {
		this.url = url;
		this.cacheKey = cacheKey;
		try {
			this.file = file;
			// True when the name lacks the suffix, a finished file, which is opened without
			// starting a download.
			boolean append = isIncomplete();
			paused = paused;
			randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(append ? "" : ""));
			initialLength = getFileLength();
			if (!append) {
				downloading = true;
				startDownload();
			}
		} catch (IOException e) {
			Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + file + StringDecoder.decode(""));
		}
	}

	/**
	 * 开始下载文件
	 */
	public void startDownload() {
		TaskExecutor.execute(new PrioritizedTask() {
			@Override
			public void run() {
				com.bytedance.sdk.a.b.b response = null;
				InputStream in = null;
				com.bytedance.sdk.a.b.c body = null;
				try {
					// The current file length is the resume offset and is passed into the request
					// together with the URL.
					long offset = getFileLength();
					z httpClient = new z();
					ab request = new ab.a_2().a(StringDecoder.decode(""), StringDecoder.decode("") + offset + StringDecoder.decode("")).a(url).a().d();
					response = httpClient.a(request).a();
					downloadSuccess = response.d();
					body = response.h();
					if (downloadSuccess && body != null) {
						long contentLength = body.b();
						// Expected total is the remaining body plus bytes already on disk; for
						// example, 4000 on disk plus a 6000-byte body gives 10000.
						FileCacheSource.this.contentLength = contentLength + offset;
						in = body.d();
					}
					if (in != null) {
						int readSize = 0;
						int len = 16384;
						long allRead = 0;
						byte[] buffer = new byte[len];
						int read;
						// Fills the 16384-byte buffer across several reads; readSize is how full
						// it is.
						while ((read = in.read(buffer, readSize, len - readSize)) != -1) {
							readSize += read;
							allRead += read;
							// Flushes when the total read is a multiple of 16384 or equals the
							// expected remaining bytes; for example, a 20000-byte body flushes at
							// 16384 and then 3616 bytes at 20000.
							if (allRead % len == 0 || allRead == contentLength - initialLength) {
								// Holding lock keeps readers from seeing a half-written chunk and
								// is needed for the notifyAll inside writeData.
								synchronized (lock) {
									writeData(buffer, readSize);
									readSize = 0;
								}
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Runs on success and failure alike.
					DataSourceCache.remove(cacheKey);
					try {
						if (in != null) {
							in.close();
						}
						if (body != null) {
							body.close();
						}
						if (response != null) {
							response.close();
						}
						// Renames only when the response succeeded and the file holds exactly the
						// expected bytes; any other outcome discards the partial data.
						if (downloadSuccess && getFileLength() == contentLength) {
							completeFile();
						} else {
							reopenFile();
						}
						downloading = false;
						// close() does not close the file while a download runs, so the task
						// closes it here.
						if (closed && randomAccessFile != null) {
							randomAccessFile.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public long getFileLength() throws IOException {
		try {
			return randomAccessFile.length();
		} catch (IOException e) {
			throw new IOException(StringDecoder.decode("") + file, e);
		}
	}

	@Override
	public int read(long position, byte[] buffer, int offset, int size) throws IOException {
		try {
			// At exactly the known total length, reports end of stream at once.
			if (position == contentLength) {
				return -1;
			}
			int available = 0;
			// Repeats until bytes are read, the source is closed, or the download stops with
			// position still past the end, waiting up to 33 ms per round.
			while (!closed) {
				synchronized (lock) {
					long fileLength = getFileLength();
					if (position < fileLength) {
						Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + position + StringDecoder.decode(""));

						randomAccessFile.seek(position);
						// May return fewer than size bytes.
						available = randomAccessFile.read(buffer, offset, size);
					} else {
						Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + position + StringDecoder.decode("") + getFileLength());
						if (!downloading) {
							break;
						}
						// wait releases lock so the download task can append.
						lock.wait(33);
					}
				}
				if (available > 0) {
					return available;
				}
			}
		} catch (IOException e) {
			throw new IOException(String.format(StringDecoder.decode(""), size, offset, getFileLength(), buffer.length), e);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Must be called while holding lock, because notifyAll needs the monitor; it always appends at
	 * the current end of the file.
	 */
	public void writeData(byte[] buffer, int len) throws IOException {
		try {
			randomAccessFile.seek(getFileLength());
			randomAccessFile.write(buffer, 0, len);
			lock.notifyAll();
			Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + getFileLength() + StringDecoder.decode("") + len);
		} catch (IOException e) {
			throw new IOException(String.format(StringDecoder.decode(""), len, randomAccessFile, buffer.length), e);
		}
	}

	@Override
	public void close() throws IOException {
		try {
			// While downloading, only the flag is set, and the task closes the file when it
			// finishes.
			if (!downloading) {
				randomAccessFile.close();
			}
			closed = true;
		} catch (IOException e) {
			throw new IOException(StringDecoder.decode("") + file, e);
		}
	}

	private void reopenFile() throws IOException {
		// Leaves a file without the suffix untouched.
		if (isIncomplete()) {
			return; //已完成，不再进行处理
		}
		try {
			synchronized (lock) {
				// Deletes the partial data and reopens an empty file at the same path.
				file.delete();
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(""));
			}
		} catch (IOException e) {
			throw new IOException(StringDecoder.decode("") + file, e);
		}
	}

	private void completeFile() throws IOException {
		if (isIncomplete()) {
			return; //已完成，不再进行处理
		}

		try {
			synchronized (lock) {
				String filePath = file.getName();
				// Drops as many trailing characters as the suffix is long, giving the finished
				// name.
				String destPath = filePath.substring(0, (filePath.length() - StringDecoder.decode("").length()));
				File newFile = new File(file.getParentFile(), destPath);
				if (!file.renameTo(newFile)) {
					throw new IOException(StringDecoder.decode("") + file + StringDecoder.decode("") + newFile + StringDecoder.decode(""));
				}
				file = newFile;
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(""));
			}
		} catch (IOException e) {
			throw new IOException(StringDecoder.decode("") + file + StringDecoder.decode(""), e);
		}
	}

	public boolean isIncomplete() {
		return !file.getName().endsWith(StringDecoder.decode(""));
	}

	@Override
	public long getContentLength() throws IOException {
		// For a file without the suffix, the length on disk is the total.
		if (isIncomplete()) {
			contentLength = getFileLength();
		} else {
			synchronized (lock) {
				// Waits in 5 ms steps until the task sets a length or stops, and throws if it
				// stops without one.
				while (contentLength == Integer.MIN_VALUE && downloading) {
					try {
						Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
						lock.wait(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
						throw new IOException(StringDecoder.decode(""));
					}
				}
				if (contentLength == Integer.MIN_VALUE) {
					throw new IOException("download failed: " + file);
				}
			}
		}
		return contentLength;
	}

	@Override
	public boolean isDownloading() {
		return downloading;
	}
}
