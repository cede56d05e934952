/*
 * A notification listener service that follows its binding lifecycle. In onBind it subscribes to
 * EventRegisterReceiveNoti on the bus and, for a stored package name, sets up a MessageAssist for
 * that package. In onUnbind it unregisters the current MessageAssist's broadcast and clears the
 * subscription. For each posted notification it broadcasts the package name of the app that posted
 * it.
 */
package com.daltedex.module_callershow.incomingcall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.showdetail.flash.MessageAssist;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventRegisterReceiveNoti;
import com.daltedex.permission.utils.PrefUtil;
import com.hunting.matrix_callershow.StringDecoder;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@SuppressLint("OverrideAbstract")
public class CallNotiReceiverService extends NotificationListenerService {
    private MessageAssist mMessageAssist;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public IBinder onBind(Intent intent) {
        // Releases any MessageAssist left over from an earlier binding before a new one may be
        // created below.
        if (mMessageAssist != null) {
            mMessageAssist.unRegisterBroadcast();
        }
        // Each event replaces mMessageAssist with the instance for the event's name. The
        // subscription is held in the composite so that onUnbind can drop it.
        Subscription subscribe = CsBus.getIns().toObservable(EventRegisterReceiveNoti.class).subscribe(new Action1<EventRegisterReceiveNoti>() {
            @Override
            public void call(EventRegisterReceiveNoti event) {
                mMessageAssist = MessageAssist.getInstance(event.getName());
                mMessageAssist.toggleNotificationListenerService();
                mMessageAssist.openSetting();
            }
        });
        mCompositeSubscription.add(subscribe);

        // A stored name that is empty or missing skips setup. Otherwise the same three calls as in
        // the event handler run at bind time.
        String packageName = PrefUtil.getKeyString(StringDecoder.decode(""), "");
        if (!TextUtils.isEmpty(packageName)) {
            mMessageAssist = MessageAssist.getInstance(packageName);
            mMessageAssist.toggleNotificationListenerService();
            mMessageAssist.openSetting();
        }

        // Returning the superclass binder is what lets the system deliver notification callbacks
        // to this service.
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mMessageAssist != null) {
            mMessageAssist.unRegisterBroadcast();
        }
        // clear() unsubscribes and empties the composite but leaves it usable, so a later onBind
        // can add a new subscription.
        mCompositeSubscription.clear();

        return super.onUnbind(intent);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        TLog.i(CallNotiReceiverService.class, StringDecoder.decode(""));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        TLog.i(CallNotiReceiverService.class, StringDecoder.decode(""));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        TLog.i(CallNotiReceiverService.class, StringDecoder.decode(""));
        // The platform calls this two-argument overload. It sends one implicit broadcast per
        // posted notification, updates of an existing notification included, carrying the poster's
        // package name as an extra.
        String notificationPkg = sbn.getPackageName();
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(""));
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(""), notificationPkg);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        TLog.i(CallNotiReceiverService.class, StringDecoder.decode(""));
    }

    public interface IMessage {
        public void showFlashLight();
    }

}
