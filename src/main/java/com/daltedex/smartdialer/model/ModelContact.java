/*
 * Reads the system Contacts provider for the contacts page and passes change notices on to
 * registered observers. getValidGroups and rxQueryContacts each run their own query. Each catches
 * a RuntimeException, such as a missing contacts permission, and returns whatever was read before
 * it. rxQueryContacts is lazy: the query runs only when subscribed, on the subscriber's scheduler.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/** The system's contacts for the contacts page: the contacts, their visible groups, and change observers. */
public class ModelContact {
    private final Context mContext;
    /**
     * Copy-on-write lets notifyDataChange iterate while observers register or unregister, even
     * from inside a callback, without a ConcurrentModificationException.
     */
    private final List<IContactContentObserver> mObservers = new CopyOnWriteArrayList<>();

    public ModelContact(Context context) {
        mContext = context;
    }

    public interface IContactContentObserver {
        void onContactCacheUpdate(int count);

        void onContactCacheDone();
    }

    public static class ContactResultItem {
        public long contactId;
        public String displayName;
        public char sortKey;
    }

    public void registerContentObserver(IContactContentObserver observer) {
        // The contains check keeps an observer from being registered twice and so notified twice
        // per change.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterContentObserver(IContactContentObserver observer) {
        mObservers.remove(observer);
    }

    /** The contacts changed: the observers read them again. */
    public void notifyDataChange() {
        for (IContactContentObserver observer : mObservers) {
            observer.onContactCacheDone();
        }
    }

    /** The ids of the visible contact groups. */
    public List<Long> getValidGroups() {
        List<Long> groups = new ArrayList<>();
        // Only groups that are both visible and not deleted pass. The values "1" and "0" are bound
        // in order to the two placeholders.
        try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID}, ContactsContract.Groups.GROUP_VISIBLE + "=? AND "
                        + ContactsContract.Groups.DELETED + "=?", new String[]{"1", "0"}, null)) {
            // The query may return a null cursor; then the loop does not run and the list stays
            // empty.
            while (cursor != null && cursor.moveToNext()) {
                groups.add(cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            // no contacts permission: no groups
        }
        return groups;
    }

    /** Every contact (the only filter the app asks for is 0), sorted by its sort key. */
    public Observable<List<ContactResultItem>> rxQueryContacts(int filter) {
        // fromCallable defers the query until subscription, and each new subscription queries
        // afresh.
        return Observable.fromCallable(() -> {
            List<ContactResultItem> items = new ArrayList<>();
            try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.SORT_KEY_PRIMARY}, null, null,
                    ContactsContract.Contacts.SORT_KEY_PRIMARY)) {
                while (cursor != null && cursor.moveToNext()) {
                    ContactResultItem item = new ContactResultItem();
                    // Column indexes follow the projection order: 0 is the id, 1 the display name,
                    // 2 the sort key.
                    item.contactId = cursor.getLong(0);
                    item.displayName = cursor.getString(1);
                    String sortKey = cursor.getString(2);
                    // The section letter is the sort key's first char, upper-cased; e.g. "zhang
                    // san" gives 'Z'. A null or empty key gives '#', and non-letters stay as they
                    // are, so "123abc" gives '1'.
                    item.sortKey = sortKey == null || sortKey.isEmpty() ? '#' : Character.toUpperCase(sortKey.charAt(0));
                    items.add(item);
                }
            } catch (RuntimeException e) {
                // no contacts permission: no contacts
            }
            return items;
        });
    }
}
