/*
 * A checked exception holding only a message, so callers must catch or declare it.
 */
package com.daltedex.smartdialer.yellowpage.data.utils;

/** A failure while reading or checking the offline yellow-page data. */
public class OfflineDataException extends Exception {
    public OfflineDataException(String message) {
        super(message);
    }
}
