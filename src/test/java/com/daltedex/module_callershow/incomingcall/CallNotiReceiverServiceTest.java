/*
 * Passes one posted status-bar notification to the notification listener service. It then reads
 * the broadcasts Robolectric recorded for the application and expects the last one to carry the
 * package that posted it. The coins and caller-show modules are set up first through the shared
 * helper.
 */
package com.daltedex.module_callershow.incomingcall;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallNotiReceiverServiceTest {

    @Test
    public void aPostedNotificationIsPassedOnWithItsPackage() {
        CallerShowIncallServiceTest.initCallerEntry();
        CallNotiReceiverService service = Robolectric.buildService(CallNotiReceiverService.class).create().get();
        // The package and op package are both the chat package, the tag is null and the
        // notification is empty, so the package is the only value the broadcast can reasonably
        // echo.
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                0, 0, 0, new Notification(), Process.myUserHandle(), 0L);

        service.onNotificationPosted(sbn, null);

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        // The extra's key is not named: the first key in the bundle's key set is taken, so this
        // matches only while the package is the first or only extra.
        assertEquals("com.example.chat", last.getExtras().getString(last.getExtras().keySet().iterator().next()));
    }
}
