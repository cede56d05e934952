/*
 * Tracks one analytics session per manager. startSession creates the session on first use and
 * refreshes it afterwards, while getSessionId and isNewSession read it back and return an empty id
 * or false before any start. The session gets a fresh id when renewRequested is set, when 30
 * minutes pass since the last refresh, or when the calendar day changes; otherwise it is kept and
 * marked as not new.
 */
package com.huawei.hianalytics.session;

import com.huawei.hianalytics.log.HiLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Calendar;
import java.util.UUID;

public class SessionManager {
    private volatile boolean renewRequested = false;
    private Session session = null;
    private volatile long lastActive = 0;

    public String getSessionId() {
        // Reads the field once into a local, so the null check and the read use the same object
        // even if another thread replaces it.
        Session session = this.session;
        if (session == null) {
            HiLog.e(StringDecoder.get(""), StringDecoder.get(""));
            return "";
        }
        return session.sessionId;
    }

    void startSession(long time) {
        Session session = this.session;
        if (session == null) {
            HiLog.d(StringDecoder.get(""), StringDecoder.get(""));
            this.session = new Session(time);
            return;
        }
        session.refresh(time);
    }

    public boolean isNewSession() {
        Session session = this.session;
        if (session == null) {
            HiLog.e(StringDecoder.get(""), StringDecoder.get(""));
            return false;
        }
        return session.newSession;
    }

    private class Session {
        String sessionId;
        boolean newSession;
        private long startTime;

        Session(long time) {
            // The id is a random UUID with one substring removed, followed by a separator and the
            // start time in milliseconds.
            this.sessionId = UUID.randomUUID().toString().replace(StringDecoder.get(""), "");
            this.sessionId += StringDecoder.get("") + time;
            this.startTime = time;
            this.newSession = true;
            // Creating a session clears any pending renewal request, so the first refresh after
            // creation does not renew it at once.
            SessionManager.this.renewRequested = false;
        }

        /**
         * Compares year and day of year in the default time zone, so two times one minute apart on
         * either side of local midnight count as different days.
         */
        private boolean isDifferentDay(long first, long second) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(first);
            Calendar instance2 = Calendar.getInstance();
            instance2.setTimeInMillis(second);
            // compares Calendar.YEAR (1) and Calendar.DAY_OF_YEAR (6)
            return (instance.get(1) == instance2.get(1) && instance.get(6) == instance2.get(6)) ? false : true;
        }

        private void renewSession(long time) {
            HiLog.d(StringDecoder.get(""), StringDecoder.get(""));
            this.sessionId = UUID.randomUUID().toString();
            this.sessionId = this.sessionId.replace(StringDecoder.get(""), "");
            this.sessionId += StringDecoder.get("") + time;
            this.startTime = time;
            this.newSession = true;
        }

        // a session expires after 30 minutes
        private boolean isTimedOut(long start, long now) {
            return now - start >= 1800000;
        }

        /**
         * Each refresh moves startTime to the given time, so the timeout counts from the last
         * refresh, not from creation. For example, refreshes at minutes 0, 20 and 45 keep one
         * session, while any gap of 30 minutes or more renews it.
         */
        void refresh(long time) {
            // A pending renewal takes priority and is cleared before renewing, so each request
            // applies only once.
            if (SessionManager.this.renewRequested) {
                SessionManager.this.renewRequested = false;
                renewSession(time);
            } else if (isTimedOut(this.startTime, time) || isDifferentDay(this.startTime, time)) {
                renewSession(time);
            } else {
                this.startTime = time;
                this.newSession = false;
            }
        }
    }
}
