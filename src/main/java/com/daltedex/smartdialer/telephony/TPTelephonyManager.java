/*
 * Wraps the system TelephonyManager with slot-based accessors for slot one and slot two. For the
 * network country, a per-slot preference flag switches the result to a stored override string;
 * otherwise the result is "CN". The line number, SIM names, packed info, default slot and
 * SIM-change check return fixed values. Instances come from an AsyncLoader set up by init and are
 * read through getInstance; reset swaps in a new one built on the calling thread. The device id is
 * read only when READ_PHONE_STATE is granted.
 */
package com.daltedex.smartdialer.telephony;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.AsyncLoader;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.model.ModelManager;

import java.util.concurrent.Callable;

public class TPTelephonyManager {

    public static final String CDMA_FIRST_SLOT = "C1";
    public static final String CDMA_SECONDS_SLOT = "C2";
    public static final String GSM_FIRST_SLOT = "G1";
    public static final String CDMA_ONLY_SLOT = "C";
    public static final String GSM_ONLY_SLOT = "G";
    public static final String GSM_SECONDS_SLOT = "G2";
    public static final int SLOT_NONE = 0;
    public static final int SLOT_ONE = 1;
    public static final int SLOT_TWO = 2;
    public static final int SLOT_BOTH = 3;
    private static final String RECODED_SIM_MNC = "recoded_sim_mnc";
    private static final String RECODED_NETWORK_MNC = "recoded_network_mnc";
    private static final String TEL_SIM_FAKE = "tel_sim_fake";
    private static final String TEL_SIM_FAKE_COUNTRY = "tel_sim_fake_country";
    private static final String TEL_SIM_FAKE_OPERATOR = "tel_sim_fake_operator";
    private static final String TEL_SIM_AREA_CODE = "tel_sim_area_code";
    private static final String TEL_NETWORK_FAKE = "tel_network_fake";
    private static final String TEL_NETWORK_FAKE_COUNTRY = "tel_network_fake_country";
    private static final String TEL_NETWORK_FAKE_OPERATOR = "tel_network_fake_operator";
    private static final String TEL_NETWORK_AREA_CODE = "tel_network_area_code";
    private static final String TEL_NETWORK_FAKE_ROAMING = "tel_network_fake_roaming";
    private static final String TEL_ROAMING_FAKE = "tel_roaming_fake";
    private static final String TEL_SIM_FAKE_2 = "tel_sim_fake_2";
    private static final String TEL_SIM_FAKE_COUNTRY_2 = "tel_sim_fake_country_2";
    private static final String TEL_SIM_FAKE_OPERATOR_2 = "tel_sim_fake_operator_2";
    private static final String TEL_SIM_AREA_CODE_2 = "tel_sim_area_code_2";
    private static final String TEL_NETWORK_FAKE_2 = "tel_network_fake_2";
    private static final String TEL_NETWORK_FAKE_COUNTRY_2 = "tel_network_fake_country_2";
    private static final String TEL_NETWORK_FAKE_OPERATOR_2 = "tel_network_fake_operator_2";
    private static final String TEL_NETWORK_AREA_CODE_2 = "tel_network_area_code_2";
    private static final String TEL_NETWORK_FAKE_ROAMING_2 = "tel_network_fake_roaming_2";
    private static final String TEL_ROAMING_FAKE_2 = "tel_roaming_fake_2";
    private static final String TAG_PERF = "DualSim-Profiling";
    private static final String TAG = "TPTelephonyManager";
    private static volatile TPTelephonyManager sInst = null;
    private static AsyncLoader<TPTelephonyManager> sLoader = null;
    private static String sSimCard1Name;
    private static String sSimCard2Name;
    private boolean isHtcSpecial = false;
    private TelephonyManager mTM;

    /**
     * Takes the telephony service from the ModelManager context. isHtcSpecial is set only when the
     * manufacturer is htc and an "htctelephony" service exists.
     */
    private TPTelephonyManager() {
        mTM = (TelephonyManager) ModelManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        initSimMode();
        if (Build.MANUFACTURER.equalsIgnoreCase("htc")
                && ModelManager.getContext().getSystemService("htctelephony") != null) {
            isHtcSpecial = true;
        }
        syncInternalState();
    }

