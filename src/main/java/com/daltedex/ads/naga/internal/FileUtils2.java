/*
 * Static helpers with no shared state: a byte-buffer argument check, a MIME type lookup from a
 * URL's file extension, URL decoding, and closing a Closeable while ignoring IOException.
 */
package com.daltedex.ads.naga.internal;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FileUtils2 {

    /**
     * Only validates and returns nothing: a null buffer throws NullPointerException, and a
     * negative offset or a maxLength outside 0..buffer.length throws IllegalArgumentException. The
     * offset is never compared with the buffer length, so offset 100 on a 10-byte buffer passes.
     */
    public static void checkRange(final byte[] buffer, final long offset, final int maxLength) {
        if (buffer == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        if (offset < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else if ((maxLength < 0) || (maxLength > buffer.length)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
    }

    public static String getMimeType(String url) {
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // Returns null when the URL yields no extension; otherwise it returns MimeTypeMap's
        // answer, which is itself null for extensions it does not know.
        String mimeType = TextUtils.isEmpty(extension) ? null : mime.getMimeTypeFromExtension(extension);

        return mimeType;
    }

    public static String urlDecode(String encoded) {
        try {
            // The charset name comes from StringDecoder, and an unsupported-charset failure is
            // rethrown unchecked so callers need no try block.
            return URLDecoder.decode(encoded, StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(StringDecoder.decode(""), e);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op, and IOException from close is dropped, but unchecked
        // exceptions still propagate.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
