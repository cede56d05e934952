/*
 * Runs as a Runnable off the main thread. run() queries each requested source through add, which
 * turns matching rows into PhoneSearchResult entries and appends a group with its header only when
 * something matched. The groups and headers stay parallel lists and are posted to the main looper
 * in one callback, always with keepPosition false.
 */
package com.daltedex.smartdialer.supersearch;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.model.provider.ISearchResult;
import com.daltedex.smartdialer.model.provider.PhoneSearchResult;
import com.hunting.matrix_callershow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for the typed text on the phone: contacts whose name or number holds it and, when asked,
 * the calls whose number holds it. The groups found go to the listener on the main thread.
 */
public class LocalSearchTask implements Runnable {
    private final int mTaskId;
    private final String mInput;
    private final boolean mSearchContacts;
    private final QueryInfoCompleteListener mListener;
    private final boolean mSearchCalllog;

    public LocalSearchTask(int taskId, String input, boolean searchContacts, QueryInfoCompleteListener listener,
                           boolean searchCalllog) {
        mTaskId = taskId;
        mInput = input;
        mSearchContacts = searchContacts;
        mListener = listener;
        mSearchCalllog = searchCalllog;
    }

    @Override
    public void run() {
        final ArrayList<ArrayList<ISearchResult>> groups = new ArrayList<>();
        final List<String> headers = new ArrayList<>();
        // Wraps the input for a substring match: typing "12" gives "%12%", which matches both
        // "5123" and "Ann 12".
        String like = "%" + mInput + "%";
        if (mSearchContacts) {
            add(groups, headers, R.string.super_search_head_contact, Phone.CONTENT_URI,
                    new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER},
                    Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?", new String[]{like, like});
        }
        if (mSearchCalllog) {
            // For call-log rows the first column is the constant "0", so each of those results is
            // built with id 0; the name comes from the cached name column.
            add(groups, headers, R.string.super_search_head_calllog, CallLog.Calls.CONTENT_URI,
                    new String[]{"0", CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER},
                    CallLog.Calls.NUMBER + " LIKE ?", new String[]{like});
        }
        // Posted even when both groups are empty, so the listener hears back once for every run.
        new Handler(Looper.getMainLooper()).post(() -> mListener.onLocalQueryCompleteListener(groups, headers, false));
    }

    private void add(List<ArrayList<ISearchResult>> groups, List<String> headers, int header, Uri uri,
                     String[] projection, String selection, String[] args) {
        ArrayList<ISearchResult> found = new ArrayList<>();
        // try-with-resources closes the cursor, and a null cursor gives no rows.
        try (Cursor cursor = ModelManager.getContext().getContentResolver().query(uri, projection, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                found.add(new PhoneSearchResult(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        } catch (RuntimeException e) {
            // no permission to read them: nothing found there
        }
        // A source with no results adds neither a group nor a header, so headers.get(i) always
        // names groups.get(i).
        if (!found.isEmpty()) {
            groups.add(found);
            headers.add(ModelManager.getContext().getString(header));
        }
    }
}
