/*
 * Stores the chosen show as Gson JSON in preferences and reads it back. It also looks a phone
 * number up in the contacts provider for its display name or photo. Both lookups go through
 * queryContact, which returns null for an empty number or a failed query, and each cursor is
 * closed before returning.
 */
package com.daltedex.module_callershow.incomingcall;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.model.ShowItem;
import com.google.gson.Gson;

import java.io.InputStream;

/** The show that is set as the caller show, and the contact behind a number. */
public class CallerShowUtil {
    private static final String KEY_CURRENT_SHOW = "callershow_current_show";

    /** The show set last; an empty item (no title) when none is set. */
    public static ShowItem getCurrentShow() {
        String json = PrefUtil.getKeyString(KEY_CURRENT_SHOW, "");
        ShowItem item = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ShowItem.class);
        // When nothing is stored, or a null show was stored (Gson writes and reads it as the text
        // null), the result is a new empty ShowItem, so callers never get null.
        return item == null ? new ShowItem() : item;
    }

    public static void setCurrentShow(ShowItem item) {
        PrefUtil.setKey(KEY_CURRENT_SHOW, new Gson().toJson(item));
    }

    public static String getContactNameByPhoneNumber(Context context, String number) {
        Cursor cursor = queryContact(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
        if (cursor == null) {
            return null;
        }
        try {
            // When several contacts share the number, only the first match's name is used.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static Bitmap getContactIconByPhoneNumber(Context context, String number) {
        Cursor cursor = queryContact(context, number, ContactsContract.PhoneLookup._ID);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The first match's contact id picks the contact whose photo stream is opened; a
            // contact with no photo gives null.
            Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, cursor.getString(0));
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact);
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            TLog.printStackTrace(e);
            return null;
        } finally {
            cursor.close();
        }
    }

    private static Cursor queryContact(Context context, String number, String column) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            // Uri.encode escapes characters such as + or # so the number stays one path segment of
            // the filter URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            return context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        } catch (Exception e) {
            TLog.printStackTrace(e);
            return null;
        }
    }
}
