/*
 * A Runnable that applies an audio file as one kind of system sound and reports the result to a
 * RingtoneSetCallback. run chooses the setter method by ringtoneType: 1 ringtone, 2 notification,
 * 3 alarm, 4 contact ringtone, 5 SIM ringtone. It then turns the setter's integer result into one
 * callback, where 1 is success, 2 is failure and 3 is denied settings permission.
 */
package com.iflytek.lib.localringset.callback;

import android.content.Context;

import com.iflytek.lib.localringset.ringtone.DefaultRingtoneSetter;
import com.iflytek.lib.localringset.ringtone.RingtoneSetter;
import com.iflytek.lib.localringset.ringtone.RingtoneSetterFactory;

public class RingtoneSetTask implements Runnable {
    private int ringtoneType = 1;
    private Context context;
    private String filePath;
    private String name;
    private RingtoneSetCallback callback;
    /**
     * Passed to each setter as its last boolean argument.
     */
    private boolean force = false;
    private String extra;

    public RingtoneSetTask(int ringtoneType, Context context, String filePath, String name,boolean force, RingtoneSetCallback callback) {
        this.context = context;
        this.filePath = filePath;
        this.name = name;
        this.callback = callback;
        this.ringtoneType = ringtoneType;
        this.force = force;
    }

    @Override
    public void run() {
        // With no callback the ringtone is not set at all, not merely left unreported.
        if (callback == null) {
            return;
        }
        // The factory ignores its argument and returns a DefaultRingtoneSetter.
        RingtoneSetter setter = RingtoneSetterFactory.createSetter(null);
        int ret = 0;
        switch (ringtoneType) {
            case 1:
                ret = setter.setAsRingtone(context, filePath, name, force);
                break;
            case 2:
                ret = setter.setAsNotification(context, filePath, name, force);
                break;
            case 3:
                ret = setter.setAsAlarm(context, filePath, name, force);
                break;
            case 4:
                ret = setter.setAsContactRingtone(context, filePath, name, force);
                break;
            case 5:
                // setAsSimRingtone exists on DefaultRingtoneSetter but not on the RingtoneSetter
                // interface, so a concrete instance is created here.
                DefaultRingtoneSetter defaultRingtoneSetter = new DefaultRingtoneSetter();
                ret = defaultRingtoneSetter.setAsSimRingtone(context, filePath, name, extra, force);
                break;
            // An unknown type leaves ret at 0, which matches no branch below, so no callback
            // fires.
            default:
                break;
        }
        // 1: 成功, 2: 失败, 3: 没有系统设置权限
        if (1 == ret) {
            callback.onRingtoneSetSuccess(ringtoneType, filePath,name);
        } else if (2 == ret) {
            callback.onRingtoneSetFailed(ringtoneType,filePath,name);
        }else if(3 == ret){
            callback.onSettingsPermissionDenied(ringtoneType, filePath, name);
        }
    }

}
