/*
 * Holds a contact id, a name and a number. The title is the name when there is one and the number
 * otherwise, and the subtitle is always the number. A tap chooses between the contact page and the
 * dialer by the id.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

/** A contact or a call found by the search: a tap opens the contact, or the dialer with the number. */
public class PhoneSearchResult implements ISearchResult {
    private final long mContactId;
    private final String mName;
    private final String mNumber;

    public PhoneSearchResult(long contactId, String name, String number) {
        mContactId = contactId;
        mName = name;
        mNumber = number;
    }

    @Override
    public CharSequence getTitle() {
        // A null or empty name falls back to the number; e.g. (0, "", "5551234") shows 5551234 on
        // both lines.
        return mName == null || mName.isEmpty() ? mNumber : mName;
    }

    @Override
    public CharSequence getSubTitle() {
        return mNumber;
    }

    @Override
    public void onClick(Context context) {
        // An id above 0 opens that contact's page. An id of 0 or below opens the dialer prefilled
        // with the number, and ACTION_DIAL leaves the call for the user to start. fromParts stores
        // the number as the opaque part, so a # in it is not read as a fragment.
        context.startActivity(mContactId > 0
                ? new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mContactId))
                : new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mNumber, null)));
    }
}