    /**
     * Builds the new instance on the calling thread and replaces the cached one.
     */
    public static void reset() {
        sInst = new TPTelephonyManager();
    }

    public static void init() {
        // Construction is handed to an AsyncLoader. getInstance later takes the result from get().
        sLoader = new AsyncLoader<>(new Callable<TPTelephonyManager>() {
            @Override
            public TPTelephonyManager call() throws Exception {
                return new TPTelephonyManager();
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * init runs here only on the main thread. Any other thread must call init first, or sLoader is
     * still null. After the first get the instance is cached until reset.
     */
    public static TPTelephonyManager getInstance() {
        if (sLoader == null &&
                Thread.currentThread() == Looper.getMainLooper().getThread()) {
            init();
        }
        if (sInst == null) {
            sInst = sLoader.get();
        }
        return sInst;
    }

    private boolean isFakeSim(int slot) {
        if (slot == SLOT_TWO) {
            return PrefUtil.getKeyBoolean(TEL_SIM_FAKE_2, false);
        }
        return PrefUtil.getKeyBoolean(TEL_SIM_FAKE, false);
    }

    /**
     * Only SLOT_TWO reads the second key; every other slot value, SLOT_NONE and SLOT_BOTH
     * included, reads the first.
     */
    private boolean isFakeNetwork(int slot) {
        if (slot == SLOT_TWO) {
            return PrefUtil.getKeyBoolean(TEL_NETWORK_FAKE_2, false);
        }
        return PrefUtil.getKeyBoolean(TEL_NETWORK_FAKE, false);
    }

    private boolean isFakeRoaming(int slot) {
        if (slot == SLOT_TWO) {
            return PrefUtil.getKeyBoolean(TEL_ROAMING_FAKE_2, false);
        }
        return PrefUtil.getKeyBoolean(TEL_ROAMING_FAKE, false);
    }

    private void syncInternalState() {
    }

    private void initSimMode() {
    }

    public String getLine1Number() {
        // Any slot other than SLOT_TWO maps to SLOT_ONE. Since getDefaultSimCard returns SLOT_ONE,
        // this always asks slot one.
        int slot = getDefaultSimCard();
        if (slot != SLOT_TWO) {
            slot = SLOT_ONE;
        }
        return getLine1Number(slot);
    }

    public String getLine1Number(int slot) {
        return "";
    }

    public String getNetworkCountryIso() {
        int slot = getDefaultSimCard();
        if (slot != SLOT_TWO) {
            slot = SLOT_ONE;
        }
        return getNetworkCountryIso(slot);
    }

    @SuppressLint("DefaultLocale")
    public String getNetworkCountryIso(int slot) {
        // With the override on, the result is the stored string, or "" if none was saved.
        if (isFakeNetwork(slot)) {
            if (slot == SLOT_TWO) {
                return PrefUtil.getKeyString(TEL_NETWORK_FAKE_COUNTRY_2, "");
            }
            return PrefUtil.getKeyString(TEL_NETWORK_FAKE_COUNTRY, "");
        }
        return "CN";
    }

    public String getSimCardName(int slot) {
        return "SIM";
    }

    public void setSimCardName(String name, int slot) {

    }

    public boolean checkSimChange() {
        return true;
    }

    public int getDefaultSimCard() {
        return SLOT_ONE;
    }

    public String getPackedDualSimInfo() {
        return "";
    }

    public String getDeviceId() {
        // The SecurityException catch is still needed: on newer Android versions getDeviceId can
        // throw even with this permission. Null comes back when the permission is missing, the
        // service is absent, or the call throws.
        if(PermissionUtil.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)){
            try {
                return mTM != null ? mTM.getDeviceId() : null;
            } catch (SecurityException e) {
                TLog.printStackTrace(e);
                return null;
            }
        }else{
            TLog.e("jianjianDebug", "read imei with no permission");
            return null;
        }

    }
}
