package com.daltedex.module_callershow.ringtone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.commercial.AbsCommercialWrapper;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.fortune.model.FortuneAdTuModel;
import com.daltedex.module_callershow.incomingcall.CallerShowIncallServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class GuessSongLoadingActivityTest {

    @Test
    public void theLoadingBarFillsAndTheQuizFollows() {
        CallerShowIncallServiceTest.initCallerEntry();
        // the host's ad wrapper: the app context, nothing more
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
                return null;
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
        GuessSongLoadingActivity loading = Robolectric.buildActivity(GuessSongLoadingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(loading).getNextStartedActivity();
        assertEquals(GuessSongNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, loading.isFinishing());
    }
}
