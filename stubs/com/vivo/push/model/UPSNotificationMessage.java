// Stand-in for vivo push (push SDK, not served, needs the vendor's service): a notification message; none arrives here.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    public long getMsgId() {
        // Fixed at 0 in this stub; vivo's message returns its own id.
        return 0;
    }
}
