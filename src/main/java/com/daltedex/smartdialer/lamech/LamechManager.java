/*
 * Connects the app to the Lamech library. init passes the application context and a
 * DefaultPlatform whose overrides answer the library's questions on demand: a fixed region, the
 * current account token, the channel code, and usage events forwarded to StatRecorder. The
 * singleton keeps no state of its own, so init is the only call with an effect.
 */
package com.daltedex.smartdialer.lamech;

import android.content.Intent;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.platform.DefaultPlatform;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the lamech push library: hands it the app context and the app's values
 * (token, channel, usage records).
 */
public class LamechManager {
    private static final LamechManager sInstance = new LamechManager();

    public static LamechManager getInstance() {
        return sInstance;
    }

    public void init() {
        Lamech.init(TPApplication.getAppContext(), new DefaultPlatform() {
            @Override
            public Region getRegion() {
                return Region.CHINA;
            }

            @Override
            public String getToken() {
                // The token is read on every call rather than captured at init, so the library
                // sees a token that changed later.
                return AccountUtil.getAuthToken();
            }

            @Override
            public String getChannelCode() {
                return ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
            }

            @Override
            public void recordUsage(String category, String action, Map<String, Object> extra) {
                // Copying into a new map leaves the caller's map untouched and also covers a null
                // extra. The action is then stored under "action", overwriting any entry with that
                // key in the copy.
                Map<String, Object> map = extra == null ? new HashMap<>() : new HashMap<>(extra);
                map.put("action", action);
                StatRecorder.record(category, map);
            }
        });
    }

    /**
     * A push notification opens the main screen with its message; the push services are stand-ins
     * that deliver none, so an intent never carries one here.
     */
    public void handlePushNotification(Intent intent) {
    }
}
