/*
 * Small static helpers: a random reordering of a collection, a quiet close, an elapsed-time
 * timeout test, and in-memory reading, GZIP compression and decompression of bytes. The byte
 * helpers work on arrays and close only the streams they create, so a stream passed in stays open
 * for the caller.
 */
package cn.jiguang.util;

import android.os.SystemClock;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CommonUtils2 {

    public static <T> LinkedList<T> shuffleList(Collection<T> srcList) {
        LinkedList<T> result = new LinkedList<T>();
        // A null collection is treated as empty, so every call returns a new list.
        int count = srcList != null ? srcList.size() : 0;
        if (count == 0) {
            return result;
        }
        if (count == 1) {
            result.addAll(srcList);
            return result;
        }
        Random random = new SecureRandom();
        int i = 0;
        for (T obj : srcList) {
            // Each element goes to a random index from 0 up to the current size, which shuffles
            // the list as it is built; e.g. the second element lands at index 0 or 1, before or
            // after the first.
            result.add(random.nextInt(++i), obj);
        }
        return result;
    }

    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {}
    }
    
    public static boolean isTimeout(final long timestamp, final long duration) {
        if (duration <= 0) {
            throw new AssertionError(); 
        }
        final long now = SystemClock.elapsedRealtime();
        // A non-positive timestamp, one at or after the current elapsed-realtime reading, or one
        // older than duration all count as timed out; e.g. timestamp 1000 and duration 500 give
        // false at now 1200 and true at now 900 or 1600.
        if (timestamp <= 0) {
            return true;
        } else if (now <= timestamp) {
            return true;
        } else if (now > timestamp + duration) {
            return true;
        }
        return false;
    }

    
    public static byte[] readStream(final InputStream is) throws IOException {
        if (is == null) {
            throw new IOException(StringDecoder.decode(""));
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            // Reads 1 KB chunks until end of stream; the input is not closed here.
            for (int count; (count = is.read(buff)) != -1;) {
                out.write(buff, 0, count);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(out);
        }
    }

    public static byte[] gzipCompress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            // Null or empty input comes back as the same array, uncompressed.
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutput = null;
        try {
            gzipOutput = new GZIPOutputStream(out);
            gzipOutput.write(data);
            // Closing the GZIP stream before toByteArray writes the remaining deflated bytes and
            // the GZIP trailer; without it the result would be cut short.
            gzipOutput.close();
            return out.toByteArray();
        } finally {
            closeQuietly(out);
            closeQuietly(gzipOutput);
        }
    }

    public static byte[] gzipDecompress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gzipInput = null;
        try {
            // The constructor reads the GZIP header, so data that is not GZIP fails here with an
            // IOException.
            gzipInput = new GZIPInputStream(in);
            byte[] buff = new byte[256];
            for (int count; (count = gzipInput.read(buff)) >= 0;) {
                out.write(buff, 0, count);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            closeQuietly(gzipInput);
        }
    }
}
