/*
 * Sets up the caller-show module the way the application does, and checks that the module gets its
 * context, reward time, ad switches and token from the adapter it was given. init is public and
 * static because other tests in the module call it before building their screens. The commercial
 * wrapper is loaded before CallerEntry.init, and the adapter is a dynamic proxy that answers by
 * method name.
 */
package com.daltedex.module_callershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.AbsCommercialWrapper;
import com.daltedex.dialer.commercial.fortune.model.FortuneAdTuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class CallerEntryTest {

    /** Sets up the base, stats, prefs and ads glue, and hands the module an adapter as TPApplication does; controller values are the given ones. */
    public static void init(final String... controllerKeyValues) {
        BaseTestSupport.initApp();
        // The wrapper answers null for the token and control result and offers no control data, no
        // valid time and no tu model.
        CommercialManager.load(new AbsCommercialWrapper() {
            @Override
            public void openAssetCenter(Activity activity, String eventSource) {
            }

            @Override
            public String getAuthToken() {
                return null;
            }

            @Override
            public String getControlResult(String controlName) {
                return null;
            }

            @Override
            public Observable getControlData(int tu) {
                return Observable.empty();
            }

            @Override
            public Context getApplication() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public boolean isTimeValid(String time) {
                return false;
            }

            @Override
            public void setTime(String time) {
            }

            @Override
            public FortuneAdTuModel getTuModel() {
                return null;
            }
        });
        final Application app = RuntimeEnvironment.getApplication();
        // Known names get fixed answers: the application, a reward time of 3, and controller
        // values looked up in the arguments given to init.
        CallerEntry.init((CallerEntry.IAdapter) Proxy.newProxyInstance(CallerEntry.IAdapter.class.getClassLoader(),
                new Class<?>[]{CallerEntry.IAdapter.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppContext":
                            return app;
                        case "getCallerShowTTRewardTime":
                            return 3;
                        case "getControllerValue":
                            // The arguments are read as key, value pairs; a last key with no value
                            // is skipped, and the first match wins. With ("ad_on", "true",
                            // "ad_off", "false") and the key "ad_off", i = 0 fails, i = 2 matches
                            // and the answer is "false".
                            for (int i = 0; i + 1 < controllerKeyValues.length; i += 2) {
                                if (controllerKeyValues[i].equals(args[0])) {
                                    return controllerKeyValues[i + 1];
                                }
                            }
                            // A key that is not among the pairs gets null.
                            return null;
                        default:
                            Class<?> type = method.getReturnType();
                            // Boxed false or 0 keeps boolean and int methods from failing on
                            // unboxing a null.
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                }));
    }

    @Test
    public void theModuleAsksTheHostThroughTheAdapterItWasGiven() {
        init("ad_on", "true", "ad_off", "false");

        assertSame(RuntimeEnvironment.getApplication(), CallerEntry.getAppContext());
        assertEquals(3, CallerEntry.getTTRewardAdTime());
        // Only a key whose value is "true" may show ads; the unknown key gets null and so cannot
        // either.
        assertTrue(CallerEntry.canAdShow("ad_on"));
        assertFalse(CallerEntry.canAdShow("ad_off"));
        assertFalse(CallerEntry.canAdShow("unknown"));
        // The token must come through unchanged from AccountUtil.
        assertEquals(AccountUtil.getAuthToken(), CallerEntry.getToken());
    }
}
