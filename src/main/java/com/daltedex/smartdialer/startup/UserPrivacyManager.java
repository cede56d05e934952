/*
 * The accepted flag lives in preferences, so it survives restarts. Work registered while the terms
 * are not yet accepted waits in a list until accept runs.
 */
package com.daltedex.smartdialer.startup;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the user has accepted the privacy terms. Work registered for the privacy event runs as
 * soon as they are accepted: at once when they already were.
 */
public class UserPrivacyManager {
    private static final String KEY_ACCEPTED = "user_privacy_accepted";
    private static final UserPrivacyManager sInstance = new UserPrivacyManager();
    private final List<IUserPrivacyEvent> mEvents = new ArrayList<>();

    public interface IUserPrivacyEvent {
        void onAccepted();
    }

    public static UserPrivacyManager getInstance() {
        return sInstance;
    }

    public boolean isHasAccepted() {
        return PrefUtil.getKeyBoolean(KEY_ACCEPTED, false);
    }

    public void registerUserPrivacyEvent(IUserPrivacyEvent event) {
        // When the terms are already accepted, the work runs at once on the calling thread and no
        // reference to it is kept.
        if (isHasAccepted()) {
            event.onAccepted();
        } else {
            synchronized (mEvents) {
                mEvents.add(event);
            }
        }
    }

    /** The user accepted the terms: keeps it and fires the privacy event once. */
    public void accept() {
        // A second accept returns here, so queued work is never run twice.
        if (isHasAccepted()) {
            return;
        }
        PrefUtil.setKey(KEY_ACCEPTED, true);
        // The list is copied and cleared under the lock, then run outside it, so callbacks run
        // without holding the lock and each one runs once.
        List<IUserPrivacyEvent> events;
        synchronized (mEvents) {
            events = new ArrayList<>(mEvents);
            mEvents.clear();
        }
        for (IUserPrivacyEvent event : events) {
            event.onAccepted();
        }
    }
}
