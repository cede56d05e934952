/*
 * Reads text lines from a stream through a fixed byte buffer, taking either LF or CR LF as the
 * line end. readLine first scans the buffered bytes for LF. When a line runs past the buffer, it
 * copies what it has into a growing output stream and refills until an LF appears. Reads and close
 * both synchronize on the input stream, and close drops the buffer, so later reads throw
 * IOException.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class BufferedLineReader implements Closeable {
    private static final byte CR = (byte) '\r';
    private static final byte LF = (byte) '\n';

    public final Charset charset;
    public final InputStream input;
    public int limit;
    public byte[] buffer;
    public int pos;

    /**
     * A null stream or charset throws NullPointerException, and a negative capacity or any charset
     * other than the bridge handler's content charset throws IllegalArgumentException.
     */
    public BufferedLineReader(InputStream in, int capacity, Charset cs) {
        if ((in == null) || (cs == null)) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (!cs.equals(AdBridgeHandler.CONTENT_CHARSET)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        input = in;
        charset = cs;
        buffer = new byte[capacity];
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return the next line from the input.
     * @throws IOException for underlying {@code InputStream} errors.
     */
    public String readLine() throws IOException {
        synchronized (input) {
            if (buffer == null) {
                throw new IOException(StringDecoder.decode(""));
            }

            // pos >= limit means every buffered byte has been consumed, so the buffer is refilled
            // before scanning, and at end of stream fillBuffer throws EOFException instead of a
            // null line being returned.
            if (pos >= limit) {
                fillBuffer();
            }

            for (int i = pos; i != limit; ++i) {
                if (buffer[i] == LF) {
                    // A CR just before the LF is dropped only when it lies inside the current
                    // line: for bytes "ab\r\n" from pos 0, LF is at 3, endOfLine is 2 and the line
                    // is "ab".
                    int endOfLine = ((i != pos) && (buffer[i - 1] == CR) ? i - 1 : i);
                    String res = new String(buffer, pos, endOfLine - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            class AnonymousByteArrayOutputStream extends ByteArrayOutputStream {

                AnonymousByteArrayOutputStream(int size) {
                    super(size);
                }

                @Override
                public String toString() {
                    int length;
                    // A line split across refills can have its CR and LF in different fills, so a
                    // trailing CR is trimmed here from the collected bytes.
                    if (count > 0 && buf[count - 1] == CR) {
                        length = count - 1;
                    } else {
                        length = count;
                    }
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            }

            // The starting size is the leftover bytes plus 80 bytes of room for the rest of the
            // line.
            AnonymousByteArrayOutputStream out = new AnonymousByteArrayOutputStream(
                    (limit - pos) + 80);

            loop:
            while (true) {
                out.write(buffer, pos, limit - pos);
                // Mark unfilled
                limit = -1;
                fillBuffer();

                for (int i = pos; i != limit; ++i) {
                    if (buffer[i] == LF) {
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        break loop;
                    }
                }
            }

            return out.toString();
        }
    }

    public final void fillBuffer() throws IOException {
        // One read fills at most the whole buffer and may return fewer bytes, and limit records
        // how many are valid.
        int result = input.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        limit = result;
    }

    /**
     * Closes the reader by closing the underlying {@code InputStream} and
     * marking this reader as closed.
     *
     * @throws IOException for errors when closing the underlying {@code InputStream}.
     */
    @Override
    public void close() throws IOException {
        synchronized (input) {
            // A second close does nothing because buffer is already null.
            if (buffer != null) {
                buffer = null;
                input.close();
            }
        }
    }
}
