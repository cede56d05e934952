/*
 * Parses an ISO-8601-style date string, starting at a ParsePosition, into a Date. parse walks the
 * text with a moving offset: parseDigitRange reads fixed-width digit fields, matchesCharAt skips
 * optional separators, and indexOfNonDigit finds where a fraction of seconds ends. A bare date is
 * built in the default time zone, while any text after the day requires a time-zone designator.
 * The ParsePosition moves only on success, and every index, number or calendar error is rethrown
 * as a ParseException whose cause is the original exception.
 */
package com.google.gson.internal.date;

import com.hunting.matrix_callershow.StringDecoder;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class IsoDateParser {
    private static final String defaultString;
    /**
     * Shared zone used for a 'Z' designator and for either of the two offset strings compared in
     * parse.
     */
    private static final TimeZone utcTimeZone;

    static {
        defaultString = StringDecoder.decode("");
        utcTimeZone = TimeZone.getTimeZone(StringDecoder.decode(""));
    }

    /**
     * Reads year (4 digits), month (2) and day (2) with optional '-' separators, so both
     * "2020-01-05" and "20200105" work; text too short for a field fails inside parseDigitRange.
     */
    public static Date parse(String orgDate, ParsePosition parsePosition) throws ParseException {
        Exception exception;
        try {
            int offset2;
            int offset = parsePosition.getIndex();
            int offset22 = offset + 4;
            int year = parseDigitRange(orgDate, offset, offset22);
            if (matchesCharAt(orgDate, offset22, '-')) {
                offset22++;
            }
            int offset3 = offset22 + 2;
            int month = parseDigitRange(orgDate, offset22, offset3);
            if (matchesCharAt(orgDate, offset3, '-')) {
                offset3++;
            }
            offset22 = offset3 + 2;
            int day = parseDigitRange(orgDate, offset3, offset22);
            boolean hasT = matchesCharAt(orgDate, offset22, 'T');
            // A 'T' starts a time part; any other trailing text means midnight with a zone, so
            // "2020-01-05Z" takes this branch while "2020-01-05" takes the plain-date return
            // below.
            if (hasT || orgDate.length() > offset22) {
                int hour;
                int minutes;
                int seconds;
                int milliseconds;
                if (hasT) {
                    offset22++;
                    offset3 = offset22 + 2;
                    hour = parseDigitRange(orgDate, offset22, offset3);
                    if (matchesCharAt(orgDate, offset3, ':')) {
                        offset3++;
                    }
                    offset22 = offset3 + 2;
                    minutes = parseDigitRange(orgDate, offset3, offset22);
                    if (matchesCharAt(orgDate, offset22, ':')) {
                        offset22++;
                    }
                    // Seconds are optional: if the text ends, or a zone sign follows the minutes,
                    // seconds and milliseconds stay 0.
                    if (orgDate.length() > offset22) {
                        char c = orgDate.charAt(offset22);
                        if (!(c == 'Z' || c == '+' || c == '-')) {
                            offset3 = offset22 + 2;
                            seconds = parseDigitRange(orgDate, offset22, offset3);
                            // values from 60 to 62 are clamped to 59
                            if (seconds > 59 && seconds < 63) {
                                seconds = 59;
                            }
                            if (matchesCharAt(orgDate, offset3, '.')) {
                                offset22 = offset3 + 1;
                                // The search starts one past the first fraction digit, so at least
                                // one character is always read as a digit; a non-digit there then
                                // fails in parseDigitRange.
                                int next = indexOfNonDigit(orgDate, offset22 + 1);
                                offset2 = Math.min(next, offset22 + 3);
                                offset3 = parseDigitRange(orgDate, offset22, offset2);
                                // Scales the one to three digits read into milliseconds: ".5"
                                // gives 500, ".25" gives 250 and ".123" gives 123.
                                switch (offset2 - offset22) {
                                    case 1:
                                        milliseconds = offset3 * 100;
                                        break;
                                    case 2:
                                        milliseconds = offset3 * 10;
                                        break;
                                    default:
                                        milliseconds = offset3;
                                        break;
                                }
                                // digits beyond the third fraction digit are skipped
                                offset2 = next;
                            } else {
                                milliseconds = 0;
                                offset2 = offset3;
                            }
                        } else {
                            milliseconds = 0;
                            offset2 = offset22;
                            seconds = 0;
                        }
                    } else {
                        milliseconds = 0;
                        offset2 = offset22;
                        seconds = 0;
                    }
                } else {
                    seconds = 0;
                    milliseconds = 0;
                    hour = 0;
                    minutes = 0;
                    offset2 = offset22;
                }
                // A time without a zone designator is rejected, and this check also keeps the
                // charAt below in range.
                if (orgDate.length() <= offset2) {
                    throw new IllegalArgumentException(StringDecoder.decode(""));
                }
                TimeZone timezone;
                char timezoneIndicator = orgDate.charAt(offset2);
                if (timezoneIndicator == 'Z') {
                    timezone = utcTimeZone;
                    offset2++;
                } else {
                    if (!(timezoneIndicator == '+' || timezoneIndicator == '-')) {
                        throw new IndexOutOfBoundsException(StringDecoder.decode("") + timezoneIndicator + StringDecoder.decode(""));
                    }
                    // The offset takes the whole rest of the string, so any text after it becomes
                    // part of the zone ID and parsePosition ends at the string's end.
                    String timezoneOffset = orgDate.substring(offset2);
                    if (timezoneOffset.length() < 5) {
                        timezoneOffset = timezoneOffset + StringDecoder.decode("");
                    }
                    offset2 += timezoneOffset.length();
                    if (StringDecoder.decode("").equals(timezoneOffset) || StringDecoder.decode("").equals(timezoneOffset)) {
                        timezone = utcTimeZone;
                    } else {
                        String id = StringDecoder.decode("") + timezoneOffset;
                        // getTimeZone does not fail on an unknown ID but returns a GMT zone, so
                        // the ID comparison below is what rejects offsets the platform could not
                        // map.
                        timezone = TimeZone.getTimeZone(id);
                        String act = timezone.getID();
                        if (!(act.equals(id) || act.replace(StringDecoder.decode(""), "").equals(id))) {
                            throw new IndexOutOfBoundsException(StringDecoder.decode("") + id + StringDecoder.decode("") + timezone.getID());
                        }
                    }
                }
                Calendar calendar = new GregorianCalendar(timezone);
                // With lenient mode off, getTime throws IllegalArgumentException for values such
                // as month 13 or day 32 instead of rolling them over; that exception is caught
                // below.
                calendar.setLenient(false);
                // The numeric keys are Calendar's YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE,
                // SECOND and MILLISECOND; MONTH is zero-based, hence month - 1.
                calendar.set(1, year);
                calendar.set(2, month - 1);
                calendar.set(5, day);
                calendar.set(11, hour);
                calendar.set(12, minutes);
                calendar.set(13, seconds);
                calendar.set(14, milliseconds);
                parsePosition.setIndex(offset2);
                return calendar.getTime();
            }
            // This constructor is lenient and uses the default time zone, so out-of-range month or
            // day values roll over here rather than failing.
            Calendar calendar2 = new GregorianCalendar(year, month - 1, day);
            parsePosition.setIndex(offset22);
            return calendar2.getTime();
        } catch (IndexOutOfBoundsException e) {
            exception = e;
        } catch (NumberFormatException e2) {
            exception = e2;
        } catch (IllegalArgumentException e3) {
            exception = e3;
        }
        String input = orgDate == null ? null : "" + orgDate + "";
        String msg = exception.getMessage();
        // Falls back to the exception's class name when it has no message, so the ParseException
        // text never carries an empty reason.
        if (msg == null || msg.isEmpty()) {
            msg = StringDecoder.decode("") + exception.getClass().getName() + StringDecoder.decode("");
        }
        // The error offset is the unchanged start index, because setIndex is only called on the
        // success paths.
        ParseException ex2 = new ParseException(StringDecoder.decode("") + input + StringDecoder.decode("") + msg, parsePosition.getIndex());
        ex2.initCause(exception);
        throw ex2;
    }

    /**
     * Returns false past the end instead of throwing, so an optional separator at the end of the
     * text simply counts as absent.
     */
    private static boolean matchesCharAt(String value, int offset, char ch) {
        return offset < value.length() && value.charAt(offset) == ch;
    }

    /**
     * Parses value[fromIndex, toIndex2) as a non-negative decimal number. An empty range gives 0,
     * and a range past the end throws NumberFormatException, which parse reports as a
     * ParseException.
     */
    private static int parseDigitRange(String value, int fromIndex, int toIndex2) throws NumberFormatException {
        if (fromIndex < 0 || toIndex2 > value.length() || fromIndex > toIndex2) {
            throw new NumberFormatException(value);
        }
        // digits are accumulated as a negative number
        int index;
        int negatedResult;
        if (fromIndex < toIndex2) {
            index = fromIndex + 1;
            // Character.digit also accepts non-ASCII Unicode digits, unlike indexOfNonDigit, which
            // only counts '0' through '9'.
            int digit = Character.digit(value.charAt(fromIndex), 10);
            if (digit < 0) {
                throw new NumberFormatException(StringDecoder.decode("") + value.substring(fromIndex, toIndex2));
            }
            negatedResult = -digit;
        } else {
            index = fromIndex;
            negatedResult = 0;
        }
        while (index < toIndex2) {
            int digit = Character.digit(value.charAt(index), 10);
            index++;
            if (digit < 0) {
                throw new NumberFormatException(StringDecoder.decode("") + value.substring(fromIndex, toIndex2));
            }
            // For "12": first -1, then -1 * 10 - 2 = -12, which is returned as 12.
            negatedResult = negatedResult * 10 - digit;
        }
        return -negatedResult;
    }

    /**
     * Returns the first index at or after offset whose char is not an ASCII digit, or the string
     * length if there is none.
     */
    private static int indexOfNonDigit(String string, int offset) {
        int i = offset;
        while (i < string.length()) {
            char c = string.charAt(i);
            if (c < '0' || c > '9') {
                return i;
            }
            i++;
        }
        return string.length();
    }
}
