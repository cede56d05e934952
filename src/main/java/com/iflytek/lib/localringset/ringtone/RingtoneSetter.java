/*
 * Contract for applying an audio file path with a title as ringtone, notification, alarm or
 * contact ringtone. RingtoneSetTask reads the returned int as 1 for success, 2 for failure and 3
 * for missing settings permission.
 */
package com.iflytek.lib.localringset.ringtone;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public interface RingtoneSetter {
    /**
     * An interface constant, so it is implicitly public static final.
     */
    Uri externalAudioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    int setAsRingtone(Context context, String filePath, String title, boolean setRingSilent);
    int setAsNotification(Context context, String filePath, String title, boolean setNotifySilent);
    int setAsAlarm(Context context, String filePath, String title, boolean setAlarmSilent);
    int setAsContactRingtone(Context context, String filePath, String title, boolean setContactSilent);
}
