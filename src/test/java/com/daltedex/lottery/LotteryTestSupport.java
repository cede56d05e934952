/*
 * Prepares the lottery module for tests in the order the application uses: the shared base, then
 * stats, then preference models, and last the module's host adapter. commercialWrapper builds the
 * ad settings object that tests pass to CommercialManager before reaching ad code. The adapter is
 * a dynamic proxy that answers by method name, so new adapter methods get a default answer without
 * any change here.
 */
package com.daltedex.lottery;

import android.app.Activity;
import android.content.Context;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.dialer.commercial.AbsCommercialWrapper;
import com.daltedex.dialer.commercial.fortune.model.FortuneAdTuModel;
import com.daltedex.permission.pref.ModelManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import rx.Observable;

/** Sets the module up as TPApplication does: the shared base, then the host's adapter. */
public final class LotteryTestSupport {
    /** The host's ad settings as the app hands them in: its context, and no control data. */
    public static AbsCommercialWrapper commercialWrapper() {
        // Every answer is empty or negative: empty token and control result, no control data, no
        // valid time and no tu model, so ad code finds nothing to show.
        return new AbsCommercialWrapper() {
            public void openAssetCenter(Activity activity, String eventSource) {
            }

            public String getAuthToken() {
                return "";
            }

            public String getControlResult(String controlName) {
                return "";
            }

            public Observable getControlData(int tu) {
                // An empty Observable completes without emitting, so callers get no control data
                // and no error.
                return Observable.empty();
            }

            public Context getApplication() {
                return RuntimeEnvironment.getApplication();
            }

            public boolean isTimeValid(String time) {
                return false;
            }

            public void setTime(String time) {
            }

            public FortuneAdTuModel getTuModel() {
                return null;
            }
        };
    }

    public static void init() {
        BaseTestSupport.initBase();
        StatRecorder.initialize("test", new UsageAssist(), false);
        ModelManager.initialize(RuntimeEnvironment.getApplication());
        // Read once here so the proxy's lambda can return the same application object each time.
        final Context app = RuntimeEnvironment.getApplication();
        // Known names get fixed answers; every other method falls to the default branch.
        ActsEnter.init((ActsAdapter) Proxy.newProxyInstance(ActsAdapter.class.getClassLoader(),
                new Class<?>[]{ActsAdapter.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAppContext":
                            return app;
                        case "getLotteryVersion":
                            return "callershow_default";
                        case "getCoinsVersion":
                            return "experiment_v1";
                        case "getControllerValue":
                            return "";
                        default:
                            // Primitive return types need a boxed 0 or false, because a proxy that
                            // returns null for an int or boolean method throws a
                            // NullPointerException when the value is unboxed.
                            return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
    }
}
