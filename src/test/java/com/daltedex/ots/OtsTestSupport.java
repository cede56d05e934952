package com.daltedex.ots;

import android.content.Context;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.module_callershow.ringtone.NetworkUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Hands the popups the test application, the controller values in BaseTestSupport.CONTROLLER and a host. */
public final class OtsTestSupport {
    /**
     * The caller-show NetworkUtil asks for a system service under a hidden name, so it never finds
     * the network here; the test hands it the connectivity service, as a device with a network would.
     */
    public static void connectNetwork() throws ReflectiveOperationException {
        Field field = NetworkUtil.class.getDeclaredField("sConnectivityManager");
        field.setAccessible(true);
        field.set(null, RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static void init() {
        BaseTestSupport.initApp();
        OtsEntry.init(new OtsEntry.IAdapter() {
            @Override
            public void viewLinkInOurWebPage(String url) {
            }

            @Override
            public void updateServerTime() {
            }
        });
    }
}
