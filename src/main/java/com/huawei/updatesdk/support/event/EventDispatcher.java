/*
 * Singleton that fans each event out to registered EventCallbacks. dispatchStart, dispatchProgress
 * and dispatchComplete send the type codes 0, 1 and 2, together with a SecureCallback, through one
 * shared static EventListener. That listener calls every registered callback in registration
 * order. Callbacks join and leave through getListener().addListener and removeListener, and all
 * three operations lock the same list, so another thread cannot change it in the middle of a
 * dispatch.
 */
package com.huawei.updatesdk.support.event;

import com.huawei.updatesdk.sdk.base.common.log.output.SdkLog;
import com.huawei.updatesdk.sdk.service.secure.SecureCallback;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {

    private static EventListener listener = new EventListener() {

        // Registered callbacks in insertion order; the list is also the lock for every access to
        // it.
        private final List<EventCallback> listeners = new ArrayList<>();
        @Override
        public void dispatch(int type, SecureCallback callback) {
            synchronized (listeners) {
                // Callbacks run while the lock is held, and the monitor is reentrant, so a
                // callback must not add or remove listeners from inside onEvent, or the list would
                // change during iteration.
                for (EventCallback cb : listeners) {
                    cb.onEvent(type, callback);
                }
            }
        }

        @Override
        public void addListener(EventCallback listener) {
            synchronized (listeners) {
                // Null is ignored, and the contains check keeps each callback in the list at most
                // once, so it is notified once per event.
                if (listener == null) {
                    return;
                }
                if (!listeners.contains(listener)) {
                    try {
                        listeners.add(listener);
                    } catch (UnsupportedOperationException e) {
                        SdkLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
                    } catch (ClassCastException e) {
                        SdkLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
                    } catch (IllegalArgumentException e) {
                        SdkLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
                    }

                }
            }
        }

        @Override
        public void removeListener(EventCallback listener) {
            synchronized (listeners) {
                try {
                    // Removing a callback that is not registered, or null, leaves the list
                    // unchanged.
                    listeners.remove(listener);
                } catch (UnsupportedOperationException e) {
                    SdkLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }
    };

    private static EventDispatcher instance = new EventDispatcher();

    private EventDispatcher() {

    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public static EventListener getListener() {
        return listener;
    }

    public void dispatchStart(SecureCallback callback) {
        listener.dispatch(0, callback);
    }

    public void dispatchProgress(SecureCallback callback) {
        listener.dispatch(1, callback);
    }

    public void dispatchComplete(SecureCallback callback) {
        listener.dispatch(2, callback);
    }
}
