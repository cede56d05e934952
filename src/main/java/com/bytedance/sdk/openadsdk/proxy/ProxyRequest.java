/*
 * Parses the head of an HTTP-style request that reaches the local proxy, and builds the query
 * string such requests carry. parse reads the request line and headers up to the first blank line.
 * RequestInfo.parse then takes the host, path, flag and extra entries from the URL query, and an
 * optional byte range from the headers. buildUrl goes the other way: it encodes a URL, an id and a
 * list of backups into one query, capped at 3072 characters by dropping trailing backups. Each
 * malformed part is reported as the nested ParseException.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache4.HttpUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProxyRequest {

    public final RequestLine requestLine;
    public final List<HeaderLine> headers;
    public final RequestInfo requestInfo;

    public ProxyRequest(RequestLine requestLine, List<HeaderLine> headers, RequestInfo requestInfo) {
        this.requestLine = requestLine;
        this.headers = headers;
        this.requestInfo = requestInfo;
    }

    /**
     * Reads lines until the first empty line; readLine returns null at end of stream, which
     * TextUtils.isEmpty also treats as empty, so a truncated head simply ends the loop. The first
     * line becomes the request line and every later line a header, each trimmed first. The stream
     * is read only up to the blank line, although the BufferedReader may buffer further bytes.
     * Throws ParseException when no line was read, or when any line or the query is malformed.
     */
    public static ProxyRequest parse(InputStream is) throws IOException, ParseException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is, HttpUtils.charset));
        String line;
        RequestLine requestLine = null;
        List<HeaderLine> headers = new ArrayList<>();
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            line = line.trim();
            if (requestLine == null) {
                requestLine = RequestLine.parse(line);
            } else {
                headers.add(HeaderLine.parse(line));
            }
        }
        if (requestLine == null)
            throw new ParseException(StringDecoder.decode(""));
        return new ProxyRequest(requestLine, headers, RequestInfo.parse(requestLine, headers));
    }

    /**
     * Returns null when even a single backup still gives a query over 3072 characters. It removes
     * entries from the caller's list, so the list that is passed in is shortened as a side effect.
     * Example: with three backups and a 3500-character result, the third backup is dropped and the
     * query rebuilt; if it is still too long, the second is dropped; if it is still too long with
     * one left, null is returned.
     */
    static String buildUrl(String url, String id, List<String> backups) {
        String result = null;
        StringBuilder builder = new StringBuilder(512);
        do {
            // result is null only on the first pass, so the first query is always built from the
            // full list.
            if (null != result) {
                if (backups.size() == 1)
                    return null;
                backups.remove(backups.size() - 1);
            }
            result = appendQuery(builder, url, id, backups);
        } while (result.length() > 3072);
        return result;
    }

    /**
     * Reuses the caller's builder, clearing it first so each retry in buildUrl starts empty. Each
     * backup is written with its list position as part of its key, so positions are 0 to size-1 in
     * list order.
     */
    private static String appendQuery(StringBuilder builder, String url, String id, List<String> backups) {
        builder.delete(0, builder.length());
        builder.append(StringDecoder.decode(""));
        builder.append(StringDecoder.decode(""));
        builder.append(Uri.encode(url));
        builder.append(StringDecoder.decode(""));
        builder.append(StringDecoder.decode(""));
        builder.append(StringDecoder.decode(""));
        builder.append(Uri.encode(id));
        int size = backups.size();
        for (int index = 0; index < size; index++) {
            builder.append(StringDecoder.decode(""));
            builder.append(StringDecoder.decode(""));
            builder.append(index);
            builder.append(StringDecoder.decode(""));
            builder.append(Uri.encode(backups.get(index)));
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + requestLine + StringDecoder.decode("") + headers + StringDecoder.decode("") + requestInfo + "";
    }

    static final class RequestInfo {

        final int flag;
        final String host;
        final String path;
        final int rangeStart;
        final int rangeEnd;
        final String rangeHeader;
        final List<String> extraHeaders;

        private RequestInfo(int flag, String host, String path, int rangeStart, int rangeEnd, String rangeHeader, List<String> extraHeaders) {
            this.flag = flag;
            this.host = host;
            this.path = path;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.rangeHeader = rangeHeader;
            this.extraHeaders = extraHeaders;
        }

        /**
         * Throws if the URL has no query marker, if host or path is missing or empty, if no extra
         * entry is present, or if a range header is malformed.
         */
        static RequestInfo parse(RequestLine requestLine, List<HeaderLine> headers) throws ParseException {
            final int queryStart = requestLine.url.indexOf(StringDecoder.decode(""));
            if (queryStart == -1)
                throw new ParseException(StringDecoder.decode("") + requestLine.url);
            int flag = 0;
            String host = null;
            String path = null;
            List<String> extraHeaders = new ArrayList<>();
            // Parameters that do not split into exactly two parts are silently ignored. Repeated
            // host or path keys keep the last value. Extra entries are kept in query order.
            String[] querys = requestLine.url.substring(queryStart + 1).split(StringDecoder.decode(""));
            for (String query : querys) {
                String[] ss = query.split(StringDecoder.decode(""));
                if (ss.length == 2) {
                    if (StringDecoder.decode("").equals(ss[0])) {
                        host = Uri.decode(ss[1]);
                    } else if (StringDecoder.decode("").equals(ss[0])) {
                        path = Uri.decode(ss[1]);
                    } else if (ss[0].startsWith(StringDecoder.decode(""))) {
                        extraHeaders.add(Uri.decode(ss[1]));
                    } else if (StringDecoder.decode("").equals(ss[0])) {
                        // flag becomes 1 only when the value parses to exactly 1; any other value
                        // leaves it at 0.
                        if (HttpUtils.parseInt(ss[1]) == 1) {
                            flag = 1;
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path))
                throw new ParseException(StringDecoder.decode("") + requestLine.url);

            String rangeHeader = null;
            int rangeStart = 0;
            int rangeEnd = 0;
            if (headers != null) {
                // If several headers match the range name, each is validated in turn and the last
                // one wins, overwriting rangeStart, rangeEnd and rangeHeader.
                for (HeaderLine line : headers) {
                    if ((line != null) && StringDecoder.decode("").equalsIgnoreCase(line.name)) {
                        int index = line.value.indexOf(StringDecoder.decode(""));
                        if (index == -1)
                            throw new ParseException(StringDecoder.decode("") + line.value);
                        // The text before the separator must equal the expected range unit,
                        // ignoring case and surrounding spaces.
                        String type = line.value.substring(0, index).trim();
                        if (!StringDecoder.decode("").equalsIgnoreCase(type))
                            throw new ParseException(StringDecoder.decode("") + line.value);
                        String rangeString = line.value.substring(index + 1);
                        if (rangeString.contains(StringDecoder.decode("")))
                            throw new ParseException(StringDecoder.decode("") + line.value);
                        index = rangeString.indexOf(StringDecoder.decode(""));
                        if (index == -1)
                            throw new ParseException(StringDecoder.decode("") + line.value);
                        // An empty start leaves rangeStart at 0 and an empty end leaves rangeEnd
                        // at 0, so an open-ended range is stored with rangeEnd 0. The order check
                        // runs only when an end is given; for example, start 500 and end 100
                        // throws.
                        String start = rangeString.substring(0, index).trim();
                        String end = rangeString.substring(index + 1).trim();
                        try {
                            if (start.length() > 0) {
                                rangeStart = Integer.parseInt(start);
                            }
                            if (end.length() > 0) {
                                rangeEnd = Integer.parseInt(end);
                                if (rangeStart > rangeEnd) {
                                    throw new ParseException(StringDecoder.decode("") + line.value);
                                }
                            }

                        } catch (NumberFormatException e) {
                            throw new ParseException(StringDecoder.decode("") + line.value);
                        }
                        rangeHeader = line.value;
                    }
                }
            }
            if (extraHeaders.isEmpty())
                throw new ParseException(StringDecoder.decode("") + requestLine.url);

            return new RequestInfo(flag, host, path, rangeStart, rangeEnd, rangeHeader, extraHeaders);
        }

        @Override
        public String toString() {
            return StringDecoder.decode("") + flag + StringDecoder.decode("") + host + "" + StringDecoder.decode("") + path + "" + StringDecoder.decode("") + rangeStart + StringDecoder.decode("") + rangeEnd + StringDecoder.decode("") + extraHeaders + "";
        }
    }

    public static final class HeaderLine {

        public final String name;
        public final String value;

        public HeaderLine(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Splits at the first separator only, so the value may itself contain the separator. The
         * name and value are each trimmed and must not be empty.
         */
        static HeaderLine parse(String str) throws ParseException {
            int index = str.indexOf(StringDecoder.decode(""));
            if (index == -1)
                throw new ParseException(StringDecoder.decode("") + str);
            String name = str.substring(0, index).trim();
            String value = str.substring(index + 1).trim();
            if ((name.length() == 0) || (value.length() == 0))
                throw new ParseException(StringDecoder.decode("") + str);
            return new HeaderLine(name, value);
        }

        @Override
        public String toString() {
            return StringDecoder.decode("") + name + "" + StringDecoder.decode("") + value + "";
        }
    }

    static final class RequestLine {

        final String method;
        final String url;
        final String protocol;

        private RequestLine(String method, String url, String protocol) {
            this.method = method;
            this.url = url;
            this.protocol = protocol;
        }

        /**
         * Uses the first and last space, so the URL between them may itself contain spaces. At
         * least two distinct spaces are needed. Example: "GET /x HTTP/1.1" gives index 3 and
         * lastIndex 6, hence method "GET", URL "/x" and protocol "HTTP/1.1".
         */
        static RequestLine parse(String str) throws ParseException {
            int index = str.indexOf(' ');
            if (index == -1)
                throw new ParseException(StringDecoder.decode("") + str);
            int lastIndex = str.lastIndexOf(' ');
            if (lastIndex <= index)
                throw new ParseException(StringDecoder.decode("") + str);

            String method = str.substring(0, index).trim();
            String url = str.substring(index + 1, lastIndex).trim();
            String protocol = str.substring(lastIndex + 1).trim();

            if ((method.length() == 0) || (url.length() == 0) || (protocol.length() == 0))
                throw new ParseException(StringDecoder.decode("") + str);

            return new RequestLine(method, url, protocol);
        }

        @Override
        public String toString() {
            return StringDecoder.decode("") + method + "" + StringDecoder.decode("") + url + "" + StringDecoder.decode("") + protocol + "";
        }
    }

    static final class ParseException extends Exception {

        ParseException(String message) {
            super(message);
        }
    }
}
