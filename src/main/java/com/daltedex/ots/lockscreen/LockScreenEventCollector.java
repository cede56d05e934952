/*
 * Both methods write to one stat path: recordWithRechargeInfo sends a map of the event and the
 * charger state, while customEvent sends the event under the key custom_event.
 */
package com.daltedex.ots.lockscreen;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the lock screen's events in the usage path of the lock screen.
 */
public class LockScreenEventCollector {
    private static final String PATH = "path_lock_screen";

    public static void recordWithRechargeInfo(String event, boolean usbConnected) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("usb_connected", usbConnected);
        StatRecorder.record(PATH, map);
    }

    public static void customEvent(String event) {
        StatRecorder.record(PATH, "custom_event", event);
    }
}
