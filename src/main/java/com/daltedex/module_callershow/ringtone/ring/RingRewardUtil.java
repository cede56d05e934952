/*
 * Counts events per day in preferences under a count key and a day-string key, and reports when
 * today's count has reached sMaxCount (2). addCount starts at 1 on a new day and increments
 * otherwise, while isNeedRewardDialog resets the count to 0 on a day change and returns false.
 */
package com.daltedex.module_callershow.ringtone.ring;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RingRewardUtil {
    private static final int sMaxCount = 2;
    public static final String sCountFlag = StringDecoder.decode("");
    public static final String sTimeFlag = StringDecoder.decode("");
    public static String TAG = StringDecoder.decode("");
    public static void addCount(){
        int count = PrefUtil.getKeyInt(sCountFlag,0);
        String recordDay = PrefUtil.getKeyString(sTimeFlag,"");
        String today = getToday();
        // Example: stored day equals today with count 1 gives 2; a stored day from yesterday gives
        // 1.
        if(TextUtils.equals(recordDay,today)){
            count++;
        }else{
            count = 1;
        }
        TLog.i(TAG,StringDecoder.decode("") + today + StringDecoder.decode("") +count);
        PrefUtil.setKey(sTimeFlag,today);
        PrefUtil.setKey(sCountFlag,count);
    }

    public static boolean isNeedRewardDialog(){
        String recordDay = PrefUtil.getKeyString(sTimeFlag,"");
        String today = getToday();
        // An empty stored day never equals today, so the first call on a fresh install resets and
        // returns false.
        if(!TextUtils.equals(recordDay,today)){
            TLog.i(TAG,StringDecoder.decode(""));
            PrefUtil.setKey(sCountFlag,0);
            PrefUtil.setKey(sTimeFlag,getToday());
            return false;
        }
        int count = PrefUtil.getKeyInt(sCountFlag,0);
        TLog.i(TAG,StringDecoder.decode("") +count);
        // With sMaxCount 2, the second addCount of a day makes this true for every later call that
        // day.
        if(count >= sMaxCount){
            TLog.i(TAG,StringDecoder.decode(""));
            return  true;
        }else{
            return false;
        }
    }

    private static String  getToday(){
        // Each call builds its own SimpleDateFormat, which is not thread-safe to share; the day
        // string follows the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""));
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
