package com.daltedex.smartdialer.commercial;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.smartdialer.commercial.ads.AdUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last control-server data of each traffic unit, in memory and in the settings, until
 * its ad has been shown.
 */
public class CommercialDataManagerImpl {
    private static final String KEY_PREFIX = "commercial_control_server_data_";
    private static CommercialDataManagerImpl sInst;

    private final Map<Integer, ControlServerData> mCache = new HashMap<>();

    public static synchronized CommercialDataManagerImpl getInst() {
        if (sInst == null) {
            sInst = new CommercialDataManagerImpl();
        }
        return sInst;
    }

    /** Asks the control server on the calling thread; keeps and returns the answer, or null. */
    public ControlServerData getAndCacheControlServerData(int tu, int[] platforms, int madb, String extra) {
        ControlServerData data = AdUtils.getControlServerData(tu).toBlocking().firstOrDefault(null);
        if (data != null) {
            synchronized (mCache) {
                mCache.put(tu, data);
            }
            PrefUtil.setKey(KEY_PREFIX + tu, new Gson().toJson(data));
        }
        return data;
    }

    public void tryCacheControlServerDataFromNetwork(int tu, int[] platforms) {
        try {
            getAndCacheControlServerData(tu, platforms, 0, null);
        } catch (Exception ignored) {
        }
    }

    /** The kept data of the unit, or null. */
    public ControlServerData getControlServerData(int tu, int expId) {
        synchronized (mCache) {
            ControlServerData data = mCache.get(tu);
            if (data == null) {
                data = ControlServerData.fromJson(PrefUtil.getKeyString(KEY_PREFIX + tu, ""));
                if (data != null) {
                    mCache.put(tu, data);
                }
            }
            return data;
        }
    }

    public String getCk(int tu) {
        ControlServerData data = getControlServerData(tu, -1);
        return data == null || TextUtils.isEmpty(data.ck) ? "" : data.ck;
    }

    public String getPck(int tu) {
        ControlServerData data = getControlServerData(tu, -1);
        return data == null || TextUtils.isEmpty(data.pck) ? "" : data.pck;
    }

    /** Forgets the unit's data once its ad was shown, so the next show asks the server again. */
    public void clearLocalAdsPath(int tu) {
        synchronized (mCache) {
            mCache.remove(tu);
        }
        PrefUtil.deleteKey(KEY_PREFIX + tu);
    }
}
