/*
 * Builds intents for the app's own screens and starts them from the application context. Intents
 * that may start outside an activity carry FLAG_ACTIVITY_NEW_TASK.
 */
package com.daltedex.smartdialer.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;

/**
 * Intents to the app's own pages.
 */
public class IntentUtil {
    /** The main screen on the given tab (the coins tab is 2), whether it opens anew or is open. */
    public static Intent getCoinPageIntent(int tabIndex) {
        Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        // The same index goes under both "tabIndex" and EXTRA_SLIDE, so readers of either extra
        // see the requested tab.
        intent.putExtra(TPDTabActivity.EXTRA_SLIDE, tabIndex);
        // setFlags replaces any flags set earlier. The new-task flag lets the application context
        // start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The caller-show tab on the given category (-1 keeps the current one). */
    public static Intent getCallershowPageCatIntent(int catId) {
        Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
        intent.putExtra(TPDTabActivity.EXTRA_SLIDE, TPDTabActivity.FRAGMENT_MATRIX);
        // A negative id adds no extra, so TPDTabActivity does not receive a category and keeps its
        // current one.
        if (catId >= 0) {
            intent.putExtra(TPDTabActivity.EXTRA_CALLERSHOW_CAT_ID, catId);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getStartupIntentClearTop(Context context) {
        return getStartupIntentClearTop(context, true);
    }

    /** The app from its start again, above everything it had open; optionally in a new task. */
    public static Intent getStartupIntentClearTop(Context context, boolean newTask) {
        Intent intent = new Intent(context, TPDStartupActivity.class);
        // CLEAR_TOP finishes the activities above an existing startup activity in the task instead
        // of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the link in the app's own browser page. */
    public static Intent viewLinkInOurWebPage(String url, String title, boolean newTask, boolean hardwareAccelerated,
                                              boolean fullScreen) {
        Intent intent = new Intent(TPApplication.getAppContext(), BrowserActivity.class);
        intent.putExtra("target_forward_url", url);
        intent.putExtra("target_forward_title", title);
        intent.putExtra("EXTRA_HARDWARE_ACCELERATED", hardwareAccelerated);
        intent.putExtra("EXTRA_FULL_SCREEN", fullScreen);
        // Without newTask the intent must be started from an activity context, because the
        // application context alone cannot start an activity without that flag.
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The system's page of a contact, by id. */
    public static Intent viewDetail(String number, long contactId, String name, String source) {
        // The URI is the contacts content URI with contactId appended.
        return new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
    }

    public static void startIntent(Intent intent, int flags) {
        // The new-task flag is always added, because the application context is not an activity.
        // The caller's flags are added on top, and those already set on the intent are kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        TPApplication.getAppContext().startActivity(intent);
    }
}
