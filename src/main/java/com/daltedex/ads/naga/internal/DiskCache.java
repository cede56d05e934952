/*
 * Byte and stream cache backed by a DiskLruCache that holds one value per key, opened with version
 * 1 and a total limit of maxSize. Reads open a Snapshot and close it in every path. Writes go
 * through an Editor, which is committed, or discarded with the key removed when it reports errors,
 * and aborted if anything throws. Failures are swallowed, so lookups return false or null and
 * writes return false, and a caller cannot tell a miss from an I/O error.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache implements Cache, Closeable {
    public DiskLruCache diskLruCache;

    public DiskCache(File cacheDir, long maxSize) throws IOException {
        // A value count of 1 means every entry has exactly one stream, always read and written at
        // index 0.
        diskLruCache = DiskLruCache.open(cacheDir, 1, 1, maxSize);
    }

    @Override
    public boolean contains(String key) {
        // Any Throwable raised during the lookup counts as a miss.
        boolean contains = false;
        try {
            if (diskLruCache != null) {
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                contains = snapshot != null;
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        } catch (Throwable ignored) {
        }
        return contains;
    }

    @Override
    public String getFilePath(String key) {
        if (diskLruCache != null) {
            // The path is built from the cache directory, the key and a decoded suffix; whether
            // the file exists is not checked.
            return diskLruCache.directory + File.separator
                    + key + StringDecoder.decode("") + "";
        } else {
            return null;
        }
    }

    @Override
    public byte[] getBytes(String key) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            // diskLruCache is not null-checked here; a NullPointerException is caught below and
            // the method returns null.
            snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                InputStream in = snapshot.ins[0];
                if (in != null) {
                    // The buffer is sized from the stored length. For a 10-byte entry, a first
                    // read of 6 bytes leaves writePos 6 and remainingSize 4, so the next read asks
                    // for 4 bytes at offset 6.
                    int remainingSize = (int) snapshot.lengths[0];
                    byte[] buffer = new byte[remainingSize];
                    in = new BufferedInputStream(in);
                    int writePos = 0;
                    try {
                        int read;
                        do {
                            read = in.read(buffer, writePos, remainingSize);
                            // If the stream ends early, the loop stops and the buffer is returned
                            // with its unread tail left as zeros.
                            if (read == -1) {
                                break;
                            }
                            writePos += read;
                            remainingSize -= read;
                        } while (remainingSize > 0);
                    } finally {
                        // The input stream is closed before the finally block below closes the
                        // snapshot.
                        NagaUtils.closeSilently(in);
                    }
                    return buffer;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        if (diskLruCache != null) {
            diskLruCache.close();
        }
    }

    @Override
    public boolean putBytes(String key, byte[] bytes) {
        return putStream(key, new ByteArrayInputStream(bytes));
    }

    @Override
    public boolean putStream(String key, InputStream in) {
        if (diskLruCache == null) {
            return false;
        }
        DiskLruCache.Editor editor = null;
        try {
            // A null editor means no edit could be started, and the write reports false.
            editor = diskLruCache.edit(key, -1);
            if (editor == null) {
                return false;
            }
            OutputStream out = new BufferedOutputStream(editor.newOutputStream(0));
            // A null input stream commits an empty value.
            if (in != null) {
                byte buffer[] = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // The output is flushed and closed before completeEdit, so the bytes are in the file
            // when the edit is committed or discarded.
            out.flush();
            out.close();
            diskLruCache.flush();
            if (editor.hasErrors) {
                // An edit that reported errors is discarded and the key is removed, so no partial
                // value remains readable.
                diskLruCache.completeEdit(editor, false);
                diskLruCache.remove(key);
            } else {
                diskLruCache.completeEdit(editor, true);
            }
            return true;
        } catch (Exception ignored) {
            // abort releases the editor so a later edit of the same key can start; an IOException
            // from abort is ignored.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignore) {
                }
            }
        }
        return false;
    }
}
