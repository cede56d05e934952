package com.daltedex.module_callershow.showdetail;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.permission.pref.ModelManager;

import org.robolectric.RuntimeEnvironment;

/** Sets up what TPApplication gives the caller-show pages: the shared base, stats, prefs and the module's adapter. */
final class DetailTestSupport {
    static void init() {
        BaseTestSupport.initBase();
        StatRecorder.initialize("test", new UsageAssist(), false);
        ModelManager.initialize(RuntimeEnvironment.getApplication());
        CallerEntryTest.init();
    }
}
