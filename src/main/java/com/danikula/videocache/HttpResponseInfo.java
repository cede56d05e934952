/*
 * Reads the header block of an HTTP response from a stream and pulls range, content type and
 * chunked-transfer details out of it with precompiled regular expressions. parse collects lines up
 * to the first empty one, then the private constructor runs each field parser over the joined
 * text. hasRange and resumable are derived from the parsed range start, and headers with no
 * content-type match are rejected with IllegalArgumentException.
 */
package com.danikula.videocache;

import android.text.TextUtils;
import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HttpResponseInfo {

    private static final Logger logger = LoggerFactory.getLogger(StringDecoder.decode(""));
    private static final Pattern rangePattern = Pattern.compile(StringDecoder.decode(""));
    private static final Pattern contentTypePattern = Pattern.compile(StringDecoder.decode(""));
    private static final Pattern chunkedPattern = Pattern.compile(StringDecoder.decode(""));
    private static boolean debugEnabled = Log.isLoggable(StringDecoder.decode(""), Log.DEBUG);

    public final boolean hasRange;
    public long rangeStart;
    public long rangeEnd;
    public String contentType;
    public boolean resumable;
    public boolean chunked;

    private HttpResponseInfo(String rawResponse) {
        Preconditions.checkNotNull(rawResponse);
        this.rangeStart = parseRangeStart(rawResponse);
        this.rangeEnd = parseRangeEnd(rawResponse);
        // parseRangeStart returns 0 when no range matches, so hasRange is also true then; it is
        // false only for a negative parsed start.
        this.hasRange = rangeStart >= 0;
        this.contentType = parseContentType(rawResponse);
        this.chunked = isChunked(rawResponse);
        // Needs both a chunked match and a start above zero, so a range starting at 0 never counts
        // as resumable.
        this.resumable = chunked && rangeStart > 0;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public static HttpResponseInfo parse(InputStream responseInputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(responseInputStream, StringDecoder.decode("")));
        StringBuilder builder = new StringBuilder();
        String line;
        // TextUtils.isEmpty also treats null as empty, so the loop stops at end of stream even if
        // no blank line arrives.
        while (!TextUtils.isEmpty(line = reader.readLine())) { // headers end with empty line
            builder.append(line).append('\n');
        }
        if (debugEnabled) {
            logger.warn(StringDecoder.decode("") + builder.toString());
        }
        return new HttpResponseInfo(builder.toString());
    }

    private long parseRangeStart(String rawResponse) {
        Matcher matcher = rangePattern.matcher(rawResponse);
        // Group 1 is the range start, and no match gives 0; a non-numeric group throws
        // NumberFormatException here, while parseRangeEnd catches it.
        return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
    }

    private long parseRangeEnd(String rawResponse) {
        try {
            Matcher matcher = rangePattern.matcher(rawResponse);
            // Group 2 is the range end; no match, or a group that is missing or not a number,
            // gives -1.
            return matcher.find() ? Long.parseLong(matcher.group(2)) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String parseContentType(String rawResponse) {
        Matcher matcher = contentTypePattern.matcher(rawResponse);
        // A content type is mandatory, and the exception message carries the whole raw header
        // text.
        if (!matcher.find()) {
            throw new IllegalArgumentException(StringDecoder.decode("") + rawResponse + StringDecoder.decode(""));
        }
        return matcher.group(1);
    }

    private boolean isChunked(String rawResponse) {
        Matcher matcher = chunkedPattern.matcher(rawResponse);
        // A match anywhere in the header text counts as chunked.
        return matcher.find();
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + contentType + "" + StringDecoder.decode("") + rangeStart +
                StringDecoder.decode("") + rangeEnd + StringDecoder.decode("") + hasRange + StringDecoder.decode("") + resumable + StringDecoder.decode("") + chunked + "";
    }

}
