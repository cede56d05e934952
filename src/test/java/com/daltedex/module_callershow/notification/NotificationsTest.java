/*
 * Posts notifications with ids 443 (ongoing), 42 and 7 through the shadowed NotificationManager
 * and checks the module's clearing helpers. clearNotification(42) must remove only that id, and
 * removeAllNotification must then leave only the ongoing 443. In the second test a preference is
 * turned off, and refreshNoti must then remove the ongoing notification.
 */
package com.daltedex.module_callershow.notification;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntryTest;
import com.hunting.matrix_callershow.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Posts on channel "test", which each test creates first, and sets a small icon, which a
     * posted notification needs on the platform.
     */
    private static Notification notification(Context context, boolean ongoing) {
        return new Notification.Builder(context, "test").setSmallIcon(android.R.drawable.ic_dialog_info).setOngoing(ongoing).build();
    }

    @Test
    public void aPushedShowClearsTheAppsNotificationsButTheOngoingOne() {
        CallerEntryTest.init();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("test", "test", NotificationManager.IMPORTANCE_LOW));
        manager.notify(443, notification(context, true));
        manager.notify(42, notification(context, false));
        manager.notify(7, notification(context, false));

        NotificationUtils.clearNotification(42);
        // Three were posted and only id 42 was cleared, so two stay active.
        assertEquals(2, manager.getActiveNotifications().length);
        SwipeNotificationManager.getInstance(context).removeAllNotification();

        assertEquals(1, manager.getActiveNotifications().length);
        assertEquals(443, manager.getActiveNotifications()[0].getId());
    }

    @Test
    public void withTheOngoingNotificationSwitchedOffARefreshOnlyRemovesIt() {
        CallerEntryTest.init();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("test", "test", NotificationManager.IMPORTANCE_LOW));
        manager.notify(443, notification(context, true));
        // The preference key comes from StringDecoder.decrypt and is set to false before
        // refreshNoti runs; afterwards the test expects no active notification.
        PrefUtil.setKey(StringDecoder.decrypt(""), false);

        // The name is fully qualified because the unqualified NotificationUtils above is this
        // package's own class, a different one from the persistent package's.
        com.daltedex.module_callershow.notification.persistent.NotificationUtils.refreshNoti(context);

        assertEquals(0, manager.getActiveNotifications().length);
    }
}
