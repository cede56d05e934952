/*
 * Static holder for the application context and a lazily created singleton that owns one
 * ModelContact and at most one ContentObserver on the Contacts provider. initialize should run
 * before getContact or deinitContext, both of which use the stored context.
 * registerContentObserver makes every provider change call forceNotifyDataChange on the main
 * thread, and deinitContext removes that observer.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.debug.TExceptionHandler;

/**
 * The app's data models and their context: the contacts model, kept fresh by an observer of the
 * system's contacts, and the foreground state the app keeps.
 */
public class ModelManager {
    private static Context sContext;
    private static ModelManager sInst;
    private ModelContact mContact;
    private ContentObserver mContactObserver;

    public static synchronized void initialize(Context context) {
        // Only the first call stores a context, and later calls keep it. The application context
        // is stored rather than the given one, so no page is held alive.
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    public static void setupEnvironment(Context context) {
        initialize(context);
    }

    public static void setupExceptionHandler() {
        // The instanceof check keeps repeated calls from replacing a TExceptionHandler that is
        // already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof TExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new TExceptionHandler());
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized ModelManager getInst() {
        if (sInst == null) {
            sInst = new ModelManager();
        }
        return sInst;
    }

    /** Stops watching the system's contacts; the main screen calls it when it goes away. */
    public static void deinitContext() {
        if (sInst != null && sInst.mContactObserver != null) {
            sContext.getContentResolver().unregisterContentObserver(sInst.mContactObserver);
            // Clearing the field lets registerContentObserver register a new observer later.
            sInst.mContactObserver = null;
        }
    }

    public synchronized ModelContact getContact() {
        if (mContact == null) {
            mContact = new ModelContact(sContext);
        }
        return mContact;
    }

    public void registerContentObserver(Context context, boolean notifyForDescendants) {
        // There is at most one observer: a second call returns early, even with a different
        // notifyForDescendants.
        if (mContactObserver != null) {
            return;
        }
        // The main-looper handler makes onChange, and so every model observer callback, run on the
        // main thread.
        mContactObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                forceNotifyDataChange();
            }
        };
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
                notifyForDescendants, mContactObserver);
    }

    /** The contacts changed, or may be read now: the contacts model reloads and tells its observers. */
    public void forceNotifyDataChange() {
        getContact().notifyDataChange();
    }

    public boolean isCurrentForeground() {
        // Reads a stored preference, defaulting to false when none was written; this class never
        // writes it.
        return PrefEssentialUtil.getKeyBoolean("app_status", false);
    }
}
