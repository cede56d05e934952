/*
 * Converts Date values to and from JSON strings using a list of DateFormat objects built at
 * construction. Writing always formats with the first entry, the US-locale format. Reading tries
 * every entry in order, then ISO 8601, and wraps the result in the requested Date, java.sql.Date
 * or Timestamp type. DateFormat instances keep internal state, so every use of the shared list is
 * synchronized on the list itself. Only those three classes are accepted as the target type.
 */
package com.bytedance.sdk.openadsdk.preload.a;

import com.bytedance.sdk.openadsdk.preload.a.b.a.a.ISO8601Utils;
import com.bytedance.sdk.openadsdk.preload.a.b.e;
import com.bytedance.sdk.openadsdk.preload.a.b.j;
import com.bytedance.sdk.openadsdk.preload.json.writer.JsonWriter;
import com.bytedance.sdk.openadsdk.preload.json.writer.JsonReader;
import com.bytedance.sdk.openadsdk.preload.json.writer.JsonToken;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class DateTypeAdapter extends TypeAdapter<Date> {
    /**
     * Order matters: index 0 is the US-locale format used by writeDate and toString, and later
     * entries serve only as parse fallbacks.
     */
    private final List<DateFormat> formats = new ArrayList<DateFormat>();
    private final Class<? extends Date> type;

    @Override public Date read(JsonReader in) throws IOException {
        return readDate(in);
    }

    @Override public void write(JsonWriter out, Date value) throws IOException {
        writeDate(out, value);
    }

    /**
     * Example: with a French default locale, the list holds the US format and then the French one;
     * under a US default it holds only the US format. A further entry from j.a is added only when
     * e.b() is true.
     */
    public DateTypeAdapter(Class<? extends Date> type, int dateStyle, int timeStyle) {
        this.type = checkDateType(type);
        formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            formats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }
        if (e.b()) {
            formats.add(j.a(dateStyle, timeStyle));
        }
    }

    /**
     * Builds the same list order from a pattern, with no extra entry. An invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException.
     */
    DateTypeAdapter(Class<? extends Date> type, String datePattern) {
        this.type = checkDateType(type);
        formats.add(new SimpleDateFormat(datePattern, Locale.US));
        if (!Locale.getDefault().equals(Locale.US)) {
            formats.add(new SimpleDateFormat(datePattern));
        }
    }

    /**
     * Rejects any other Date subclass. This is why the final else in readDate, which throws
     * AssertionError, cannot be reached.
     */
    private static Class<? extends Date> checkDateType(Class<? extends Date> type) {
        if (type != Date.class && type != java.sql.Date.class && type != Timestamp.class) {
            throw new IllegalArgumentException(StringDecoder.decode("") + Date.class + StringDecoder.decode("") + Timestamp.class + StringDecoder.decode("")
                    + java.sql.Date.class + StringDecoder.decode("") + type);
        }
        return type;
    }

    public void writeDate(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.f();
            return;
        }
        // The lock keeps two threads from formatting with the shared DateFormat at once.
        synchronized (formats) {
            String dateFormatAsString = formats.get(0).format(value);
            out.b(dateFormatAsString);
        }
    }

    public Date readDate(JsonReader in) throws IOException {
        if (in.f() == JsonToken.i) {
            in.j();
            return null;
        }
        // parseDate returns a Date or throws, so date is never null here; the subclass instances
        // copy only its millisecond value.
        Date date = parseDate(in.h());
        if (type == Date.class) {
            return date;
        } else if (type == Timestamp.class) {
            return new Timestamp(date.getTime());
        } else if (type == java.sql.Date.class) {
            return new java.sql.Date(date.getTime());
        } else {
            throw new AssertionError();
        }
    }


    /**
     * Example: for an ISO 8601 string that no locale format accepts, each parse throws
     * ParseException and is skipped, and ISO8601Utils then parses from position 0. If that fails
     * too, a t is thrown carrying the text and the ISO failure.
     */
    private Date parseDate(String content) {
        synchronized (formats) {
            for (DateFormat dateFormat : formats) {
                try {
                    return dateFormat.parse(content);
                } catch (ParseException ignored) {
                }
            }
            try {
                return ISO8601Utils.parse(content, new ParsePosition(0));
            } catch (ParseException e) {
                throw new t(content, e);
            }
        }
    }


    @Override public String toString() {
        // Describes only the first format: its pattern when it is a SimpleDateFormat, otherwise
        // its class name.
        DateFormat defaultFormat = formats.get(0);
        if (defaultFormat instanceof SimpleDateFormat) {
            return StringDecoder.decode("") + ((SimpleDateFormat) defaultFormat).toPattern() + "";
        } else {
            return StringDecoder.decode("") + defaultFormat.getClass().getSimpleName() + "";
        }
    }
}
