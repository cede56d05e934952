/*
 * Holds the contact id that PhotoManager looks up.
 */
package com.daltedex.smartdialer.utils.photo;

/** Names whose photo to show: a contact's. */
public class PhotoKey {
    /**
     * Package-private so that PhotoManager reads it directly.
     */
    final long contactId;

    private PhotoKey(long contactId) {
        this.contactId = contactId;
    }

    public static PhotoKey generateContactKey(long contactId) {
        return new PhotoKey(contactId);
    }
}
