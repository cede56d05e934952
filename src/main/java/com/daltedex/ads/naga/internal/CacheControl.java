/*
 * Parses a block of header text into a max-age value and one directive string, each captured by a
 * regular expression. parse reads lines from a stream up to the first empty line, joins them with
 * newlines and passes them to the constructor. The constructor derives maxAge, hasMaxAge and value
 * from that text.
 */
package com.daltedex.ads.naga.internal;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheControl {

    /**
     * Both patterns are read through capture group 1 in the parse methods below.
     */
    public static final Pattern MAX_AGE_PATTERN = Pattern.compile(StringDecoder.decode(""));
    public static final Pattern DIRECTIVE_PATTERN = Pattern.compile(StringDecoder.decode(""));

    public final String value;
    public final boolean hasMaxAge;
    public final long maxAge;

    public CacheControl(String value) {
        NagaUtils.requireNonNull(value);
        long duration = parseMaxAge(value);
        // A missing max-age parses as -1, which gives maxAge 0 and hasMaxAge false. An explicit 0
        // also gives maxAge 0, but hasMaxAge true.
        this.maxAge = Math.max(0L, duration);
        this.hasMaxAge = duration >= 0L;
        // parseDirective throws IllegalArgumentException when nothing matches, so text without a
        // directive cannot produce an object.
        this.value = parseDirective(value);
    }

    // Reads header lines up to the first empty line.
    public static CacheControl parse(InputStream inputStream) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StringDecoder.decode("")));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = br.readLine();
                // isEmpty is true for null as well, so the end of the stream also ends the read.
                if (TextUtils.isEmpty(line)) {
                    return new CacheControl(sb.toString());
                }
                sb.append(line);
                sb.append('\n');
            }
        } catch (Throwable e) {
            // Any error, including a checked IOException, is rethrown as it is, without wrapping.
            throw sneakyThrow(e);
        }
    }

    public final String parseDirective(String raw) {
        Matcher matcher = DIRECTIVE_PATTERN.matcher(raw);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            throw new IllegalArgumentException(StringDecoder.decode("") + raw + StringDecoder.decode(""));
        }
    }

    public final long parseMaxAge(String raw) {
        long result = -1L;
        Matcher matcher = MAX_AGE_PATTERN.matcher(raw);
        if (matcher.find()) {
            // parseLong throws NumberFormatException when the captured digits exceed the range of
            // a long.
            result = Long.parseLong(matcher.group(1));
        }
        return result;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + this.maxAge + StringDecoder.decode("") + this.hasMaxAge + StringDecoder.decode("") + this.value + "";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
